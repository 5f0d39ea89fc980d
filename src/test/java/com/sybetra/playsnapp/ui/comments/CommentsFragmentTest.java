/*
 * Robolectric tests for the comments screen of one video. Setup registers an owner and a fan with
 * the backend replacement and publishes the owner's clip. The fan comments on it straight through
 * the server, and the app is signed in as the owner. The fragment is then shown with the video's
 * arguments, and setup waits until its list holds two rows. The tests read rows through the list
 * adapter. One test wraps the fragment's presenter in a recording proxy to count post requests,
 * then compares the screen with the comments the server stored.
 */
package com.sybetra.playsnapp.ui.comments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.sybetra.playsnapp.ui.discover.Feeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {
    private UserResponseDTO owner;
    private UserResponseDTO fan;
    private String video;
    private CommentsFragment fragment;

    @Before
    public void openCommentsOfAVideoCommentedOnByAnother() {
        owner = TestBackend.register("owner", "secret1");
        fan = TestBackend.register("fan", "secret1");
        video = Feeds.publish(owner, "My first clip");
        // The comment goes to the server directly with the fan's token, so the list must load a
        // comment written by someone other than the signed-in owner.
        TestBackend.call("POST", "videos/" + video + "/comments", Feeds.token(fan), "{\"text\":\"Nice one\"}");
        TestBackend.loginApp(owner);

        Bundle arguments = new Bundle();
        arguments.putString("videoUuid", video);
        arguments.putString("userUuid", owner.getUserUUID());
        arguments.putString("userName", owner.getUsername());
        arguments.putString("description", "My first clip");
        fragment = new CommentsFragment();
        fragment.setArguments(arguments);
        Screens.show(fragment);
        // Two rows means the description row plus the fan's one comment; waiting for that count
        // keeps the tests from reading the list before the load has finished.
        Screens.idleUntil(() -> fragment.commentsList.getCount() == 2);
    }

    @Test
    public void theDescriptionComesFirstThenTheServersComments() {
        assertRow(0, owner.getUsername(), "My first clip");
        assertRow(1, fan.getUsername(), "Nice one");
    }

    @Test
    public void anEmptyFieldPostsNothingAndAPostedCommentIsAppendedAsTheServerStoredIt() throws Exception {
        List<Object> posted = recordPosts();
        // The field is still empty here, so this click must never reach the presenter's
        // postComment.
        fragment.postComment.performClick();
        assertEquals(0, posted.size());
        fragment.commentText.setText("Thanks!");
        fragment.postComment.performClick();
        assertEquals(1, posted.size());
        // After a post is handed to the presenter, the input field is cleared.
        assertEquals("", fragment.commentText.getText().toString());

        // The third row appears only once the server has answered, so the test waits for it
        // instead of checking at once.
        Screens.idleUntil(() -> fragment.commentsList.getCount() == 3);
        assertRow(2, owner.getUsername(), "Thanks!");
        JsonArray stored = JsonParser.parseString(TestBackend.call("GET", "videos/" + video + "/comments",
                Feeds.token(owner), null)).getAsJsonObject().getAsJsonArray("items");
        // The server holds two comments, the fan's and the new one; the description row shown
        // first is never stored as a comment.
        assertEquals(2, stored.size());
        JsonObject last = stored.get(1).getAsJsonObject();
        assertEquals("Thanks!", last.get("text").getAsString());
        assertEquals(owner.getUserUUID(), last.get("userUUID").getAsString());
    }

    /** Lets the fragment's presenter note each comment it is asked to post. */
    private List<Object> recordPosts() throws Exception {
        // mPresenter is declared on BaseFragment, not on CommentsFragment, so getDeclaredField
        // must be called on that class to find it.
        Field field = BaseFragment.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        Object presenter = field.get(fragment);
        List<Object> posted = new ArrayList<>();
        field.set(fragment, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CommentsContract.Presenter.class}, (proxy, method, args) -> {
                    // Only postComment calls are recorded, and only their second argument is kept;
                    // every other method passes through unrecorded.
                    if (method.getName().equals("postComment")) posted.add(args[1]);
                    // Each call, recorded or not, is forwarded to the real presenter, so the
                    // fragment behaves as before and the post still reaches the server.
                    return method.invoke(presenter, args);
                }));
        return posted;
    }

    private void assertRow(int position, String username, String text) {
        ListView list = fragment.commentsList;
        // getView with a null convertView builds a fresh row for any position, so a row can be
        // checked whether or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(username, ((TextView) row.findViewById(R.id.comment_username)).getText().toString());
        assertEquals(text, ((TextView) row.findViewById(R.id.comment_body)).getText().toString());
    }
}
