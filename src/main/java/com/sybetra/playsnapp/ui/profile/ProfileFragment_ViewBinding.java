/*
 * Binds the views of a profile layout to fields of a ProfileFragment, routes their clicks to the
 * fragment's methods, and later undoes all of it. The constructor looks up each view by id under
 * the given root and stores typed references in the target's fields. It also keeps every clickable
 * view in a private field so that unbind can detach its listener. The constructor must run before
 * unbind, and unbind may run only once, because a second call throws.
 */
package com.sybetra.playsnapp.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

/**
 * The type parameter lets this binding serve ProfileFragment or any subclass, and target keeps the
 * subclass type.
 */
public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
    /**
     * Holds the bound fragment until unbind sets it to null, and that null is how unbind detects a
     * repeated call.
     */
    protected T target;

    /**
     * Each of these fields keeps a view that was given a click listener, so unbind can clear that
     * listener; views bound only to fragment fields need no such slot.
     */
    private View followersNumberView;
    private View followingNumberView;
    private View editProfileButtonView;
    private View followButtonView;
    private View blockUserView;
    private View startChatView;
    private View menuView;
    private View followingLabelView;
    private View followersLabelView;
    private View refreshView;

    /**
     * A missing id makes findRequiredView throw at once, and a view of the wrong class makes
     * castView throw, so a layout change that drops or retypes one of these ids fails here rather
     * than later. The quoted description strings only appear in those error messages.
     */
    @UiThread
    public ProfileFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.followers_number, "field 'followersNumber' and method 'showFollowersUsers'");
        target.followersNumber = Utils.castView(view, R.id.followers_number, "field 'followersNumber'", TextView.class);
        followersNumberView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
        // re-enables it, so a quick double tap calls showFollowersUsers once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFollowersUsers();
            }
        });
        view = Utils.findRequiredView(source, R.id.following_number, "field 'followingNumber' and method 'showFollowingUsers'");
        target.followingNumber = Utils.castView(view, R.id.following_number, "field 'followingNumber'", TextView.class);
        followingNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFollowingUsers();
            }
        });
        // description and profileImage have no click handler, so each is found and cast in one
        // call and gets no view field here.
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.edit_profile_button, "field 'editProfile' and method 'editProfile'");
        target.editProfile = Utils.castView(view, R.id.edit_profile_button, "field 'editProfile'", Button.class);
        editProfileButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.follow_button, "field 'followButton' and method 'followUser'");
        target.followButton = Utils.castView(view, R.id.follow_button, "field 'followButton'", Button.class);
        followButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.followUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.block_user, "field 'blockButton' and method 'blockUser'");
        target.blockButton = Utils.castView(view, R.id.block_user, "field 'blockButton'", Button.class);
        blockUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.blockUser();
            }
        });
        target.videosListView = Utils.findRequiredViewAsType(source, R.id.my_clips_list_view, "field 'videosListView'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.start_chat, "field 'startChat' and method 'onClickChatButton'");
        target.startChat = Utils.castView(view, R.id.start_chat, "field 'startChat'", ImageView.class);
        startChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChatButton();
            }
        });
        // The menu icon is bound only for its click; the fragment has no field for it, so menuView
        // is the only reference kept.
        view = Utils.findRequiredView(source, R.id.toolbar_hambuger, "method 'clickMenuIcon'");
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMenuIcon();
            }
        });
        // The following label and the following count both call showFollowingUsers, so tapping
        // either the number or its label opens the same list; the followers pair below works the
        // same way.
        view = Utils.findRequiredView(source, R.id.following_label, "method 'showFollowingUsers'");
        followingLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFollowingUsers();
            }
        });
        view = Utils.findRequiredView(source, R.id.followers_label, "method 'showFollowersUsers'");
        followersLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFollowersUsers();
            }
        });
        // Like the menu icon, the refresh icon is bound only for its click and kept only in
        // refreshView.
        view = Utils.findRequiredView(source, R.id.toolbar_refresh, "method 'clickRefreshIcon'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRefreshIcon();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and checking it for null makes a second call fail with
        // IllegalStateException before any view field is touched.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears the fragment's view references so the fragment no longer holds views from a
        // layout that may be discarded.
        target.followersNumber = null;
        target.followingNumber = null;
        target.description = null;
        target.profileImage = null;
        target.editProfile = null;
        target.followButton = null;
        target.blockButton = null;
        target.videosListView = null;
        target.title = null;
        target.search = null;
        target.startChat = null;

        // Each listener is removed before its view reference is dropped, because the anonymous
        // listeners capture target, and leaving them attached would keep the fragment reachable
        // from the view tree.
        followersNumberView.setOnClickListener(null);
        followersNumberView = null;
        followingNumberView.setOnClickListener(null);
        followingNumberView = null;
        editProfileButtonView.setOnClickListener(null);
        editProfileButtonView = null;
        followButtonView.setOnClickListener(null);
        followButtonView = null;
        blockUserView.setOnClickListener(null);
        blockUserView = null;
        startChatView.setOnClickListener(null);
        startChatView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        followingLabelView.setOnClickListener(null);
        followingLabelView = null;
        followersLabelView.setOnClickListener(null);
        followersLabelView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;

        // Cleared last, so the guard at the top of unbind trips on any later call.
        this.target = null;
    }
}
