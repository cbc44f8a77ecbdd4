// Stand-in for Google Play services' Plus API (play-services-plus is not served; the Google+ service is not here): only the members this app calls.
// The signed-in Google account is the host's: set it with Plus.signInForHost(...); until then the stand-in account below is used.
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

    private static volatile String accountName = "stand-in.user@gmail.com";
    private static volatile String birthday = "1990-05-17";
    private static volatile Integer gender = Person.Gender.FEMALE;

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
            final String personBirthday = birthday;
            final Integer personGender = gender;
            return new Person() {
                @Override
                public boolean hasBirthday() {
                    return personBirthday != null;
                }

                @Override
                public String getBirthday() {
                    return personBirthday;
                }

                @Override
                public boolean hasGender() {
                    return personGender != null;
                }

                @Override
                public int getGender() {
                    return personGender == null ? 0 : personGender;
                }
            };
        }
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }
    }

    /** Host side: the Google account signed in on this device (birthday yyyy-MM-dd and gender may be null). */
    public static void signInForHost(String account, String personBirthday, Integer personGender) {
        accountName = account;
        birthday = personBirthday;
        gender = personGender;
    }
}
