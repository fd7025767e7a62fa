/*
 * Linear search for an exact, case-sensitive string match in an array.
 */
package com.zennolio.game.sdk.utils;

public class XXArrays {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
