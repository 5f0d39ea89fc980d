/*
 * Shows the chosen group members as a horizontal row of usernames, each with a cancel icon. The
 * adapter keeps the caller's list itself, so a removal here changes that same list, and the
 * caller's additions appear once it calls notifyDataSetChanged.
 */
package com.sybetra.playsnapp.ui.record.group.create;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;

import java.util.List;

public class AddedMembersAdapter extends RecyclerView.Adapter<AddedMembersAdapter.AddedMembersHolder> {

	private List<User> userList;

	public AddedMembersAdapter(List<User> userList) {
		this.userList = userList;
	}

	@Override
	public AddedMembersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.added_member, parent, false);

		return new AddedMembersHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AddedMembersHolder holder, int position) {
		User user = userList.get(position);

		holder.title.setText(user.getUsername());
		// Tapping cancel removes the entry at the position this holder was bound to and redraws
		// every row, so the remaining holders are rebound with their new positions.
		holder.cancel.setOnClickListener(view -> {
			userList.remove(position);
			AddedMembersAdapter.this.notifyDataSetChanged();
		});
	}

	@Override
	public int getItemCount() {
		return userList.size();
	}

	public class AddedMembersHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public ImageView cancel;

		public AddedMembersHolder(View view) {
			super(view);
			title = view.findViewById(R.id.username);
			cancel = view.findViewById(R.id.cancel_member);
		}
	}
}
