/*
 * Shows one user's profile (picture, follower and following counts, description and videos) and
 * offers either profile editing or follow, block and chat actions, depending on whether it is the
 * logged-in user's own profile. onCreateView reads the profile's UUID from the arguments and asks
 * the presenter for the user info and the videos; the presenter answers through populateView and
 * populateVideosList. userProfile stays null until populateView runs, and the block and chat
 * actions wait on it. Following lists and chat open as fragments added on top of this one in the
 * activity's frame container.
 */
package com.sybetra.playsnapp.ui.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.networking.video.VideoService;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.sybetra.playsnapp.ui.chat_pubnub.ChatFragment;
import com.sybetra.playsnapp.ui.main.MainActivity;
import com.sybetra.playsnapp.ui.profile.following.FollowingsFragment;
import com.sybetra.playsnapp.ui.settings.editprofile.EditProfileActivity;
import com.sybetra.playsnapp.utils.CircleImageTransform;
import com.sybetra.playsnapp.utils.Globals;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileFragment extends BaseFragment<ProfileContract.Presenter> implements ProfileContract.View {
    /**
     * UUID of the profile shown, taken from the "userUuid" argument; all presenter calls and the
     * child fragments use it.
     */
    private String userUuid;
    @BindView(R.id.profile_image)
    ImageView profileImage;
    @BindView(R.id.following_number)
    TextView followingNumber;
    @BindView(R.id.followers_number)
    TextView followersNumber;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.edit_profile_button)
    Button editProfile;
    @BindView(R.id.follow_button)
    Button followButton;
    @BindView(R.id.block_user)
    Button blockButton;
    @BindView(R.id.my_clips_list_view)
    RecyclerView videosListView;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.toolbar_search)
    SearchView search;
    @BindView(R.id.start_chat)
    ImageView startChat;
    private View view;
    private User userProfile;
    private ProgressDialog progressDialog;
    private ProfileVideosAdapter adapter;
    /**
     * Shared with the adapter, so it is refilled in place rather than replaced.
     */
    private ArrayList<Video> videosList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        title.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        // The fragment must be created with arguments holding "userUuid".
        userUuid = getArguments().getString("userUuid");
        mPresenter.getUserInfo(userUuid);
        AccountManager accountManager = AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson());
        User loggedUser = accountManager.load();
        // On the user's own profile, only editing applies. On another user's profile, editing is
        // hidden and the follow button's label is set from the stored account's following list,
        // because followUser reads that label back as the follow state.
        if (userUuid.equals(loggedUser.getUserUUID())) {
            followButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            startChat.setVisibility(View.GONE);
        } else {
            editProfile.setVisibility(View.GONE);
            if(AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson()).load().getFollowing().contains(userUuid))
                followButton.setText("Unfollow");
            else followButton.setText("Follow");
        }
        adapter = new ProfileVideosAdapter(getActivity(), videosList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        videosListView.setLayoutManager(llm);
        videosListView.setAdapter(adapter);
        mPresenter.getVideos(userUuid);
        return view;
    }

    @Override
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton("OK", null)
                .setCancelable(true)
                .show();
    }

    @Override
    public void showMessageDialog(@StringRes int message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton("OK", null)
                .setCancelable(true)
                .show();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // true shows a modal spinner the user cannot cancel and keeps it in progressDialog; false
        // dismisses that stored dialog, so a false call expects an earlier true.
        if (active)
            progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait", true, false);
        else
            progressDialog.cancel();
    }

    @OnClick(R.id.toolbar_hambuger)
    void clickMenuIcon() {
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    @OnClick(R.id.block_user)
    void blockUser() {
        // userProfile is set by populateView: until the user info has loaded, a tap does nothing.
        if (userProfile == null) return;
        new AlertDialog.Builder(getActivity())
                .setTitle("Block " + userProfile.getUsername())
                .setMessage("Sure you want to block " + userProfile.getUsername() + "?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (dialogInterface, i) -> {
                    mPresenter.blockUser(userUuid);
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void populateView(User userProfileResponse) {
        // Storing the profile enables the block and chat actions.
        userProfile = userProfileResponse;
        // The image URL is the profile picture base URL plus the user's UUID. RGB_565 drops alpha
        // to use half the memory of ARGB_8888, and the default user image stands in while loading
        // and on failure.
        Picasso.with(getActivity()).load(Globals.PROFILE_PICTURE_URL + userProfileResponse.getUserUUID())
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.default_user_image)
                .placeholder(R.mipmap.default_user_image)
                .transform(new CircleImageTransform()).fit().into(profileImage);
        followersNumber.setText(Integer.toString(userProfileResponse.getFollowersNo()));
        followingNumber.setText(Integer.toString(userProfileResponse.getFollowingNo()));
        description.setText(userProfileResponse.getDescription());
    }

    @Override
    public void onBackPressActivate() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TOP brings up MainActivity and removes any activities above an
        // existing instance; finish() then closes the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void populateVideosList(ArrayList<Video> videosList) {
        // Replaces the list rather than appending, so a repeated getVideos call shows each video
        // once.
        this.videosList.clear();
        this.videosList.addAll(videosList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ProfileContract.Presenter initPresenter() {
        UserService userService = ((BaseActivity) getActivity()).getRetrofit().create(UserService.class);
        VideoService videoService = ((BaseActivity) getActivity()).getRetrofit().create(VideoService.class);
        // Both Retrofit services and the account store come from the host activity, which must be
        // a BaseActivity.
        return new ProfilePresenter(userService, videoService, this,
                AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson()));
    }

    @OnClick({R.id.following_number, R.id.following_label})
    public void showFollowingUsers() {
        // The following and followers views use the same fragment type; only the "follow"
        // argument, "Following" or "Followers", tells them apart.
        showUsers(new FollowingsFragment(), "Following");
    }

    @OnClick({R.id.followers_number, R.id.followers_label})
    public void showFollowersUsers() {
        showUsers(new FollowingsFragment(), "Followers");
    }

    @OnClick(R.id.edit_profile_button)
    public void editProfile() {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.follow_button)
    public void followUser() {
        // The button's label is the follow state: "Follow" sends a follow and switches the label
        // to "Unfollow", and the other label sends an unfollow. The label flips at once, without
        // waiting for the presenter's result, and the acting user is the stored logged-in account.
        if(followButton.getText().equals("Follow")) {
            mPresenter.followUser(AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson()).load().getUserUUID(), userUuid);
            followButton.setText("Unfollow");
        }
        else {
            mPresenter.unfollowUser(AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson()).load().getUserUUID(), userUuid);
            followButton.setText("Follow");
        }
    }

    /**
     * Adds the fragment over this one rather than replacing it, passing the follow mode and the
     * shown user's UUID. The back stack entry is named after the current entry count, for example
     * "0" for the first, so Back removes it.
     */
    public void showUsers(Fragment fragment, String follow) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        Bundle arguments = new Bundle();
        arguments.putString("follow", follow);
        arguments.putString("userUuid", userUuid);
        fragment.setArguments(arguments);
        trans.add(R.id.frame_container, fragment);
        trans.addToBackStack(String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()));
        trans.commit();
    }

    @OnClick(R.id.toolbar_refresh)
    void clickRefreshIcon() {
        // Refresh reloads only the user info; the video list keeps its contents.
        mPresenter.getUserInfo(userUuid);
    }

    @OnClick(R.id.start_chat)
    void onClickChatButton() {
        // Chat is keyed by usernames, and the receiver's name needs userProfile to be loaded: until
        // then a tap does nothing.
        if (userProfile == null) return;
        ChatFragment chatFragment = new ChatFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        Bundle arguments = new Bundle();
        // The sender is the logged-in account's username and the receiver is the shown user's.
        arguments.putString("sender", AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson()).load().getUsername());
        arguments.putString("receiver", userProfile.getUsername());
        chatFragment.setArguments(arguments);
        trans.add(R.id.frame_container, chatFragment);
        trans.addToBackStack(String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()));
        trans.commit();
    }
}
