/*
 * Callback base class for HTTP calls: onSuccess is required, onError is optional.
 */
package com.syvodor.luckfind.listener;

public abstract class HttpListener {

    public abstract void onSuccess(String result);

    /**
     * The default body is empty, so errors are ignored unless a subclass overrides this.
     */
    public void onError(int code, String msg) {
    }

}
