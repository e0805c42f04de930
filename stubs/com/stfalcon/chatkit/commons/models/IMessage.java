// Stand-in for ChatKit's IMessage (not served by any registry): what the message list reads from a message.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
