/*
 * Displays the current user's conversation partners and keeps that list current. On creation it
 * reads the username from the saved account and registers on the RxBus. Once the view exists, it
 * wires up the adapter over a list it shares by reference and asks the presenter for history. Live
 * messages arrive as JSON strings on the "message_received" tag and are parsed into Message
 * objects. They are then passed to the presenter, which calls back through addMessageInList for
 * each name not yet shown.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.chat_pubnub.Message;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends BaseFragment<ConversationListContract.Presenter> implements
        ConversationListContract.View {

    @BindView(R.id.conversation_recycler_view)
    RecyclerView conversationRecyclerView;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.toolbar_search)
    SearchView search;

    private Unbinder unbinder;
    /**
     * This list is shared by reference with the adapter, so additions here show up after
     * notifyDataSetChanged; replace it only together with the adapter.
     */
    private List<String> messages = new ArrayList<>();
    private ConversationListAdapter adapter;
    private String myUserName;
    private LinearLayoutManager llm;

    public ConversationListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The username is read before the view is built because both the adapter and the history
        // request need it.
        myUserName = AccountManager.getInstance(getActivity(),
                ((BaseActivity) getActivity()).getGson()).load().getUsername();
        // Registration here is paired with the unregister in onDestroy, so bus events reach this
        // fragment only between the two.
        RxBus.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        title.setText(R.string.messages);
        search.setVisibility(View.GONE);

        adapter = new ConversationListAdapter(messages, getActivity().getSupportFragmentManager(), myUserName);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        conversationRecyclerView.setLayoutManager(llm);
        conversationRecyclerView.setAdapter(adapter);


        // This runs after the adapter is set, because the presenter's callbacks append to messages
        // and notify the adapter.
        mPresenter.getMessageHistory(((BaseActivity) getActivity()).getGson(), myUserName);
    }

    @Override
    protected ConversationListContract.Presenter initPresenter() {
        return new ConversationListPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void messagesListReceived(List<String> messages) {
        Log.e("TAG", "size: " + messages.size());
        this.messages = messages;

        // A new adapter is built over the replacement list, since the old adapter still points at
        // the previous list.
        adapter = new ConversationListAdapter(messages, getActivity().getSupportFragmentManager(), myUserName);
        conversationRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(tags = {@Tag("message_received")})
    public void messageReceived(String message) {
        Log.e("MESSAGE RECEIVED", message);
        // Parsing uses the activity's Gson, the same instance that is handed to the presenter for
        // history.
        Message msg = ((BaseActivity) getActivity()).getGson().fromJson(message, Message.class);
        if (mPresenter != null) {
            Log.e("MESSAGE sent presenter", message);
            mPresenter.messageReceived(msg);
        }
    }

    @Override
    public void addMessageInList(String name) {
        messages.add(name);
        adapter.notifyDataSetChanged();
        // Scrolls to the new last row; with three names already shown, the added one is at index
        // 3.
        llm.scrollToPosition(messages.size() - 1);
    }

    @OnClick(R.id.drawer_menu_icon)
    void clickMenuIcon() {
        // Toggles the activity's navigation drawer on its start edge.
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
