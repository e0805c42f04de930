/*
 * Callback interface for handling a back press with no arguments.
 */
package com.syvodor.luckfind.listener;

public interface OnBackListener {
    void onBackPressed();
}
