/*
 * Builds fake masked phone numbers from a random prefix out of the table, four stars and four
 * random digits.
 */
package com.syvodor.luckfind.util;

import java.util.Random;

public class RandomValue {

    private static final String[] TEL_PREFIXES = {"130", "131", "132", "133", "135", "136", "137", "138", "139",
            "150", "151", "152", "155", "156", "157", "158", "159", "176", "177", "178", "180", "181", "182",
            "185", "186", "187", "188", "189"};

    /**
     * One shared generator; nextInt(10000) gives a number from 0 to 9999.
     */
    private static final Random RANDOM = new Random();

    /**
     * A random mobile number with the middle digits masked, e.g. "138****1234".
     */
    public static String getTelAndStar() {
        return TEL_PREFIXES[RANDOM.nextInt(TEL_PREFIXES.length)] + "****"
                + String.format("%04d", RANDOM.nextInt(10000));
    }
}
