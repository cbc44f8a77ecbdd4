// Stand-in for Samsung MultiScreen's Application (no SDK is served and no TV is here): only the members this app calls.
// One TV application on a Device stand-in; install and launch change its status and answer on the main thread.
package com.samsung.multiscreen.application;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class Application {

    public enum Status {
        INSTALLABLE, STOPPED, RUNNING
    }

    private final String runTitle;
    private volatile Status status;

    /** Made by the Device stand-in. */
    public Application(String runTitle, Status status) {
        this.runTitle = runTitle;
        this.status = status;
    }

    public Status getLastKnownStatus() {
        return status;
    }

    public void install(final ApplicationAsyncResult<Boolean> result) {
        final boolean installed = status == Status.INSTALLABLE;
        if (installed) {
            // the TV opens an application once it is installed, so its channel can be joined at once
            status = Status.RUNNING;
        }
        post(new Runnable() {
            @Override
            public void run() {
                result.onResult(installed);
            }
        });
    }

    public void launch(Map<String, String> parameters, final ApplicationAsyncResult<Boolean> result) {
        if (status == Status.INSTALLABLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    result.onError(new ApplicationError(404, runTitle + " is not installed"));
                }
            });
            return;
        }
        status = Status.RUNNING;
        post(new Runnable() {
            @Override
            public void run() {
                result.onResult(Boolean.TRUE);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
