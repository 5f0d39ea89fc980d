/*
 * Shows contacts in a searchable, multi-select list and invites the selected ones by SMS and
 * email. Contact data flows only after READ_CONTACTS is granted. Then onAttach attaches this view
 * to the presenter, which calls show with the sorted rows. The item adapter tracks selection and
 * mirrors it into each ContactItem. The done button hands the selected items to
 * ContactActionFactory, and detaching the fragment detaches the view from the presenter.
 */
package com.sybetra.playsnapp.ui.invite;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;
import java.util.List;

public class InviteFragment extends BaseFragment<Contract.Presenter> implements Contract.View {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_search) SearchView search;
    @BindView(R.id.toolbar_title) TextView title;
    /**
     * Given a done icon below and used as the button that sends the invites.
     */
    @BindView(R.id.toolbar_refresh) ImageButton save;

    /**
     * Holds every row and the selection state; the adapters built in onCreateView only wrap it.
     */
    private FastItemAdapter<ContactItem> fastItemAdapter = new FastItemAdapter<>();
    private StickyHeaderAdapter mStickyHeaderAdapter = new StickyHeaderAdapter();
    private ContactActionFactory actionFactory = new ContactActionFactory();

    @Override
    protected Contract.Presenter initPresenter() {
        ContactDataset contactDataset = appInjection().provideContactProvider(getActivity());
        return new Presenter(contactDataset);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Nothing is shown until the user answers. On denial the screen is left through a back
        // press. On grant the presenter starts delivering rows.
        new RxPermissions(getActivity())
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(granted -> {
                    if (!granted) {
                        // oops permission denied
                        getActivity().onBackPressed();
                    } else {
                        mPresenter.attachView(InviteFragment.this);
                    }
                });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fastItemAdapter.withSelectable(true);
        fastItemAdapter.withMultiSelect(true);
        fastItemAdapter.withFilterPredicate((iItem, constraint) -> {
            // True for contacts whose name does not start with the query, ignoring case. For
            // example, the query "an" gives false for "Anna" and true for "Dan".
            return !((ContactItem) iItem).contact.getDisplayName().toLowerCase().startsWith(constraint.toString().toLowerCase());
        });
        fastItemAdapter.withSelectWithItemUpdate(true);
        fastItemAdapter.setHasStableIds(true);
        // Selection state is kept on the items instead of by position.
        fastItemAdapter.withPositionBasedStateManagement(false);
        // Copies the adapter's selection into the item so bindView can show or hide its checkbox.
        fastItemAdapter.withSelectionListener((iItem, selected) -> ((ContactItem) iItem).selected = selected);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite, container, false);
        ButterKnife.bind(this, rootView);
        FastScrollIndicatorAdapter<ContactItem> fastScrollAdapter = new FastScrollIndicatorAdapter<>();
        final StickyRecyclerHeadersDecoration decoration =  new StickyRecyclerHeadersDecoration(mStickyHeaderAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The item adapter is wrapped first by the sticky header adapter and then by the fast
        // scroll adapter. Only the outermost adapter is set on the RecyclerView.
        mRecyclerView.setAdapter(fastScrollAdapter.wrap(mStickyHeaderAdapter.wrap(fastItemAdapter)));
        mRecyclerView.addItemDecoration(decoration);
        // Sticky headers are rebuilt whenever the header adapter reports a full data change.
        mStickyHeaderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });
        final DragScrollBar materialScrollBar = rootView.findViewById(R.id.dragScrollBar);
        materialScrollBar.setHandleColourRes(R.color.colorAccent);
        materialScrollBar.setHandleOffColourRes(R.color.colorAccent);
        materialScrollBar.addIndicator(new AlphabetIndicator(getActivity()), true);

        save.setImageResource(R.drawable.ic_done_white_24dp);
        title.setText("Invite");

        initSearch();

        return rootView;
    }


    private void initSearch() {
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting applies the same filter and also hides the keyboard; returning true
                // marks the submit as handled.
                fastItemAdapter.filter(query);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( search.getWindowToken(), 0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false leaves the default handling in
                // place.
                fastItemAdapter.filter(newText);
                return false;
            }
        });
    }

    @OnClick(R.id.toolbar_refresh)
    void clickSaveIcon() {
        // The selection is copied into a list, and both actions start in turn. So if contacts with
        // phones and contacts with emails are selected, an SMS screen and an email chooser are
        // both launched.
        List<ContactAction> actions = actionFactory.makeAction(getActivity(), new ArrayList<>(fastItemAdapter.getSelectedItems()));
        for (ContactAction action : actions)
            action.start();
    }

    @OnClick(R.id.toolbar_menu)
    void clickMenuIcon() {
        DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        // Toggles the start-side drawer, which belongs to the host activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the presenter's link to this view, which also stops its contact subscription.
        mPresenter.detachView();
    }


    @Override
    public void show(List<ContactItem> contacts) {
        // Rows are appended to what the adapter already holds.
        fastItemAdapter.add(contacts);
    }
}
