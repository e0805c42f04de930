/*
 * Declares an ad manager holder class that has no fields or methods.
 */
package com.syvodor.luckfind.pangle.utils;

public class GMAdManagerHolder {

}
