package com.sybetra.playsnapp.data.chat_pubnub;

/**
 * One chat message as published on PubNub: who wrote it, to whom, and the text a chat row shows.
 */
public class Message {
    private String sender;
    private String receiver;
    private String text;

    public Message(String sender, String receiver, String text) {
        this.sender = sender;
        this.receiver = receiver;
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getText() {
        return text;
    }
}
