/*
 * Shows one user's followings or followers, picked by the "follow" argument, as a list that loads
 * ten users per page and opens a user's profile when a row is tapped. onCreateView binds the
 * views, resets the list and paging fields, and asks the presenter for page 1. The presenter
 * answers through populateView, which appends to the list the adapter reads. A scroll listener
 * asks for the next page as the end nears, and the refresh button repeats the reset and first
 * request.
 */
package com.sybetra.playsnapp.ui.profile.following;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.sybetra.playsnapp.ui.profile.ProfileFragment;

import java.util.ArrayList;

public class FollowingsFragment extends BaseFragment<FollowingsContract.Presenter> implements FollowingsContract.View {

    @BindView(R.id.following_users_list_view)
    ListView followingUsersListView;

    @BindView(R.id.toolbar_title)
    TextView title;

    /**
     * Backing list shared with the adapter built in onCreateView; it only grows through
     * populateView and is emptied on a new view or a refresh, each change followed by
     * notifyDataSetChanged.
     */
    private ArrayList<User> usersList = new ArrayList<>();
    private FollowListAdapter adapter;

    private String userUuid;
    private String follow;

    /**
     * Paging state: currentPage counts pages received, previousTotal is the row count when the
     * last page was counted, loading is true while a request is out, and visibleThreshold is how
     * close to the end the next request fires.
     */
    private int currentPage = 0;
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followings, container, false);
        ButterKnife.bind(this, rootView);

        //get here those passed arguments
        userUuid = getArguments().getString("userUuid");
        adapter = new FollowListAdapter(getActivity(), usersList, mPresenter);
        followingUsersListView.setAdapter(adapter);
        // usersList and the paging state are fields and outlive the view, so rows left from an
        // earlier view of this fragment are dropped (the list view is told, so its first scroll
        // event counts no stale rows) and paging starts again from page 1.
        usersList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 0;
        previousTotal = 0;
        loading = true;

        follow = getArguments().getString("follow");
        // Any value other than exactly "Following" takes the followers branch; the page size is
        // fixed at 10 here and in the scroll listener.
        if (follow.equals("Following")) {
            title.setText("Following");
            mPresenter.getFollowings(userUuid, 1, 10);
        } else {
            title.setText("Followers");
            mPresenter.getFollowers(userUuid, 1, 10);
        }

        followingUsersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A grown row count means the requested page arrived, so it is counted and loading
                // is released: after page 1 brings 10 rows, 10 > 0 makes currentPage 1 and
                // previousTotal 10. If a page adds no rows the count never grows, loading stays
                // true and no further page is asked for.
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
                // With 10 rows, 6 visible and firstVisibleItem 0, 10 - 6 = 4 <= 0 + 5, so page 2
                // is fetched; setting loading blocks repeat requests until its rows arrive.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (follow.equals("Following"))
                        mPresenter.getFollowings(userUuid, currentPage + 1, 10);
                    else mPresenter.getFollowers(userUuid, currentPage + 1, 10);
                    loading = true;
                }
            }
        });
        return rootView;
    }

    @OnItemClick(R.id.following_users_list_view)
    public void onItemClick(AdapterView<?> parent, int position) {

        ProfileFragment profileFragment = new ProfileFragment();
        Bundle args = new Bundle();
        // The tapped row's UUID goes to the profile under the same "userUuid" key this fragment
        // reads.
        args.putString("userUuid", adapter.getItem(position).getUserUUID());
        profileFragment.setArguments(args);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.frame_container, profileFragment);
        // Back returns here with a new view, so onCreateView reloads the list from page 1.
        trans.addToBackStack("");
        trans.commit();
    }

    @Override
    protected FollowingsContract.Presenter initPresenter() {
        // The cast requires the host activity to be a BaseActivity, whose Retrofit instance builds
        // the service.
        UserService userService = ((BaseActivity) getActivity()).getRetrofit().create(UserService.class);
        return new FollowingsPresenter(
                userService, this, AccountManager.getInstance(getActivity(),
                ((BaseActivity) getActivity()).getGson()));
    }

    @Override
    public void showMessageDialog(@StringRes int text) {
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void populateView(ArrayList<User> usersList) {
        // Appends rather than replaces, so pages pile up in the order their responses arrive.
        this.usersList.addAll(usersList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the rows shown and reloads page 1; paging starts again.
     */
    @OnClick(R.id.toolbar_refresh)
    void clickRefreshIcon() {
        usersList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 0;
        previousTotal = 0;
        loading = true;
        if (follow.equals("Following")) {
            title.setText("Following");
            mPresenter.getFollowings(userUuid, 1, 10);
        } else {
            title.setText("Followers");
            mPresenter.getFollowers(userUuid, 1, 10);
        }
    }

    @OnClick(R.id.toolbar_hambuger)
    void clickMenuIcon() {
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }
}
