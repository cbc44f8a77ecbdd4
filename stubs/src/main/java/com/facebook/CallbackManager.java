// Stand-in for the Facebook SDK's CallbackManager (the Facebook service is not here): only the members this app calls.
// The stand-in login answers the registered callback directly, so no activity result ever carries one.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
