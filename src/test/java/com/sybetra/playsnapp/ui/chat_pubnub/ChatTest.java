/*
 * Runs the chat screens against a fresh PubNub replacement server for each test; setUp points the
 * app at it and stores Alice as the user. Other users' clients subscribe to their own channel and
 * publish every message twice, to the receiver's channel and to the sender's. As a result, a
 * channel's history holds everything that user sent or received. The screens are shown through
 * Screens, and idleUntil polls until the recycler views reach the expected row count. texts() lays
 * a list out before reading it, because a list that has not been laid out has no child rows.
 */
package com.sybetra.playsnapp.ui.chat_pubnub;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.sybetra.playsnapp.PlaySnappy;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.chat_pubnub.Message;
import com.sybetra.playsnapp.ui.chat_pubnub.conversation_list.ConversationListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.pubnub.PubNubServer;

/**
 * Alice runs the app (PubNubManager, the real screens); the other users are plain PubNub clients
 * publishing as the app does, to the receiver's channel and their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Started anew in each setUp and stopped in tearDown.
     */
    private PubNubServer server;
    /**
     * Every client made by user(), kept so tearDown can destroy them all.
     */
    private final List<PubNub> others = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PubNubServer.start(0);
        // This overrides the origin the test application set, so Alice's PubNubManager connects to
        // this test's server; each test sets it before calling initPubNub.
        System.setProperty("playsnapp.pubnub.origin", server.origin());
        // Only the username is set; these tests make no backend login.
        User alice = new User();
        alice.setUsername("alice");
        ((PlaySnappy) RuntimeEnvironment.getApplication()).getAccountManager().setUser(alice);
    }

    @After
    public void tearDown() {
        // The other clients are destroyed before the server stops, so their subscriptions do not
        // outlive it.
        for (PubNub other : others) {
            other.destroy();
        }
        server.stop();
    }

    @Test
    public void chatShowsHistoryOfThePairSendsToTheOtherLiveAndIntoBothHistoriesAndReceivesLive()
            throws Exception {
        // A copy-on-write list, because the PubNub callback thread adds to it while the test
        // thread reads it.
        List<JsonNode> bobReceived = new CopyOnWriteArrayList<>();
        PubNub bob = user("bob", bobReceived);
        PubNub carol = user("carol", new ArrayList<>());
        // Both messages are published before Alice's client starts, so the chat can show them only
        // by loading history.
        send(bob, "bob", "alice", "hello alice");
        send(carol, "carol", "alice", "not for this chat");
        // Carol's message lies on Alice's channel but belongs to another pair.
        PubNubManager.getInstance().initPubNub("alice");

        ChatFragment chat = Screens.show(chat("alice", "bob"));
        // Only Bob's message belongs to the Alice–Bob pair, so the history gives one row.
        Screens.idleUntil(() -> texts(chat.messagesList, R.id.chat_message_text).size() == 1);
        assertEquals(Collections.singletonList("hello alice"), texts(chat.messagesList, R.id.chat_message_text));

        EditText input = chat.getView().findViewById(R.id.chat_message_input);
        input.setText("hi bob");
        chat.getView().findViewById(R.id.chat_send_button).performClick();
        Screens.idleUntil(() -> texts(chat.messagesList, R.id.chat_message_text).size() == 2);
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        // History comes first, then Alice's own message: senders bob, then alice.
        assertEquals(Arrays.asList("bob", "alice"), texts(chat.messagesList, R.id.chat_message_sender));
        // Bob's own messages come back to him too; Alice's is the last one.
        Screens.idleUntil(() -> bobReceived.size() == 2);
        // Index 1, because index 0 is Bob's own "hello alice" published to his channel.
        assertEquals("alice", bobReceived.get(1).get("sender").asText());
        assertEquals("hi bob", bobReceived.get(1).get("text").asText());
        // Bob's channel holds his message and Alice's reply, which the app published to the
        // receiver's channel.
        assertEquals(Arrays.asList("hello alice", "hi bob"), history(bob, "bob"));
        // Alice's channel holds all three messages, which shows the app also publishes to the
        // sender's own channel.
        assertEquals(Arrays.asList("hello alice", "not for this chat", "hi bob"), history(bob, "alice"));

        // Published after the chat is open, so it can arrive only live.
        send(bob, "bob", "alice", "see you");
        Screens.idleUntil(() -> texts(chat.messagesList, R.id.chat_message_text).size() == 3);
        assertEquals("see you", texts(chat.messagesList, R.id.chat_message_text).get(2));
    }

    @Test
    public void conversationListShowsEachPartnerOnceAddsLivePartnersAndOpensTheChat() throws Exception {
        PubNub bob = user("bob", new ArrayList<>());
        PubNub carol = user("carol", new ArrayList<>());
        PubNub dave = user("dave", new ArrayList<>());
        send(bob, "bob", "alice", "one");
        // Sent through Bob's client but as Alice to Bob, so Bob is a partner in both directions.
        send(bob, "alice", "bob", "two");
        send(carol, "carol", "alice", "three");
        send(bob, "bob", "alice", "four");
        PubNubManager.getInstance().initPubNub("alice");

        ConversationListFragment list = Screens.show(new ConversationListFragment());
        RecyclerView rows = list.getView().findViewById(R.id.conversation_recycler_view);
        // Four history messages give only two partners: Bob appears once despite three messages,
        // and Carol once.
        Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("bob", "carol"), texts(rows, R.id.message_item_name));

        // Carol is already listed, so only Dave's message adds a row, which makes 3 rows, not 4.
        send(carol, "carol", "alice", "five");
        send(dave, "dave", "alice", "six");
        Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("bob", "carol", "dave"), texts(rows, R.id.message_item_name));

        FragmentActivity activity = list.getActivity();
        // Makes sure a container with that id exists for the chat that the row click opens.
        if (activity.findViewById(R.id.frame_container) == null) {
            FrameLayout frame = new FrameLayout(activity);
            frame.setId(R.id.frame_container);
            activity.addContentView(frame, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Row 0 is Bob.
        rows.getChildAt(0).performClick();
        Screens.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container) instanceof ChatFragment);
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        // The chat is opened with Alice as the sender and the tapped partner as the receiver.
        assertEquals("alice", chat.getArguments().getString("sender"));
        assertEquals("bob", chat.getArguments().getString("receiver"));
        Screens.idleUntil(() -> texts(chat.messagesList, R.id.chat_message_text).size() == 3);
        // Only the Alice–Bob messages from both directions are shown, in history order, and
        // Carol's "three" is left out.
        assertEquals(Arrays.asList("one", "two", "four"), texts(chat.messagesList, R.id.chat_message_text));
    }

    @Test
    public void userWithoutHistorySeesNoPartnersUntilAMessageArrives() throws Exception {
        // Bob has published nothing, so Alice's history is empty.
        PubNub bob = user("bob", new ArrayList<>());
        PubNubManager.getInstance().initPubNub("alice");

        // Both screens are shown, each in its own MainActivity, before the first message arrives.
        ConversationListFragment list = Screens.show(new ConversationListFragment());
        ChatFragment chat = Screens.show(chat("alice", "bob"));
        RecyclerView rows = list.getView().findViewById(R.id.conversation_recycler_view);

        send(bob, "bob", "alice", "first");
        // A single live message must reach the conversation list and the open chat alike.
        Screens.idleUntil(() -> rows.getAdapter().getItemCount() == 1
                && chat.messagesList.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("bob"), texts(rows, R.id.message_item_name));
        assertEquals(Collections.singletonList("first"), texts(chat.messagesList, R.id.chat_message_text));
    }

    private static ChatFragment chat(String sender, String receiver) {
        ChatFragment chat = new ChatFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sender", sender);
        arguments.putString("receiver", receiver);
        chat.setArguments(arguments);
        return chat;
    }

    /** A connected client of another user, subscribed to that user's channel. */
    private PubNub user(String name, List<JsonNode> received) {
        PNConfiguration configuration = new PNConfiguration();
        configuration.setPublishKey("demo");
        configuration.setSubscribeKey("demo");
        configuration.setOrigin(server.origin());
        // The client reaches the replacement origin over plain HTTP.
        configuration.setSecure(false);
        PubNub pubnub = new PubNub(configuration);
        // Recorded before subscribing so tearDown destroys it even if the wait below fails.
        others.add(pubnub);
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read.
        boolean[] connected = new boolean[1];
        pubnub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                if (status.getCategory() == PNStatusCategory.PNConnectedCategory) {
                    connected[0] = true;
                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // Every message on this user's channel is recorded, including the user's own.
                received.add(message.getMessage());
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            }
        });
        pubnub.subscribe().channels(Collections.singletonList(name)).execute();
        // Returns only after the client is connected, so messages published afterwards reach it
        // live.
        Screens.idleUntil(() -> connected[0]);
        return pubnub;
    }

    /**
     * Publishes to the receiver's channel first and then to the sender's own, as the app does;
     * sync blocks until each publish is answered.
     */
    private static void send(PubNub pubnub, String sender, String receiver, String text) throws Exception {
        Message message = new Message(sender, receiver, text);
        pubnub.publish().channel(receiver).message(message).sync();
        pubnub.publish().channel(sender).message(message).sync();
    }

    private static List<String> history(PubNub pubnub, String channel) throws Exception {
        List<String> texts = new ArrayList<>();
        for (PNHistoryItemResult item : pubnub.history().channel(channel).sync().getMessages()) {
            // Only the text field of each history entry is kept, in the order the history returns
            // them.
            texts.add(item.getEntry().get("text").asText());
        }
        return texts;
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Measures and lays out at 1080x1920 so the RecyclerView creates its child rows; only rows
        // that fit in that area are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
