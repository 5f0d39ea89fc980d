/*
 * Shows the user's recent group chats in a list under a toolbar whose refresh and search controls
 * are hidden. On creation it binds views, attaches an adapter to a list it owns, builds its
 * presenter and requests up to 500 chats. The presenter answers through populateView or a message
 * dialog. The toolbar's menu button toggles the activity's navigation drawer.
 */
package com.sybetra.playsnapp.ui.record.group.recent;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.chat.ChatSessions;
import com.sybetra.playsnapp.networking.video.ChatService;
import com.sybetra.playsnapp.ui.BaseFragment;

import java.util.ArrayList;

public class RecentGroupsFragment extends BaseFragment<RecentGroupsContract.Presenter> implements RecentGroupsContract.View {

    @BindView(R.id.recent_groups_list)
    ListView groups;
    @BindView(R.id.toolbar_refresh)
    ImageButton save;
    @BindView(R.id.toolbar_search)
    SearchView search;
    @BindView(R.id.toolbar_title)
    TextView title;
    private RecentGroupsAdapter adapter;
    private ArrayList<ChatSessions> chats = new ArrayList<>();
    private Unbinder unbinder;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_groups, container, false);
        // Kept so onDestroyView can release the bindings; the bound fields are only usable between
        // this call and unbind.
        unbinder = ButterKnife.bind(this, rootView);

        save.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        title.setText("Recent groups");

        // The adapter gets the chats list itself, which populateView later refills in place.
        adapter = new RecentGroupsAdapter(getActivity(), chats);
        groups.setAdapter(adapter);

        initPresenter();
        // Requests up to 500 chats right after the presenter is built; the reply arrives later on
        // the main thread.
        mPresenter.getChats(500);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.toolbar_hambuger)
    void clickMenuIcon() {
        // The drawer lives in the hosting activity's layout, not in this fragment's view.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void showMessageDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setNegativeButton("OK", null)
                .setCancelable(true);

        builder.show();
    }

    @Override
    public void showMessageDialog(@StringRes int content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setNegativeButton("OK", null)
                .setCancelable(true);

        builder.show();
    }

    @Override
    public void setLoadingIndicator(boolean loading) {

    }

    @Override
    public void populateView(ArrayList<ChatSessions> chatSessions) {
        // Clears and refills the same list instead of replacing it, so the adapter keeps its
        // reference and notifyDataSetChanged redraws the new rows.
        chats.clear();
        chats.addAll(chatSessions);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RecentGroupsContract.Presenter initPresenter(){
        // Casts the host to BaseActivity to reach its Retrofit instance; any other host fails with
        // ClassCastException.
        ChatService service = ((BaseActivity)getActivity()).getRetrofit()
                .create(ChatService.class);
        return new RecentGroupsPresenter(service, this);
    }
}
