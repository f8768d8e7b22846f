/*
 * Appends the letter "e" to a string, so a null argument yields "nulle".
 */
package com.ibm.extremeblue.meet.crypto;

public final class StringSuffix {
        public static String appendSuffix(String s) {
                return s + "e";
        }

}
