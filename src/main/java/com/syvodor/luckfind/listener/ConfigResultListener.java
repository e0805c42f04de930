/*
 * Callback that receives a configuration result as one string.
 */
package com.syvodor.luckfind.listener;

public interface ConfigResultListener {
    void configResult(String configResult);
}
