package com.zenvolio.core.chat.bean;

/**
 * The chat server's answer about a group channel: 200 found, 3007 found and the user is in it.
 */
public class MessageGroupCreateResult {

    public int code;
    public String logo;
    public String channel_name;
}
