// Stand-in for JiGuang's verification back end (not served by any registry): it issues the SMS codes and one-tap
// login tokens that the JVerificationInterface stand-in hands to the app, and answers the backend stand-in
// (stubs/server) when it checks them at login.
package cn.jiguang.verifysdk.api;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VerifyCenter {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** msgId -> {phone, code} */
    private static final Map<String, String[]> SMS = new ConcurrentHashMap<>();
    /** phone -> the code it received last */
    private static final Map<String, String> LAST_CODE = new ConcurrentHashMap<>();
    /** token -> phone */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** "Sends" a 6-digit code to the phone; returns the message id. */
    public static String issueSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String msgId = randomHex(8);
        SMS.put(msgId, new String[]{phone, code});
        LAST_CODE.put(phone, code);
        return msgId;
    }

    /** The code the phone received last, or null. */
    public static String lastSmsCode(String phone) {
        return LAST_CODE.get(phone);
    }

    /** Whether this code was issued for this message id. */
    public static boolean checkSmsCode(String msgId, String code) {
        String[] sms = msgId == null ? null : SMS.get(msgId);
        return sms != null && sms[1].equals(code);
    }

    /** The phone a message id was sent to, or null. */
    public static String phoneOfMsgId(String msgId) {
        String[] sms = msgId == null ? null : SMS.get(msgId);
        return sms == null ? null : sms[0];
    }

    /** A one-tap login token for the phone. */
    public static String issueLoginToken(String phone) {
        String token = randomHex(16);
        TOKENS.put(token, phone);
        return token;
    }

    /** The phone a token was issued for, or null. */
    public static String phoneOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
