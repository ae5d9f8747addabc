/*
 * Process-wide static values: a logged-in flag and a language key.
 */
package com.brivovex.diarynote.session;

public class SessionHolder {

    public static class Values {
        public static boolean loggedIn = false;
        public static String languageKey = "";
    }

}
