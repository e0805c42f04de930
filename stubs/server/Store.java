// In-memory data of the LuckFind backend stand-in (see LuckFindServer) and the rules that work on it: users,
// friends with their location authorisations, locations, notification messages, find-you posts and likes, orders,
// VIP periods, refunds, discounts, customer-service messages, feedback and events. Everything comes from the app's
// own calls. One method per endpoint; the server calls them one at a time, holding this object's lock.
package server;

import cn.jiguang.verifysdk.api.VerifyCenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Store {

    /** A business error: state (not 200) and the message the app shows. */
    static class ApiError extends RuntimeException {
        final int state;

        ApiError(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    // enums/UserLocateAuthStatus
    static final int PASS = 10000, NO_USER = 10001, CLOSE = 10002, APPLY = 10003, REJECT = 10004;
    // enums/OrderStatus
    static final int ORDER_NORMAL = 1, ORDER_REFUNDING = 2, ORDER_REFUNDED = 3;
    // enums/PayType
    static final int PAY_WECHAT = 1, PAY_ALIPAY = 2;

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int PAGE_SIZE = 20;
    private static final int TRACK_MAX = 300;

    final ServerConfig config;
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 100000001L;
    private long nextId = 1;

    /** id -> user, fields as bean/LocateUser */
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    /** One row per (userId, code): the friend's remarks and the authorisation to see them (status 0 apply, 1 pass, 2 reject). */
    private final List<JSONObject> friends = new ArrayList<>();
    /** userId -> location records ("stays"), oldest first */
    private final Map<Long, List<JSONObject>> locations = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    /** "userId:postId" */
    private final Set<String> likes = new HashSet<>();
    /** merchantOrderId -> order */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** merchantOrderId -> VIP period bought by that order */
    private final Map<String, JSONObject> vips = new LinkedHashMap<>();
    /** userId -> discount record */
    private final Map<Long, JSONObject> reduces = new HashMap<>();
    private final List<JSONObject> customerMessages = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();

    Store(ServerConfig config) {
        this.config = config;
    }

    static String json(Object value) {
        return JSON.toJSONStringWithDateFormat(value, DATE_FORMAT, SerializerFeature.WriteMapNullValue);
    }

    // ---------------------------------------------------------------- login

    Object login(Call c) {
        byte type = (byte) c.num("regLoginType");
        String tel = null;
        String wxId = null;
        JSONObject wx = null;
        switch (type) {
            case 1: // one-tap: the app URL-encodes the token itself, so it is still encoded once here
                try {
                    tel = VerifyCenter.phoneOfToken(URLDecoder.decode(c.need("telToken"), "UTF-8"));
                } catch (Exception e) {
                    tel = null;
                }
                if (tel == null) {
                    throw new ApiError(1001, "一键登录失败，请使用验证码登录");
                }
                break;
            case 2:
                wx = JSON.parseObject(c.need("wxInfo"));
                wxId = wx.getString("unionid") != null ? wx.getString("unionid") : wx.getString("openid");
                if (wxId == null) {
                    throw new ApiError(1002, "微信登录异常，请稍后再试");
                }
                break;
            case 4:
            case 5:
                tel = c.need("tel");
                String msgId = c.need("msgId");
                String code = c.need("msgCode");
                // The listed test phones; and the developer login (type 5) for any 11-digit number.
                boolean testLogin = config.testMsgId.equals(msgId)
                        && (config.testPhones.contains(tel) || type == 5 && tel.matches("\\d{11}"));
                if (!testLogin && !(VerifyCenter.checkSmsCode(msgId, code) && tel.equals(VerifyCenter.phoneOfMsgId(msgId)))) {
                    throw new ApiError(1003, "验证码错误或已失效");
                }
                break;
            default:
                throw new ApiError(1004, "不支持的登录方式");
        }
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (tel != null ? tel.equals(u.getString("tel")) : wxId.equals(u.getString("wxOpenUnionId"))) {
                user = u;
            }
        }
        if (user == null) {
            user = createUser(type, tel, wx, wxId);
        }
        user.put("ext", c.str("ext"));
        user.put("oaid", c.str("oaid"));
        user.put("modifyTime", new Date());

        String luckKey = luckKey();
        JSONObject vip = currentVip(user);
        JSONObject data = new JSONObject();
        data.put("luckKey", luckKey);
        data.put("locateUser", encrypt(json(user), luckKey));
        data.put("userVipInfo", vip == null ? null : encrypt(json(vip), luckKey));
        return data;
    }

    private JSONObject createUser(byte type, String tel, JSONObject wx, String wxId) {
        long code;
        do {
            code = 20000000000L + Math.floorMod(random.nextLong(), 60000000000L);
        } while (userByCode(String.valueOf(code)) != null);
        String nickname = wx == null ? null : wx.getString("nickname");
        String digits = tel != null ? tel : String.valueOf(code);
        Date now = new Date();
        JSONObject u = new JSONObject();
        u.put("id", nextUserId++);
        u.put("locateCode", code);
        u.put("nike", nickname != null && !nickname.isEmpty() ? nickname : "小哥哥" + digits.substring(digits.length() - 4));
        u.put("regType", type);
        u.put("tel", tel);
        u.put("wxOpenUnionId", wxId);
        u.put("portrait", wx == null || wx.getString("headimgurl") == null ? "" : wx.getString("headimgurl"));
        u.put("gender", wx == null ? null : wx.getByte("sex"));
        u.put("locateStatus", 1);
        u.put("vip", (byte) 0);
        u.put("deleted", (byte) 0);
        u.put("createdTime", now);
        u.put("modifyTime", now);
        users.put(u.getLong("id"), u);
        return u;
    }

    /** Random ASCII key that makes the template an AES-256 key (a 16-, 24- or 32-byte key is needed). */
    private String luckKey() {
        int length = 32 - config.aesKeyTemplate.replace("song", "").getBytes(StandardCharsets.UTF_8).length;
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** As util/AesUtil: AES/ECB/PKCS5Padding with the template's bytes as key, lower-case hex out. */
    private String encrypt(String plain, String luckKey) {
        try {
            byte[] key = config.aesKeyTemplate.replace("song", luckKey).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return hex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    Object userCancellation(Call c) {
        JSONObject me = c.user();
        String code = c.str("locateCode");
        if (code != null && !code.equals(me.getString("locateCode"))) {
            throw new ApiError(1005, "账号信息不符");
        }
        long id = me.getLongValue("id");
        friends.removeIf(f -> f.getLongValue("userId") == id || userByCode(f.getString("code")) == me);
        users.remove(id);
        locations.remove(id);
        reduces.remove(id);
        for (List<JSONObject> rows : Arrays.asList(messages, customerMessages, feedbacks, events)) {
            rows.removeIf(r -> Long.valueOf(id).equals(r.getLong("userId")));
        }
        likes.removeIf(like -> like.startsWith(id + ":"));
        for (JSONObject post : posts) {
            if (post.getLongValue("userId") == id) {
                likes.removeIf(like -> like.endsWith(":" + post.getLong("id")));
            }
        }
        posts.removeIf(post -> post.getLongValue("userId") == id);
        return null;
    }

    /** The user with this locate code or phone number, or null. */
    JSONObject userByCode(String code) {
        for (JSONObject u : users.values()) {
            if (code != null && (code.equals(u.getString("locateCode")) || code.equals(u.getString("tel")))) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- friends and authorisations

    Object checkLocateFriend(Call c) {
        c.user();
        return userByCode(c.need("friendCode")) == null ? NO_USER : PASS;
    }

    Object addFriend(Call c) {
        JSONObject me = c.user();
        String friendCode = c.need("friendCode");
        String remarks = c.need("remarks");
        JSONObject target = userByCode(friendCode);
        if (target == me) {
            throw new ApiError(1101, "不能添加自己为好友");
        }
        if (friendOf(me, friendCode) != null) {
            throw new ApiError(1102, "对方已在你的好友列表中");
        }
        Date now = new Date();
        JSONObject f = new JSONObject();
        f.put("id", nextId++);
        f.put("userId", me.getLong("id"));
        f.put("code", target == null ? friendCode : target.getString("locateCode"));
        f.put("remarks", remarks);
        f.put("status", 0);
        f.put("createdTime", now);
        f.put("modifyTime", now);
        friends.add(f);
        if (target != null) {
            message(target, "定位授权申请", me.getString("nike") + "（定位码" + me.getString("locateCode")
                    + "）申请查看你的位置，请在“我的->定位授权”中处理。");
        }
        return friendRow(f);
    }

    Object loadFriends(Call c) {
        JSONObject me = c.user();
        JSONArray rows = new JSONArray();
        for (JSONObject f : friends) {
            if (f.getLongValue("userId") == me.getLongValue("id")) {
                rows.add(friendRow(f));
            }
        }
        return rows;
    }

    Object delFriend(Call c) {
        JSONObject f = friendOf(c.user(), c.need("code"));
        if (f == null) {
            throw new ApiError(1103, "好友不存在");
        }
        friends.remove(f);
        return null;
    }

    /** Applications to see the caller's location. */
    Object listApplyLocate(Call c) {
        JSONObject me = c.user();
        JSONArray rows = new JSONArray();
        for (JSONObject f : friends) {
            JSONObject applicant = users.get(f.getLong("userId"));
            if (applicant != me && userByCode(f.getString("code")) == me) {
                JSONObject row = new JSONObject();
                row.put("id", f.get("id"));
                row.put("nike", applicant.getString("nike"));
                row.put("applyLocateCode", applicant.getString("locateCode"));
                row.put("locateCode", me.getString("locateCode"));
                row.put("status", f.get("status"));
                row.put("createdTime", f.get("createdTime"));
                rows.add(row);
            }
        }
        return rows;
    }

    Object changeApplyLocate(Call c) {
        JSONObject me = c.user();
        long applyId = c.lng("applyId");
        int status = c.num("status");
        if (status != 1 && status != 2) {
            throw new ApiError(400, "参数错误");
        }
        for (JSONObject f : friends) {
            if (f.getLongValue("id") == applyId && userByCode(f.getString("code")) == me) {
                f.put("status", status);
                f.put("modifyTime", new Date());
                return null;
            }
        }
        throw new ApiError(1104, "申请不存在");
    }

    Object changeLocateStatus(Call c) {
        JSONObject me = c.user();
        int status = c.num("status");
        if (status != 1 && status != 2) {
            throw new ApiError(400, "参数错误");
        }
        me.put("locateStatus", status);
        me.put("modifyTime", new Date());
        return null;
    }

    Object locateStatus(Call c) {
        return authStatus(c.user(), c.str("locateCode"));
    }

    /** The caller's friend row for this code (as stored, or naming the same user), or null. */
    private JSONObject friendOf(JSONObject me, String code) {
        JSONObject target = userByCode(code);
        for (JSONObject f : friends) {
            if (f.getLongValue("userId") == me.getLongValue("id")
                    && (f.getString("code").equals(code) || (target != null && userByCode(f.getString("code")) == target))) {
                return f;
            }
        }
        return null;
    }

    private JSONObject friendRow(JSONObject f) {
        JSONObject auth = new JSONObject();
        auth.put("id", f.get("id"));
        auth.put("status", f.get("status"));
        auth.put("modifyTime", f.get("modifyTime"));
        JSONObject row = new JSONObject();
        row.put("id", f.get("id"));
        row.put("code", f.get("code"));
        row.put("remarks", f.get("remarks"));
        row.put("createdTime", f.get("createdTime"));
        row.put("locateAuth", auth);
        return row;
    }

    /** Whether the caller may see the user with this code (enums/UserLocateAuthStatus); always PASS for oneself. */
    private int authStatus(JSONObject me, String code) {
        JSONObject target = userByCode(code);
        if (target == me) {
            return PASS;
        }
        JSONObject f = target == null ? null : friendOf(me, code);
        if (f == null) {
            return NO_USER;
        }
        if (target.getIntValue("locateStatus") == 2) {
            return CLOSE;
        }
        switch (f.getIntValue("status")) {
            case 1:
                return PASS;
            case 2:
                return REJECT;
            default:
                return APPLY;
        }
    }

    // ---------------------------------------------------------------- locations

    /** Fixes closer than this to the last stay extend that stay instead of starting a new one. */
    private static final double STAY_RADIUS_METERS = 100;

    /** One uploaded fix (AMap location JSON in locateInfo): extends my last stay or starts a new one. */
    Object trackUpload(Call c) {
        JSONObject user = c.user();
        JSONObject fix = JSON.parseObject(c.need("locateInfo"));
        List<JSONObject> stays = locations.computeIfAbsent(user.getLong("id"), k -> new ArrayList<>());
        JSONObject last = stays.isEmpty() ? null : stays.get(stays.size() - 1);
        Date now = new Date();
        if (last == null || distance(last.getDoubleValue("lat"), last.getDoubleValue("lng"),
                fix.getDoubleValue("lat"), fix.getDoubleValue("lon")) > STAY_RADIUS_METERS) {
            last = new JSONObject();
            last.put("id", nextId++);
            last.put("userId", user.getLong("id"));
            last.put("locateCode", user.getString("locateCode"));
            last.put("createdTime", now);
            last.put("updateCount", 0);
            stays.add(last);
        }
        last.put("lat", fix.getDoubleValue("lat"));
        last.put("lng", fix.getDoubleValue("lon"));
        last.put("address", fix.getString("address"));
        last.put("spRegion", fix.getString("aoiname"));
        last.put("locateType", fix.getString("provider"));
        last.put("accuracy", fix.getDoubleValue("accuracy"));
        last.put("locateUpdateTime", now);
        last.put("updateCount", last.getIntValue("updateCount") + 1);
        last.put("locateAllInfo", fix.toJSONString());
        return null;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    Object lastLocate(Call c) {
        String code = c.need("friendCode");
        int status = authStatus(c.user(), code);
        List<JSONObject> stays = status == PASS ? staysOf(code) : Collections.emptyList();
        JSONObject data = new JSONObject();
        data.put("code", status);
        data.put("locateInfoV3", stays.isEmpty() ? null : stays.get(stays.size() - 1));
        return data;
    }

    /** Stays that overlap [startTime, endTime] (epoch ms), newest first, at most 300. */
    Object locateTrack(Call c) {
        String code = c.need("friendCode");
        long start = c.lng("startTime");
        long end = c.lng("endTime");
        int status = authStatus(c.user(), code);
        JSONArray rows = new JSONArray();
        if (status == PASS) {
            List<JSONObject> stays = staysOf(code);
            for (int i = stays.size() - 1; i >= 0 && rows.size() < TRACK_MAX; i--) {
                JSONObject stay = stays.get(i);
                if (stay.getDate("locateUpdateTime").getTime() >= start && stay.getDate("createdTime").getTime() <= end) {
                    rows.add(stay);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("code", status);
        data.put("locateInfoV3s", rows);
        return data;
    }

    Object locateTrackPage(Call c) {
        String code = c.need("friendCode");
        int status = authStatus(c.user(), code);
        List<JSONObject> stays = new ArrayList<>(status == PASS ? staysOf(code) : Collections.emptyList());
        Collections.reverse(stays);
        JSONObject data = new JSONObject();
        data.put("code", status);
        data.put("locateInfoV3s", page(stays, c.num("pageIndex", 1), PAGE_SIZE));
        return data;
    }

    private List<JSONObject> staysOf(String code) {
        return locations.getOrDefault(userByCode(code).getLong("id"), Collections.emptyList());
    }

    // ---------------------------------------------------------------- notification messages

    private void message(JSONObject to, String title, String content) {
        JSONObject m = new JSONObject();
        m.put("id", nextId++);
        m.put("userId", to.getLong("id"));
        m.put("title", title);
        m.put("content", content);
        m.put("read", false);
        m.put("createdTime", new Date());
        messages.add(m);
    }

    Object msgList(Call c) {
        JSONObject me = c.user();
        List<JSONObject> mine = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getLongValue("userId") == me.getLongValue("id")) {
                mine.add(messages.get(i));
            }
        }
        return page(mine, c.num("pageIndex", 1), PAGE_SIZE);
    }

    Object msgRead(Call c) {
        JSONObject me = c.user();
        long msgId = c.lng("msgId");
        for (JSONObject m : messages) {
            if (m.getLongValue("id") == msgId && m.getLongValue("userId") == me.getLongValue("id")) {
                m.put("read", true);
                return null;
            }
        }
        throw new ApiError(1201, "消息不存在");
    }

    // ---------------------------------------------------------------- find-you posts

    Object uploadFindYou(Call c) {
        JSONObject me = c.user();
        JSONObject post = new JSONObject();
        post.put("id", nextId++);
        post.put("userId", me.getLong("id"));
        post.put("images", c.str("images") == null ? "" : c.str("images"));
        post.put("location", c.need("location"));
        post.put("findTime", c.str("findTime") == null ? new Date() : TypeUtils.castToDate(c.str("findTime")));
        post.put("description", c.need("description"));
        post.put("contact", c.need("contact"));
        post.put("auth", (byte) 0);
        post.put("createdTime", new Date());
        posts.add(post);
        return postRow(post, me);
    }

    /** Approved posts (auth=1), or all of them (auth=0, the app's test mode), newest first, paged. */
    Object loadFindYouInfo(Call c) {
        JSONObject me = c.userOrNull();
        boolean approvedOnly = c.num("auth", 1) == 1;
        List<JSONObject> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (!approvedOnly || posts.get(i).getIntValue("auth") == 1) {
                rows.add(postRow(posts.get(i), me));
            }
        }
        return page(rows, c.num("pageIndex", 1), c.num("pageSize", 10));
    }

    /** type 1: the caller's posts; type 2: the posts the caller collected. */
    Object loadMyFindYou(Call c) {
        JSONObject me = c.user();
        int type = c.num("type", 1);
        JSONArray rows = new JSONArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject post = posts.get(i);
            if (type == 1 ? post.getLongValue("userId") == me.getLongValue("id") : liked(me, post)) {
                rows.add(postRow(post, me));
            }
        }
        return rows;
    }

    Object locateLike(Call c) {
        JSONObject me = c.user();
        JSONObject post = post(c.lng("findyouId"));
        String key = me.getLong("id") + ":" + post.getLong("id");
        if (c.num("status") == 1) {
            likes.add(key);
        } else {
            likes.remove(key);
        }
        return null;
    }

    Object delFindYou(Call c) {
        JSONObject me = c.user();
        JSONObject post = post(c.lng("findyouId"));
        if (post.getLongValue("userId") != me.getLongValue("id")) {
            throw new ApiError(1302, "只能删除自己发布的信息");
        }
        posts.remove(post);
        likes.removeIf(like -> like.endsWith(":" + post.getLong("id")));
        return null;
    }

    /** The review of find-you posts, which no app call makes: every post waiting for it (auth 0) is approved. */
    void approveFindYou() {
        for (JSONObject post : posts) {
            if (post.getIntValue("auth") == 0) {
                post.put("auth", (byte) 1);
            }
        }
    }

    private JSONObject post(long id) {
        for (JSONObject post : posts) {
            if (post.getLongValue("id") == id) {
                return post;
            }
        }
        throw new ApiError(1301, "信息不存在");
    }

    private boolean liked(JSONObject me, JSONObject post) {
        return me != null && likes.contains(me.getLong("id") + ":" + post.getLong("id"));
    }

    private JSONObject postRow(JSONObject post, JSONObject me) {
        JSONObject row = new JSONObject(new HashMap<>(post));
        row.put("like", liked(me, post));
        return row;
    }

    // ---------------------------------------------------------------- orders, VIP, refunds, discounts

    /** Creates an unpaid order; answers the Alipay order string or the WeChat pay parameters. */
    Object createOrder(Call c) {
        JSONObject me = c.user();
        JSONObject vip = currentVip(me);
        if (vip != null && vip.getIntValue("status") != ORDER_REFUNDED && vip.getDate("vipEnd").after(new Date())) {
            throw new ApiError(1604, "你已是VIP，无需重复购买");
        }
        int payType = c.num("payType");
        if (payType != PAY_ALIPAY && payType != PAY_WECHAT) {
            throw new ApiError(1401, "不支持的支付方式");
        }
        int amount = c.num("amount");
        int reduce = !config.rewardReduce || activeReduce(me) != null
                ? (payType == PAY_ALIPAY ? config.aliReduce : config.wechatReduce) : 0;
        int plan;
        if (amount == config.priceYear3 || amount == config.priceYear3 - reduce) {
            plan = 1;
        } else if (amount == config.priceDay60 || amount == config.priceDay60 - reduce) {
            plan = 2;
        } else {
            throw new ApiError(1402, "订单金额异常");
        }
        String outTradeNo = c.need("outTradeNo");
        for (JSONObject o : orders.values()) {
            if (o.getString("outTradeNo").equals(outTradeNo)) {
                throw new ApiError(1403, "订单号重复");
            }
        }
        String merchantOrderId;
        do {
            merchantOrderId = "129" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%06d", random.nextInt(1000000));
        } while (orders.containsKey(merchantOrderId));
        JSONObject order = new JSONObject();
        order.put("merchantOrderId", merchantOrderId);
        order.put("outTradeNo", outTradeNo);
        order.put("userId", me.getLong("id"));
        order.put("payType", payType);
        order.put("amount", amount);
        order.put("plan", plan);
        order.put("tradeName", c.str("tradeName"));
        order.put("channel", c.str("channel"));
        order.put("packageName", c.str("packageName"));
        order.put("appKey", c.str("appKey"));
        order.put("appIdVersion", c.str("appIdVersion"));
        order.put("payStatus", 0);
        order.put("createdTime", new Date());
        orders.put(merchantOrderId, order);

        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (payType == PAY_ALIPAY) {
            // A real Alipay app-pay order string also carries version, sign_type, sign and a
            // biz_content JSON holding out_trade_no, total_amount and subject; this one is
            // unsigned and puts those three at the top level.
            return "app_id=" + config.alipayAppId + "&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + timestamp
                    + "&out_trade_no=" + merchantOrderId + "&total_amount=" + String.format("%d.%02d", amount / 100, amount % 100)
                    + "&subject=" + urlEncode(c.str("tradeName") == null ? "" : c.str("tradeName"));
        }
        JSONObject pay = new JSONObject(true);
        pay.put("noncestr", randomHex(16));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", config.wxPartnerId);
        // WeChat Pay issues the prepay id from its unified order API; here it is made up from the
        // merchant order id, which WeChat Pay has never seen.
        pay.put("prepayid", "wx" + merchantOrderId);
        pay.put("timestamp", timestamp);
        StringBuilder sign = new StringBuilder("appid=" + c.str("wxAppId"));
        for (Map.Entry<String, Object> e : pay.entrySet()) {
            sign.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        pay.put("sign", md5(sign + "&key=" + config.wxPayKey).toUpperCase());
        return pay;
    }

    /** 1 when the caller's order is paid, else 0. */
    Object orderStatus(Call c) {
        return order(c.user(), c.need("outTradeNo")).getIntValue("payStatus");
    }

    /** Grants the VIP period of a paid order (the period follows the plan paid for, not the client's dates). */
    Object changeVip(Call c) {
        JSONObject me = c.user();
        JSONObject order = order(me, c.need("appOrderId"));
        if (order.getIntValue("payStatus") != 1) {
            throw new ApiError(1405, "订单未支付");
        }
        JSONObject vip = vips.get(order.getString("merchantOrderId"));
        return vip != null ? vip : activate(order, me);
    }

    Object vipStatus(Call c) {
        return currentVip(c.user());
    }

    Object vipRefund(Call c) {
        JSONObject me = c.user();
        JSONObject vip = vips.get(c.need("merchantOrderId"));
        if (vip == null || vip.getLongValue("userId") != me.getLongValue("id")) {
            throw new ApiError(1404, "订单不存在");
        }
        if (vip.getIntValue("status") == ORDER_REFUNDING) {
            throw new ApiError(1406, "退款申请中，请耐心等待");
        }
        if (vip.getIntValue("status") == ORDER_REFUNDED) {
            throw new ApiError(1407, "订单已退款");
        }
        JSONObject refund = new JSONObject();
        refund.put("refundTime", new Date());
        refund.put("refundPrice", Math.max(0, vip.getIntValue("price") - config.priceService));
        refund.put("applyReason", c.str("refundReason"));
        refund.put("telNum", c.str("telNum"));
        refund.put("auth", (byte) 0); // enums/RefundAuth INIT
        vip.put("userRefundInfo", refund);
        vip.put("status", ORDER_REFUNDING);
        vip.put("refundSteps", 1);
        return vip;
    }

    /**
     * Attaches an order to the caller by its merchant order id: its VIP period, or a paid order not yet turned into
     * one. Not an order of another existing user. Unknown or unpaid: null.
     */
    Object findOrder(Call c) {
        JSONObject me = c.user();
        String merchantOrderId = c.need("merchantOrder");
        JSONObject vip = vips.get(merchantOrderId);
        JSONObject order = orders.get(merchantOrderId);
        JSONObject owned = vip != null ? vip : order;
        if (owned == null || (vip == null && order.getIntValue("payStatus") != 1)) {
            return null;
        }
        long owner = owned.getLongValue("userId");
        if (owner != me.getLongValue("id") && users.containsKey(owner)) {
            throw new ApiError(1408, "该订单已绑定其他账号");
        }
        if (vip == null) {
            order.put("userId", me.getLong("id"));
            return activate(order, me);
        }
        vip.put("userId", me.getLong("id"));
        if (vip.getIntValue("status") != ORDER_REFUNDED) {
            me.put("vip", (byte) 1);
            me.put("vipTime", vip.getDate("vipEnd"));
        }
        return vip;
    }

    Object loadReduce(Call c) {
        return reduces.get(c.user().getLong("id"));
    }

    /** Grants the caller's discount (one per user). */
    Object addReduce(Call c) {
        JSONObject me = c.user();
        JSONObject reduce = reduces.get(me.getLong("id"));
        if (reduce == null) {
            reduce = new JSONObject();
            reduce.put("userId", me.getLong("id"));
            reduce.put("createdTime", new Date());
            reduce.put("validTime", config.reduceValidMinutes);
            reduces.put(me.getLong("id"), reduce);
        }
        return reduce;
    }

    void markOrderPaid(String merchantOrderId) {
        JSONObject order = orders.get(merchantOrderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + merchantOrderId);
        }
        order.put("payStatus", 1);
        order.put("paidTime", new Date());
    }

    String lastOrderId(long userId) {
        String last = null;
        for (JSONObject o : orders.values()) {
            if (o.getLongValue("userId") == userId) {
                last = o.getString("merchantOrderId");
            }
        }
        return last;
    }

    private JSONObject order(JSONObject me, String outTradeNo) {
        for (JSONObject o : orders.values()) {
            if (o.getString("outTradeNo").equals(outTradeNo) && o.getLongValue("userId") == me.getLongValue("id")) {
                return o;
            }
        }
        throw new ApiError(1404, "订单不存在");
    }

    private JSONObject activate(JSONObject order, JSONObject me) {
        Date start = new Date();
        Calendar end = Calendar.getInstance();
        end.setTime(start);
        if (order.getIntValue("plan") == 1) {
            end.add(Calendar.YEAR, 3);
        } else {
            end.add(Calendar.MONTH, 2);
        }
        JSONObject vip = new JSONObject();
        vip.put("merchantOrderId", order.getString("merchantOrderId"));
        vip.put("userId", me.getLong("id"));
        vip.put("price", order.getIntValue("amount"));
        vip.put("status", ORDER_NORMAL);
        vip.put("refundSteps", 0);
        vip.put("vipStart", start);
        vip.put("vipEnd", end.getTime());
        vip.put("createdTime", order.getDate("createdTime"));
        vips.put(order.getString("merchantOrderId"), vip);
        me.put("vip", (byte) 1);
        me.put("vipTime", end.getTime());
        return vip;
    }

    /** The newest VIP period of the user, or null. */
    private JSONObject currentVip(JSONObject user) {
        JSONObject current = null;
        for (JSONObject vip : vips.values()) {
            if (vip.getLongValue("userId") == user.getLongValue("id")) {
                current = vip;
            }
        }
        return current;
    }

    private JSONObject activeReduce(JSONObject me) {
        JSONObject reduce = reduces.get(me.getLong("id"));
        boolean valid = reduce != null
                && reduce.getDate("createdTime").getTime() + reduce.getIntValue("validTime") * 60000L > System.currentTimeMillis();
        return valid ? reduce : null;
    }

    // ---------------------------------------------------------------- customer service, feedback, events, config

    Object customerFirst(Call c) {
        return config.customerGreeting;
    }

    Object customerSend(Call c) {
        JSONObject me = c.userOrNull();
        JSONObject m = new JSONObject();
        m.put("userId", me == null ? null : me.getLong("id"));
        m.put("vip", c.str("vip"));
        m.put("packageName", c.str("packageName"));
        m.put("content", c.need("sendContent"));
        m.put("reply", config.customerReply);
        m.put("createdTime", new Date());
        customerMessages.add(m);
        return config.customerReply;
    }

    Object addFeedback(Call c) {
        JSONObject me = c.userOrNull();
        JSONObject f = new JSONObject();
        f.put("userId", me == null ? null : me.getLong("id"));
        f.put("content", c.need("content"));
        f.put("contact", c.str("contact"));
        f.put("createdTime", new Date());
        feedbacks.add(f);
        return null;
    }

    /** The kept feedback, each as "userId:contact:content". */
    List<String> feedbackTexts() {
        List<String> texts = new ArrayList<>();
        for (JSONObject f : feedbacks) {
            texts.add(f.get("userId") + ":" + f.get("contact") + ":" + f.get("content"));
        }
        return texts;
    }

    Object event(Call c) {
        JSONObject me = c.userOrNull();
        JSONObject e = new JSONObject();
        e.put("userId", me == null ? null : me.getLong("id"));
        for (String name : new String[]{"code", "msg", "level", "detail", "packageName", "channel"}) {
            e.put(name, c.str(name));
        }
        e.put("createdTime", new Date());
        events.add(e);
        return null;
    }

    /** app-pay: how the app shows pay (PayShowType). */
    Object appPay(Call c) {
        return config.payShowType;
    }

    /** gdk v2 config (paramsKey) and BbPay's jdk v1 config (params_key): the settings under that key, or null. */
    Object config(Call c) {
        String key = c.str("paramsKey") != null ? c.str("paramsKey") : c.need("params_key");
        JSONObject data = new JSONObject();
        switch (key) {
            case "main_page_dialog_tips":
                data.put("infoContent", config.mainPageDialogTips);
                return data;
            case "update_desc_new":
                data.put("updatePayTip", config.updatePayTip);
                data.put("updatePayTipHitDangerCityAndAddress", config.updatePayTipHitDangerCityAndAddress);
                return data;
            case "update_head_desc":
                data.put("key", config.updateHeadDesc);
                data.put("key2", config.updateHeadDesc2);
                return data;
            default:
                return null;
        }
    }

    /** jdk v3 config: the prices and discounts (cents) that create-order charges. */
    Object priceConfig(Call c) {
        JSONObject data = new JSONObject();
        data.put("priceYear3", config.priceYear3);
        data.put("priceDay60", config.priceDay60);
        data.put("priceService", config.priceService);
        data.put("aliReduce", config.aliReduce);
        data.put("wechatReduce", config.wechatReduce);
        data.put("rewardReduce", config.rewardReduce);
        return data;
    }

    /** jdk v3 locate-config: the city and address lists that the app checks its location against. */
    Object locateConfig(Call c) {
        JSONObject data = new JSONObject();
        data.put("authCity", config.authCity);
        data.put("dangerCityAndAddress", config.dangerCityAndAddress);
        data.put("sAddress", config.sAddress);
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONArray page(List<JSONObject> rows, int pageIndex, int size) {
        int from = Math.max(0, (pageIndex - 1) * size);
        return new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
