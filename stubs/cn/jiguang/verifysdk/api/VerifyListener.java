// Stand-in for JiGuang verification's VerifyListener (not served by any registry): the one-tap login result.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
