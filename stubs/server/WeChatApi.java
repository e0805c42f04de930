// Stand-in for WeChat's sign-in API (api.weixin.qq.com, a sign-in service that can't be had here), served by
// LuckFindServer under /sns/: the two calls LoginBaseActivity makes. Not WeChat: the openid is derived from the
// auth code (the same code, the same WeChat user), tokens live in memory, and the answers are WeChat's JSON forms,
// errors as {"errcode","errmsg"}. The app reads its base from the System property luckfind.wxapi.
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * accessToken records each token it issues in the map that userInfo checks, so userInfo succeeds
 * only with a token and openid issued together.
 */
class WeChatApi {

    /** access_token -> openid */
    private final Map<String, String> tokens = new HashMap<>();

    /** /sns/oauth2/access_token: exchanges the auth code for a token and the user's openid. */
    synchronized JSONObject accessToken(Map<String, String> params) {
        // Only code is read here; WeChat also checks appid, secret and grant_type, and rejects a
        // code used twice.
        String code = params.get("code");
        if (code == null || code.isEmpty()) {
            return error(40029, "invalid code");
        }
        String openId = "o" + id("openid:" + code);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, openId);
        JSONObject answer = new JSONObject(true);
        answer.put("access_token", token);
        // Tokens are never dropped here, unlike WeChat's, which lapse after expires_in seconds.
        answer.put("expires_in", 7200);
        answer.put("openid", openId);
        answer.put("scope", "snsapi_userinfo");
        return answer;
    }

    /** /sns/userinfo: the user of a token that accessToken issued. */
    synchronized JSONObject userInfo(Map<String, String> params) {
        String openId = tokens.get(params.get("access_token"));
        if (openId == null || !openId.equals(params.get("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("openid", openId);
        answer.put("unionid", "u" + id("unionid:" + openId));
        answer.put("nickname", "微信用户" + openId.substring(openId.length() - 4));
        answer.put("sex", 0);
        answer.put("headimgurl", "");
        return answer;
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 27);
    }

    private static JSONObject error(int code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }
}
