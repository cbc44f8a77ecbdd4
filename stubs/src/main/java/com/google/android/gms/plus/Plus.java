// Stand-in for Google Play services' Plus API (play-services-plus is not served; the Google+ service is not here): only the members this app calls.
// One fixed Google account is signed in: the stand-in account below.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<Void> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final PeopleApi PeopleApi = new PeopleApi();
    public static final AccountApi AccountApi = new AccountApi();

    private static final String ACCOUNT_NAME = "stand-in.user@gmail.com";
    private static final String BIRTHDAY = "1990-05-17";
    private static final int GENDER = Person.Gender.FEMALE;

    private Plus() {
    }

    public static final class PeopleApi {
        private PeopleApi() {
        }

        /** The signed-in person, or null while the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return new Person() {
                @Override
                public boolean hasBirthday() {
                    return true;
                }

                @Override
                public String getBirthday() {
                    return BIRTHDAY;
                }

                @Override
                public boolean hasGender() {
                    return true;
                }

                @Override
                public int getGender() {
                    return GENDER;
                }
            };
        }
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        public String getAccountName(GoogleApiClient client) {
            return ACCOUNT_NAME;
        }
    }
}
