// Stand-in for the LuckFind app's backend at ServerUrls.DOMAIN (which can't be had): a small working server on
// the JDK's HttpServer, written from what the app's code sends and reads. Every endpoint the app calls answers
// HTTP 200 with the envelope {"state":200,"msg":"success","data":...} (an error: state = business code, msg in
// Chinese, data null); data live in memory (Store) and come from the app's own calls; settings are ServerConfig.
// Orders stay unpaid until a test calls markOrderPaid; new find-you posts stay in review until a test calls approveFindYou. It also serves the privacy-doc pages the app opens.
// It also stands in for WeChat's sign-in API under /sns/ (WeChatApi).
// Start: LuckFindServer.start(port), then point the app at it with System property luckfind.domain = getBaseUrl()
// before ServerUrls loads, and luckfind.wxapi = getBaseUrl() for WeChat login; or run main [port].
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class LuckFindServer {

    private static final String DOC_PREFIX = "/privacy-doc/locate-app/";
    /** page -> {title, text} */
    private static final Map<String, String[]> DOCS = new HashMap<>();

    static {
        DOCS.put("user-policy.html", new String[]{"用户协议", "欢迎使用本软件。查看他人位置须经对方授权同意，请勿将本软件用于任何违法用途。"});
        DOCS.put("user-privacy.html", new String[]{"隐私政策", "我们仅在你授权后收集位置信息，并只向你授权的好友展示；你可随时关闭位置共享或注销账号。"});
        DOCS.put("app-desc.html", new String[]{"软件说明", "本软件用于家人朋友之间经双方同意的位置共享：添加好友并经对方授权后，可查看对方的位置和轨迹。"});
        DOCS.put("vip-licence.html", new String[]{"会员协议", "会员服务自支付成功起生效，有效期以订单为准；退款申请经审核后原路退回，平台收取少量服务费。"});
        DOCS.put("user-info-list.html", new String[]{"个人信息收集清单", "手机号或微信信息（用于登录）、设备标识（用于账号安全）、位置信息（经你授权后用于位置共享）。"});
        DOCS.put("third-share-list.html", new String[]{"第三方信息共享清单", "高德定位（位置服务）、极光认证（手机号登录）、微信与支付宝（登录与支付）。"});
        DOCS.put("app-optimize.html", new String[]{"优化说明", "为保证定位及时准确，请允许本软件后台运行，并在系统设置中关闭对本软件的电池优化。"});
    }

    public final ServerConfig config = new ServerConfig();
    private final Store store = new Store(config);
    private final WeChatApi weChat = new WeChatApi();
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final HttpServer http;

    private LuckFindServer(HttpServer http) {
        this.http = http;
        routes.put("/locate/api/v4/user-login", store::login);
        routes.put("/locate/api/v2/user-cancellation", store::userCancellation);
        routes.put("/gdk/api/v2/config", store::config);
        routes.put("/jdk/api/v1/config", store::config);
        routes.put("/jdk/api/v3/config", store::priceConfig);
        routes.put("/jdk/api/v3/locate-config", store::locateConfig);
        routes.put("/locate/api/v3/app-pay", store::appPay);
        routes.put("/lovelocate/api/user/v1/event", store::event);
        routes.put("/locate/api/v3/check-locate-friend", store::checkLocateFriend);
        routes.put("/locate/api/v2/add-friend", store::addFriend);
        routes.put("/locate/api/v3/load-friends", store::loadFriends);
        routes.put("/locate/api/v2/del-friend", store::delFriend);
        routes.put("/locate/api/v2/list-apply-locate", store::listApplyLocate);
        routes.put("/locate/api/v2/change-apply-locate", store::changeApplyLocate);
        routes.put("/locate/api/v2/change-locate-status", store::changeLocateStatus);
        routes.put("/locate/api/v3/locate-status", store::locateStatus);
        routes.put("/locate/api/v3/track-upload-new", store::trackUpload);
        routes.put("/locate/api/v3/last-locate", store::lastLocate);
        routes.put("/locate/api/v3/locate-track", store::locateTrack);
        routes.put("/locate/api/v3/locate-track-page", store::locateTrackPage);
        routes.put("/locate/api/v3/msg-list", store::msgList);
        routes.put("/locate/api/v3/msg-read", store::msgRead);
        routes.put("/locate/api/v3/upload-findyou", store::uploadFindYou);
        routes.put("/locate/api/v3/load-findyouinfo", store::loadFindYouInfo);
        routes.put("/locate/api/v3/load-myfindyou", store::loadMyFindYou);
        routes.put("/locate/api/v3/locate_like", store::locateLike);
        routes.put("/locate/api/v3/del-findyou", store::delFindYou);
        routes.put("/locate/api/v3/create-order", store::createOrder);
        routes.put("/locate/api/v3/order-status", store::orderStatus);
        routes.put("/lovelocate/api/user/v1/change-vip", store::changeVip);
        routes.put("/lovelocate/api/user/v1/vip-status", store::vipStatus);
        routes.put("/lovelocate/api/user/v1/vip-refund", store::vipRefund);
        routes.put("/lovelocate/api/user/v1/find-order", store::findOrder);
        routes.put("/locate/api/v3/load-reduce", store::loadReduce);
        routes.put("/locate/api/v3/add-reduce", store::addReduce);
        routes.put("/locate/api/v3/add-feedback", store::addFeedback);
        routes.put("/customer/api/v1/first", store::customerFirst);
        routes.put("/customer/api/v1/send", store::customerSend);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at this port (0: a free one). */
    public static LuckFindServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        LuckFindServer server = new LuckFindServer(http);
        http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The payment notice: marks the order paid. The app has no way to do this. */
    public void markOrderPaid(String merchantOrderId) {
        synchronized (store) {
            store.markOrderPaid(merchantOrderId);
        }
    }

    /** The review of find-you posts: approves every post waiting for it, so that the list shows it. The app has no way to do this. */
    public void approveFindYou() {
        synchronized (store) {
            store.approveFindYou();
        }
    }

    /** The feedback the server keeps, each as "userId:contact:content". */
    public java.util.List<String> feedbacks() {
        synchronized (store) {
            return store.feedbackTexts();
        }
    }

    /** The merchant order id of the user's newest order, or null: what the payment notice names. */
    public String lastOrderId(long userId) {
        synchronized (store) {
            return store.lastOrderId(userId);
        }
    }

    public static void main(String[] args) throws IOException {
        LuckFindServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LuckFind server at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The raw target: URI would read "//gdk/..." as a host name.
            String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceAll("/{2,}", "/");
            if (path.startsWith(DOC_PREFIX)) {
                String[] doc = DOCS.get(path.substring(DOC_PREFIX.length()));
                if (doc == null) {
                    send(exchange, 404, "text/plain;charset=UTF-8", "Not Found");
                } else {
                    send(exchange, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + doc[0] + "</title></head><body><h1>" + doc[0] + "</h1><p>" + doc[1] + "</p></body></html>");
                }
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/sns/")) {
                Map<String, String> params = readParams(target.length > 1 ? target[1] : null, body);
                JSONObject answer = path.equals("/sns/oauth2/access_token") ? weChat.accessToken(params)
                        : path.equals("/sns/userinfo") ? weChat.userInfo(params) : null;
                if (answer == null) {
                    send(exchange, 404, "text/plain;charset=UTF-8", "Not Found");
                } else {
                    send(exchange, 200, "application/json;charset=UTF-8", Store.json(answer));
                }
                return;
            }
            JSONObject envelope = new JSONObject(true);
            try {
                Map<String, String> params = readParams(target.length > 1 ? target[1] : null, body);
                Function<Call, Object> route = routes.get(path);
                if (route == null) {
                    throw new Store.ApiError(404, "接口不存在");
                }
                Object data;
                synchronized (store) {
                    data = route.apply(new Call(store, params));
                }
                envelope.put("state", 200);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Store.ApiError e) {
                envelope.put("state", e.state);
                envelope.put("msg", e.getMessage());
                envelope.put("data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope.put("state", 500);
                envelope.put("msg", "服务器异常，请稍后再试");
                envelope.put("data", null);
            }
            send(exchange, 200, "application/json;charset=UTF-8", Store.json(envelope));
        } finally {
            exchange.close();
        }
    }

    /** The pairs of the query string, then of the form body; the first value of a name wins. */
    private static Map<String, String> readParams(String query, String body) {
        Map<String, String> params = new HashMap<>();
        addParams(query, params);
        addParams(body, params);
        return params;
    }

    private static void addParams(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
