// Stand-in for JiGuang verification's RequestCallback (not served by any registry): a result code with its payload.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
