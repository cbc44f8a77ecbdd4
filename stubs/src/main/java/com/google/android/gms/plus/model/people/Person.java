// Stand-in for Google Play services' Plus Person (play-services-plus is not served; the Google+ service is not here): only the members this app calls.
package com.google.android.gms.plus.model.people;

public interface Person {

    final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;

        private Gender() {
        }
    }

    boolean hasBirthday();

    /** yyyy-MM-dd */
    String getBirthday();

    boolean hasGender();

    int getGender();
}
