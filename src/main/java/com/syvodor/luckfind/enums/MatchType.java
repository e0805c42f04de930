/*
 * Two match actions, FIND and CANCEL, with codes 0 and 1.
 */
package com.syvodor.luckfind.enums;

public enum MatchType {

    FIND (0),
    CANCEL (1),;
    public int code;

    MatchType(int code) {
        this.code = code;
    }
}
