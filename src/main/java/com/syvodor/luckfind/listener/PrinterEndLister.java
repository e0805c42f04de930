/*
 * Callback with one no-argument method, end, taking no result.
 */
package com.syvodor.luckfind.listener;

public interface PrinterEndLister {
    void end();
}
