/*
 * Builds the create-group screen: a searchable list of users above a horizontal strip of members
 * picked from it, then a chat request that names the logged-in account as master and the picked
 * users as slaves. Search text goes to the presenter, which sends results back through
 * populateView. Picks live in addedUsersList, the same list AddedMembersAdapter shows and edits.
 * The toolbar's refresh button opens the recent-groups screen and its menu icon toggles the
 * navigation drawer.
 */
package com.sybetra.playsnapp.ui.record.group.create;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.chat.CreateChat;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.networking.video.ChatService;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.sybetra.playsnapp.ui.record.group.recent.RecentGroupsFragment;

import java.util.ArrayList;

public class CreateGroupFragment extends BaseFragment<CreateGroupContract.Presenter>
    implements CreateGroupContract.View {

  @BindView(R.id.members_list_view) ListView usersListView;
  @BindView(R.id.toolbar_refresh) ImageButton recentGroups;
  @BindView(R.id.toolbar_search) SearchView search;
  @BindView(R.id.toolbar_title) TextView title;
  @BindView(R.id.create_group_button) Button createGroupButton;
  @BindView(R.id.added_members) RecyclerView addedMembers;
  @BindView(R.id.search_view) android.widget.SearchView searchView;

  private GroupListAdapter adapter;
  private AddedMembersAdapter addedUsersAdapter;
  /**
   * Both lists are cleared and refilled in place, never reassigned, because the adapters are built
   * with these same instances.
   */
  private ArrayList<User> usersList = new ArrayList<>();
  private ArrayList<User> addedUsersList = new ArrayList<>();

  @Override public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_create_group, container, false);
    ButterKnife.bind(this, rootView);

    // The toolbar is reused: the refresh button gets the following icon, and the toolbar search is
    // hidden because this screen has its own search_view.
    recentGroups.setImageResource(R.drawable.ic_action_following);
    search.setVisibility(View.GONE);
    title.setText("Create group");

    initPresenter();

    adapter = new GroupListAdapter(getActivity(), usersList);
    addedUsersAdapter = new AddedMembersAdapter(addedUsersList);
    usersListView.setAdapter(adapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    // Stacking from the end, together with scrollToPosition below, keeps the newest pick in view
    // at the right end of the strip.
    layoutManager.setStackFromEnd(true);
    addedMembers.setLayoutManager(layoutManager);
    addedMembers.setAdapter(addedUsersAdapter);

    // A group holds at most 5 added members
    usersListView.setOnItemClickListener((adapterView, view, position, id) -> {
      if (addedUsersList.size() < 5) {
        // contains uses User.equals, so a duplicate is whatever that method treats as equal. With
        // 4 members a fifth tap adds one and the size becomes 5, and any later tap is refused by
        // the size check above.
        if (addedUsersList.contains((User) usersListView.getItemAtPosition(position))){
          Toast.makeText(getActivity(), "You already added this member", Toast.LENGTH_SHORT).show();
        } else {
          addedUsersList.add((User) usersListView.getItemAtPosition(position));
          addedUsersAdapter.notifyDataSetChanged();
          addedMembers.scrollToPosition(addedUsersList.size()-1);
          // The create button appears after the first member is added.
          createGroupButton.setVisibility(View.VISIBLE);
        }
      } else {
        Toast.makeText(getActivity(), "You can't add more than 5 members in a group", Toast.LENGTH_SHORT).show();
      }
    });

    searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextSubmit(String query) {
        // Both a submit and each text change ask for at most 100 matching users. Returning false
        // leaves the SearchView's default handling in place.
        mPresenter.getUsers(100, query);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        return false;
      }

      @Override public boolean onQueryTextChange(String newText) {
        mPresenter.getUsers(100, newText);
        return false;
      }
    });

    return rootView;
  }

  @OnClick(R.id.toolbar_hambuger) void clickMenuIcon() {
    DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      drawer.openDrawer(Gravity.START);
    }
  }

  @OnClick(R.id.create_group_button) void createGroup() {
    CreateChat createChat = new CreateChat();
    // The master is the logged-in user's UUID from AccountManager, which needs the host activity
    // to be a BaseActivity to supply its Gson.
    createChat.setMaster(AccountManager.getInstance(getActivity(), ((BaseActivity) getActivity()).getGson()).load().getUserUUID());

    ArrayList<String> slavesUuid = new ArrayList<>();
    // Slaves are the added users' UUIDs in the order they were picked; the full User list is
    // passed alongside them.
    for (int i = 0; i < addedUsersList.size(); i++) {
      slavesUuid.add(addedUsersList.get(i).getUserUUID());
    }

    createChat.setSlaves(slavesUuid);
    mPresenter.createChat(createChat, addedUsersList);
  }

  @OnClick(R.id.toolbar_refresh) void clickRecentGroups() {
    FragmentManager manager = getFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    RecentGroupsFragment fragment = new RecentGroupsFragment();
    // The recent-groups fragment is added on top of this one rather than replacing it, and it goes
    // on the back stack, so Back returns here. The last two animations play when it is popped.
    transaction
      .setCustomAnimations(
        R.anim.enter_from_right,
        R.anim.exit_to_left,
        R.anim.enter_from_right,
        R.anim.exit_to_right)
      .add(R.id.frame_container, fragment, "RecentGroupsFragment")
      .addToBackStack("RecentGroupsFragment")
      .commit();
  }

  @Override public void showMessageDialog(String message) {
    new AlertDialog.Builder(getActivity()).setMessage(message)
      .setNegativeButton("OK", null)
      .setCancelable(true)
      .show();
  }

  @Override public void showMessageDialog(@StringRes int messageId) {
    new AlertDialog.Builder(getActivity()).setMessage(messageId)
      .setNegativeButton("OK", null)
      .setCancelable(true)
      .show();
  }

  @Override public void setLoadingIndicator(boolean loading) {

  }

  @Override public void populateView(ArrayList<User> usersList) {
    this.usersList.clear();
    this.usersList.addAll(usersList);
    adapter.notifyDataSetChanged();
  }

  @Override public void closeView() {
    // Closes by handing off to the activity's Back handling rather than removing the fragment
    // directly.
    getActivity().onBackPressed();
  }

  @Override protected CreateGroupContract.Presenter initPresenter() {
    // Both services come from the host BaseActivity's Retrofit instance, and the presenter
    // receives them together with this fragment as its view.
    UserService userService = ((BaseActivity) getActivity()).getRetrofit().create(UserService.class);
    ChatService chatService = ((BaseActivity) getActivity()).getRetrofit().create(ChatService.class);
    return new CreateGroupPresenter(userService, chatService, this);
  }
}
