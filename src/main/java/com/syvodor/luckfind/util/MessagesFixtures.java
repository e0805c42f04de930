/*
 * Builds an outgoing chat message from the in-memory user in UserUtils, with a random id and the
 * current time.
 */
package com.syvodor.luckfind.util;

import android.text.TextUtils;

import com.syvodor.luckfind.bean.Message;
import com.syvodor.luckfind.bean.MessageUser;

import java.util.Date;
import java.util.UUID;

public class MessagesFixtures {

    /**
     * A chat message sent now by the user (sender id "0").
     */
    public static Message getTextMessage(String text) {
        String portrait = UserUtils.USER_INFO.getPortrait();
        MessageUser user = new MessageUser("0", UserUtils.USER_INFO.getNike(),
                TextUtils.isEmpty(portrait) ? null : portrait, true);
        // The id is the low 64 bits of a random UUID written as decimal text, so it may start with
        // a minus sign.
        return new Message(Long.toString(UUID.randomUUID().getLeastSignificantBits()), user, text, new Date());
    }
}
