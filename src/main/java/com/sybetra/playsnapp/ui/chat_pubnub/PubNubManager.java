package com.sybetra.playsnapp.ui.chat_pubnub;

import com.hwangjr.rxbus.RxBus;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.endpoints.History;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.sybetra.playsnapp.data.chat_pubnub.Message;

import java.util.Collections;

/**
 * The app's one PubNub client. Every user has a channel named after the user name; a message goes
 * to the receiver's channel and to the sender's own, so each side's history holds the whole chat.
 */
public class PubNubManager {
    private static final String PUBLISH_KEY = "demo";
    private static final String SUBSCRIBE_KEY = "demo";

    private static PubNubManager sInstance;

    private PubNub pubnub;
    private String userName;

    private PubNubManager() {
    }

    public static PubNubManager getInstance() {
        if (sInstance == null) {
            sInstance = new PubNubManager();
        }
        return sInstance;
    }

    /**
     * Subscribes to the user's channel and posts each incoming message, as its JSON string, to the
     * bus tag "message_received". A client made for an earlier user is shut down first.
     */
    public void initPubNub(String userName) {
        if (pubnub != null) {
            pubnub.destroy();
        }
        this.userName = userName;
        PNConfiguration configuration = new PNConfiguration();
        configuration.setPublishKey(PUBLISH_KEY);
        configuration.setSubscribeKey(SUBSCRIBE_KEY);
        String origin = System.getProperty("playsnapp.pubnub.origin");
        if (origin != null) {
            configuration.setOrigin(origin);
            configuration.setSecure(false);
        }
        pubnub = new PubNub(configuration);
        pubnub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                RxBus.get().post("message_received", message.getMessage().toString());
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            }
        });
        pubnub.subscribe().channels(Collections.singletonList(userName)).execute();
    }

    /**
     * The last 100 messages of the user's channel, oldest first; the caller runs it.
     */
    public History getHistory() {
        return pubnub.history().channel(userName);
    }

    public void sendMessage(Message message) {
        publish(message.getReceiver(), message);
        publish(message.getSender(), message);
    }

    private void publish(String channel, Message message) {
        pubnub.publish().channel(channel).message(message).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
            }
        });
    }
}
