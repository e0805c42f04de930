/*
 * Holds the status value 200 that BbPay compares against a reply's "state" field.
 */
package com.syvodor.luckfind.util;

public class Code {
    // 成功
    public static final int SUCCESS = 200;
}
