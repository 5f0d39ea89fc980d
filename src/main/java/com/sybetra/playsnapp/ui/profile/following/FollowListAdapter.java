/*
 * Fills follower and following rows and lets the logged-in user follow or unfollow each listed
 * user. The constructor loads the stored account once and keeps its uuid and following list. Each
 * row reads that list to label its button. A click calls the presenter and updates the same list
 * in place, so rows bound later see the change. The context must be a BaseActivity, because its
 * Gson is needed to load the account.
 */
package com.sybetra.playsnapp.ui.profile.following;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.utils.CircleImageTransform;
import com.sybetra.playsnapp.utils.Globals;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the followers / following lists: picture, username and a button with which the
 * logged-in user follows or unfollows that user. As on the profile, the label is the follow state,
 * starting from the stored user's following list.
 */
class FollowListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<User> users;
    private final FollowingsContract.Presenter presenter;
    private final String loggedUserUuid;
    private final ArrayList<String> following;

    FollowListAdapter(Context context, ArrayList<User> users, FollowingsContract.Presenter presenter) {
        this.context = context;
        this.users = users;
        this.presenter = presenter;
        // Casting the context to BaseActivity throws ClassCastException for any other kind of
        // context.
        User loggedUser = AccountManager.getInstance(context, ((BaseActivity) context).getGson()).load();
        loggedUserUuid = loggedUser.getUserUUID();
        // All rows share this list: the click handlers below add and remove uuids in it.
        following = loggedUser.getFollowing();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one. Every view in it is reset below, including the
        // button's listener.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.follow_item, parent, false);
        String userUuid = getItem(position).getUserUUID();
        ((TextView) row.findViewById(R.id.username)).setText(getItem(position).getUsername());
        // The picture URL is PROFILE_PICTURE_URL followed by the uuid. RGB_565 uses 2 bytes per
        // pixel instead of 4, and the default image shows while loading and on failure.
        Picasso.with(context).load(Globals.PROFILE_PICTURE_URL + userUuid)
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.default_user_image)
                .placeholder(R.mipmap.default_user_image)
                .transform(new CircleImageTransform()).fit()
                .into((ImageView) row.findViewById(R.id.profile_image));

        Button followButton = row.findViewById(R.id.follow_user_button);
        // The logged-in user's own row hides the button, so users are never offered to follow
        // themselves.
        followButton.setVisibility(userUuid.equals(loggedUserUuid) ? View.GONE : View.VISIBLE);
        // The label names the action a click will take: Unfollow when the uuid is already in the
        // list.
        followButton.setText(following.contains(userUuid) ? "Unfollow" : "Follow");
        // The handler decides from the list at click time rather than from the label. The list and
        // label change right after the presenter call.
        followButton.setOnClickListener(view -> {
            if (following.contains(userUuid)) {
                presenter.unfollowUser(loggedUserUuid, userUuid);
                following.remove(userUuid);
                followButton.setText("Follow");
            } else {
                presenter.followUser(loggedUserUuid, userUuid);
                following.add(userUuid);
                followButton.setText("Unfollow");
            }
        });
        return row;
    }
}
