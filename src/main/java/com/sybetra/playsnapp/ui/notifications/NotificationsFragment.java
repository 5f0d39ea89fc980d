/*
 * Shows a user's notifications in a ListView and pages through them as the user scrolls; the
 * presenter fetches each page and the fragment appends it. The list, its adapter and the paging
 * fields currentPage, previousTotal and loading are shared by onCreateView, the scroll listener,
 * populateNotificationList and the refresh button. loading stays true from a request until the
 * list grows, which keeps the scroll listener from asking for the same page twice.
 */
package com.sybetra.playsnapp.ui.notifications;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.data.notification.Notification;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.ui.BaseFragment;

import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment<NotificationsContract.Presenter> implements NotificationsContract.View {
    private String userUuid;
    @BindView(R.id.notifications_list)
    ListView notificationsListView;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.toolbar_search)
    SearchView search;
    private NotificationListAdapter adapter;
    private ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Highest page counted as received; the next request asks for currentPage + 1.
     */
    private int currentPage = 0;
    private boolean loading = true;
    private int previousTotal = 0;
    /**
     * Number of rows left below the visible ones at which the next page is requested.
     */
    private int visibleThreshold = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, rootView);
        title.setText("Notifications");
        search.setVisibility(View.GONE);
        // The adapter shares the notifications list instance, so later code changes that list in
        // place and then notifies the adapter.
        adapter = new NotificationListAdapter(getActivity(), notifications, mPresenter);
        notificationsListView.setAdapter(adapter);
        // The list and the paging state outlive the view (back from another screen), so the rows
        // are dropped (the list view is told, so its first scroll event counts no stale rows) and
        // paging starts again from page 1.
        notifications.clear();
        adapter.notifyDataSetChanged();
        currentPage = 0;
        previousTotal = 0;
        loading = true;
        AccountManager accountManager = AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson());
        // The user UUID comes from the stored logged-in account, not from fragment arguments.
        userUuid = accountManager.load().getUserUUID();
        // Pages are 1-based here and hold 10 rows each.
        mPresenter.getNotifications(userUuid, 1, 10);
        notificationsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loading) {
                    // A larger row count means the pending page arrived: after the first load,
                    // totalItemCount 10 > previousTotal 0, so previousTotal becomes 10 and
                    // currentPage 1. A page that adds no rows leaves loading true, so no further
                    // page is requested.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                        currentPage++;
                    }
                }
                // With 10 rows and 6 visible from row 0, 10 - 6 = 4 <= 0 + 5 holds, so page 2 is
                // requested even with the list still at its top.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Near the end of the list: request the next page
                    mPresenter.getNotifications(userUuid, currentPage + 1, 10);
                    loading = true;
                }
            }
        });
        return rootView;
    }

    @OnClick(R.id.toolbar_hambuger)
    void clickMenuIcon() {
        // The drawer lives in the host activity's layout, not in this fragment's.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    @Override
    public void showMessageDialog(@StringRes int message) {

    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void populateNotificationList(ArrayList<Notification> notificationsList) {
        // Appends, so pages pile up in the order they arrive; the clears in onCreateView and the
        // refresh button are what keep pages from repeating.
        notifications.addAll(notificationsList);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.toolbar_refresh)
    void clickRefreshIcon() {
        // Clearing before the request keeps page 1 from appearing twice; paging starts again.
        notifications.clear();
        adapter.notifyDataSetChanged();
        currentPage = 0;
        previousTotal = 0;
        loading = true;
        mPresenter.getNotifications(userUuid, 1, 10);
    }

    @Override
    protected NotificationsContract.Presenter initPresenter() {
        // The service comes from the host activity's Retrofit instance, so the host must be a
        // BaseActivity.
        UserService userService = ((BaseActivity) getActivity()).getRetrofit().create(UserService.class);
        return new NotificationPresenter(userService, this);
    }
}
