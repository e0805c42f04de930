// One request to the LuckFind backend stand-in (see LuckFindServer): its parameters (query string and form body,
// first value wins) and the calling user, resolved from the userId that the app's HttpUtil adds.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Call {

    private final Store store;
    private final Map<String, String> params;

    Call(Store store, Map<String, String> params) {
        this.store = store;
        this.params = params;
    }

    /** The value, or null when absent. */
    String str(String name) {
        return params.get(name);
    }

    /** A non-empty value, or a parameter error. */
    String need(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Store.ApiError(400, "参数错误");
        }
        return value;
    }

    long lng(String name) {
        try {
            return Long.parseLong(need(name).trim());
        } catch (NumberFormatException e) {
            throw new Store.ApiError(400, "参数错误");
        }
    }

    int num(String name) {
        return (int) lng(name);
    }

    int num(String name, int def) {
        return str(name) == null ? def : num(name);
    }

    /** The logged-in caller, or null. */
    JSONObject userOrNull() {
        try {
            String id = params.get("userId");
            return id == null ? null : store.users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The logged-in caller, or an error asking to log in. */
    JSONObject user() {
        JSONObject user = userOrNull();
        if (user == null) {
            throw new Store.ApiError(401, "请先登录");
        }
        return user;
    }
}
