package com.drabevia.android;

import android.util.Log;

import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.android.rest.monitor.RestMonitorAlert;
import com.drabevia.gangnam.dc.domain.request.JSError;
import com.drabevia.gangnam.dc.domain.request.RequestAlert;
import com.drabevia.gangnam.dc.domain.response.ResponseEmpty;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

/**
 * Use to alert when exceptions hit a place we don't expect
 */

public class VZAlert {
    /**
     * Set once a send fails and never reset, so it silences remote alerts for the rest of the
     * process.
     */
    private static boolean emailSendingFailed = false;

    public static void logError(String tag, String subject, String exceptionMessage, Throwable e) {
        if (e == null) {
            try {
                throw new Exception("LogError called without exception, this has been raised so stack info is included....");
            } catch (Exception trace) {
                e = trace;
            }
        }

        Log.e(tag, "Notification of application error >>>>> " + exceptionMessage, e);

        boolean logError = true;

        //Don't report when the client is clearly not on a network
        if (e instanceof SocketTimeoutException ||
                e instanceof UnknownHostException ||
                e instanceof ConnectException ||
                e instanceof EOFException ||
                e instanceof SSLHandshakeException ||
                e instanceof SocketException && e.getMessage() != null && e.getMessage().contains("EHOSTUNREACH")) {
            logError = false;
        }

        //Don't attempt to send when not working
        if (emailSendingFailed == true) {
            logError = false;
        }

        // Covers timeouts that surface as plain IOException with this message rather than as
        // SocketTimeoutException.
        if (e instanceof IOException && "Read timed out".equals(e.getMessage()) == true) {
            logError = false;
        }

        if (logError == true) {
            try {
                String messageToSend = (exceptionMessage != null ? exceptionMessage + "\n" : "");
                messageToSend = messageToSend + "\nversionId:" + AppConstants.APPLICATION_VERSION;
                messageToSend = messageToSend + "\nsessionId:" + SessionInfo.INSTANCE.sessionId;
                messageToSend = messageToSend + "\ncountryId:" + SessionInfo.INSTANCE.countryId;
                messageToSend = messageToSend + "\nlanguage:" + SessionInfo.INSTANCE.language;
                messageToSend = messageToSend + "\nclient:" + SessionInfo.INSTANCE.client;
                String platform = "Samsung Android" +
                        " > " + subject;

                JSError error = new JSError();
                // e is never null here because of the substitution above.
                error.setMessage(e.getClass() + " - " + e.getMessage());
                error.setStack(makeExceptionReadable("\n", e));
                RestMonitorAlert alert = new RestMonitorAlert(SessionInfo.INSTANCE.restUrl,
                        new RequestAlert(SessionInfo.INSTANCE.client,
                                SessionInfo.INSTANCE.applicationMode,
                                AppConstants.APPLICATION_VERSION,
                                AppConstants.APPLICATION_VERSION_DETAIL,
                                "X87ZQA",
                                platform,
                                messageToSend,
                                error),
                        new RestRequestResponseListener<ResponseEmpty>() {
                            @Override
                            public void success(ResponseEmpty responseEmpty) {
                                //Don't need to react, not sending the exception further
                            }

                            @Override
                            public void failure(StatusEnum status, String errorMessage, Throwable exception) {
                                Log.wtf("VzAlert", "Failed to send email, won't try again for this instance", exception);
                                // Only the first failed delivery matters, because later alerts
                                // skip sending once this flag is set.
                                emailSendingFailed = true;
                            }
                        }
                );
                // The retry policy is applied before makeRequest; setting it after the request
                // starts would have no effect.
                alert.setRetryPolicyStandard(3, 100);
                alert.makeRequest();
            } catch (Exception failedMail) {
                Log.e("VZ", "Failed to send email alert", failedMail);
                // A failure while building the request disables sending in the same way as a
                // failed delivery.
                emailSendingFailed = true;
            }
        }
    }

    /**
     * Make an exception and the memory trace readable with standard line breaks
     *
     * @param lineBreakString string to output instead of standard line break, can be "<br>" for example
     * @param e               exception to process
     * @return non-null String that has exception converted to String form
     */
    private static String makeExceptionReadable(String lineBreakString, Throwable e) {
        return makeExceptionReadable(lineBreakString, e, true);
    }

    /**
     * Make an exception and the memory trace readable with standard line breaks
     *
     * @param lineBreakString   string to output instead of standard line break, can be "<br>" for example
     * @param e                 exception to process
     * @param returnFullMessage true to return the whole stack trace, false to return just the message
     * @return non-null String that has exception converted to String form
     */
    private static String makeExceptionReadable(String lineBreakString, Throwable e, boolean returnFullMessage) {
        StringBuilder outputBuilder = new StringBuilder();
        addStackTraceToBuffer(outputBuilder, lineBreakString, e, false, returnFullMessage);
        return outputBuilder.toString();
    }

    /**
     * Main recursive method to build all causes
     *
     * @param outputBuilder output holder
     * @param cause         cause to add to buffer and derive outer to, if null will not do anything
     * @param isCause       true if this is a cause, false otherwise
     * @param fullReport    true to give stack trace, false otherwise
     */
    private static void addStackTraceToBuffer(StringBuilder outputBuilder, String lineBreakString, Throwable cause, boolean isCause, boolean fullReport) {
        // Recursion ends at a null cause. A cause chain that loops back on itself would never end.
        if (cause != null) {
            if (isCause == true) {
                outputBuilder.append("Caused by:");
            }

            outputBuilder.append(cause.getMessage());
            outputBuilder.append(lineBreakString);

            if (fullReport == true) {
                StackTraceElement[] traceArray = cause.getStackTrace();
                if (traceArray != null) {
                    for (StackTraceElement element : traceArray) {
                        outputBuilder.append(element);
                        outputBuilder.append(lineBreakString);
                    }
                }
            }

            addStackTraceToBuffer(outputBuilder, lineBreakString, cause.getCause(), true, fullReport);
        }
    }
}
