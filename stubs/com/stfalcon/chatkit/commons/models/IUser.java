// Stand-in for ChatKit's IUser (not served by any registry): what the message list reads from a message's author.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
