/*
 * Shows a video's comments in a list whose first row is the video's description, built from the
 * fragment arguments, followed by the comments the presenter loads. onCreateView binds the views,
 * reads the arguments, attaches the adapter and asks the presenter for comments. The post button
 * builds a comment from the typed text and the stored user and passes it to the presenter. The
 * presenter calls back into populateCommentsList and addCommentToList, which change the same list
 * in place and then notify the adapter.
 */
package com.sybetra.playsnapp.ui.comments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.data.video.Comment;
import com.sybetra.playsnapp.networking.video.VideoService;
import com.sybetra.playsnapp.ui.BaseFragment;

import java.util.ArrayList;

public class CommentsFragment extends BaseFragment<CommentsContract.Presenter> implements CommentsContract.View {
    @BindView(R.id.comments_list) ListView commentsList;
    @BindView(R.id.comment_text) EditText commentText;
    @BindView(R.id.post_comment) Button postComment;
    private View view;
    /**
     * Filled from the argument keys "videoUuid", "userUuid", "userName" and "description"; a
     * missing key leaves the field null.
     */
    private String videoUuid,userUuid,userName,description;
    private CommentsAdapter adapter;
    /**
     * Given to the adapter when it is created and changed in place afterwards; each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private Comment descriptionComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comments, container, false);
        ButterKnife.bind(this, view);
        videoUuid = getArguments().getString("videoUuid");
        userUuid = getArguments().getString("userUuid");
        userName =  getArguments().getString("userName");
        description = getArguments().getString("description");

        adapter = new CommentsAdapter(getActivity(), R.layout.item_comment, comments);
        // The video description is shown as the first entry of the list
        descriptionComment =new Comment();
        descriptionComment.setText(description);
        descriptionComment.setUsername(userName);
        descriptionComment.setUserUUID(userUuid);
        comments.add(0,descriptionComment);
        commentsList.setAdapter(adapter);

        // Called after the adapter is attached, so populateCommentsList has an adapter to notify.
        mPresenter.getComments(videoUuid);

        postComment.setOnClickListener(v->{
            // Empty input is ignored, but text made only of spaces is still posted.
            if (!commentText.getText().toString().isEmpty()){
                Comment newComment = new Comment();
                newComment.setText(commentText.getText().toString());
                // Takes the signed-in user from AccountManager using the host activity's Gson, so
                // the host must be a BaseActivity.
                User user = AccountManager.getInstance(getActivity(), ((BaseActivity)getActivity()).getGson()).load();
                newComment.setUsername(user.getUsername());
                newComment.setUserUUID(user.getUserUUID());
                mPresenter.postComment(videoUuid, newComment);
                // The field is cleared at once, before the server replies.
                commentText.getText().clear();
            }
        });
        return view;
    }

    @Override
    protected CommentsPresenter initPresenter() {
        // The service is built from the host activity's Retrofit instance, which again requires a
        // BaseActivity host.
        VideoService videoService = ((BaseActivity) getActivity()).getRetrofit().create(VideoService.class);
        return new CommentsPresenter(videoService, this);
    }

    @Override
    public void showMessageDialog(@StringRes int text) {

    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void populateCommentsList(ArrayList<Comment> commentsArrayList) {
        // Clearing and then re-adding the description keeps it at index 0 without duplicating it
        // on repeated loads; for example, 3 fetched comments give a list of 4.
        comments.clear();
        comments.add(0,descriptionComment);
        comments.addAll(commentsArrayList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addCommentToList(Comment comment) {
        // The server's copy of the comment goes after the description and all earlier comments.
        comments.add(comment);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideKeyboard() {
        // Only an activity with a focused view has a keyboard window to close; otherwise nothing
        // happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
