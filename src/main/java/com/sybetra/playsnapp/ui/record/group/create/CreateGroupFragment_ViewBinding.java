/*
 * Connects CreateGroupFragment's annotated fields and click methods to the views of its layout.
 * The constructor looks up each id in source, casts the view into the target's field and attaches
 * debounced click listeners that call the fragment's methods. unbind nulls those fields and
 * listeners so the fragment no longer holds the views. Calling it a second time throws.
 */
package com.sybetra.playsnapp.ui.record.group.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class CreateGroupFragment_ViewBinding<T extends CreateGroupFragment> implements Unbinder {
	protected T target;

	private View recentGroupsView;

	private View createGroupButtonView;

	private View menuView;

	@UiThread
	public CreateGroupFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// The required lookups fail with an error if an id is missing or has the wrong type; the
		// quoted text names the field or method in that error.
		target.usersListView = Utils.findRequiredViewAsType(source, R.id.members_list_view, "field 'usersListView'", ListView.class);
		view = Utils.findRequiredView(source, R.id.toolbar_refresh, "field 'recentGroups' and method 'clickRecentGroups'");
		target.recentGroups = Utils.castView(view, R.id.toolbar_refresh, "field 'recentGroups'", ImageButton.class);
		recentGroupsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickRecentGroups();
			}
		});
		target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'", SearchView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
		view = Utils.findRequiredView(source, R.id.create_group_button, "field 'createGroupButton' and method 'createGroup'");
		target.createGroupButton = Utils.castView(view, R.id.create_group_button, "field 'createGroupButton'", Button.class);
		createGroupButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.createGroup();
			}
		});
		target.addedMembers = Utils.findRequiredViewAsType(source, R.id.added_members, "field 'addedMembers'", RecyclerView.class);
		target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", android.widget.SearchView.class);
		// The menu icon is looked up only for its click method and has no field in the fragment.
		view = Utils.findRequiredView(source, R.id.toolbar_hambuger, "method 'clickMenuIcon'");
		menuView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickMenuIcon();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A null target marks the bindings as already cleared, which is why this.target is reset
		// only at the very end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.usersListView = null;
		target.recentGroups = null;
		target.search = null;
		target.title = null;
		target.createGroupButton = null;
		target.addedMembers = null;
		target.searchView = null;

		// The stored views lose their listeners so they stop calling into the fragment after
		// unbinding.
		recentGroupsView.setOnClickListener(null);
		recentGroupsView = null;
		createGroupButtonView.setOnClickListener(null);
		createGroupButtonView = null;
		menuView.setOnClickListener(null);
		menuView = null;

		this.target = null;
	}
}
