// Settings of the LuckFind backend stand-in (see LuckFindServer): prices, switches and texts that its config
// endpoints serve, and the customer-service texts. Plain fields with defaults; a test may change them.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerConfig {

    /** Key template of the login answer's AES encryption: "song" is replaced by the luckKey, as util/AesUtil does. */
    public String aesKeyTemplate = "YOUR_AES_KEY_song_";

    /** Phones that log in with the message id below and any code (LoginActivity's test numbers); the developer login (type 5) takes it for any number. */
    public List<String> testPhones = Arrays.asList("13800000000", "13800000001");
    public String testMsgId = "999999";

    /** app-pay answer, a PayShowType code: 0 pay shown, 1 pay with tips, 2 no pay. */
    public int payShowType = 0;

    /** Locate config: the auth cities (a hit is reported to app-pay), and the danger cities and "-"-separated special addresses (a hit hides pay). */
    public List<String> authCity = new ArrayList<>();
    public List<String> dangerCityAndAddress = new ArrayList<>();
    public String sAddress = "";

    /** Prices in cents: the 3-year plan, the 2-month plan, the refund service fee and the discounts per pay type. */
    public int priceYear3 = 2990;
    public int priceDay60 = 1990;
    public int priceService = 300;
    public int aliReduce = 500;
    public int wechatReduce = 500;
    /** Whether a discount needs a reduce record (earned by a reward video); otherwise it always applies. */
    public boolean rewardReduce = false;
    /** Minutes a reduce record stays valid. */
    public int reduceValidMinutes = 30;

    /** Payment accounts that the pay answers name. */
    public String alipayAppId = "2021000000000000";
    public String wxPartnerId = "1600000000";
    public String wxPayKey = "CHANGEME";

    /** Texts of the gdk config endpoint, by paramsKey. A "-" in the update texts becomes a line break in the app. */
    public String mainPageDialogTips = "需要对方授权同意后才能查看位置";
    public String updatePayTip = "开通会员后可查看已授权好友的实时位置-可查看好友的历史轨迹-专属客服优先处理";
    public String updatePayTipHitDangerCityAndAddress = "位置仅在对方同意授权后可见-开通会员后可查看已授权好友的位置和轨迹";
    public String updateHeadDesc = "开通会员，随时查看好友位置";
    public String updateHeadDesc2 = "需经对方授权同意后才能查看位置";

    /** Customer service: the greeting and the reply to every message. */
    public String customerGreeting = "您好，我是在线客服，请问有什么可以帮您？";
    public String customerReply = "您的消息已收到，客服会尽快为您处理，请耐心等待~";
}
