/*
 * Shows a list of users as rows of the added_member layout, each with its username and with the
 * cancel icon always hidden. The adapter keeps the caller's list itself, so the caller must call a
 * notify method after changing it.
 */
package com.sybetra.playsnapp.ui.record.group.recent;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;

import java.util.List;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.AddedMembersHolder>{
    private List<User> userList;

    /**
     * Caches the username text and cancel icon, looked up once per inflated row.
     */
    public class AddedMembersHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public ImageView cancel;
        public AddedMembersHolder(View convertView){
            super(convertView);
            title = convertView.findViewById(R.id.username);
            cancel = convertView.findViewById(R.id.cancel_member);
        }

    }

    public GroupMembersAdapter(List<User> userList){
        this.userList = userList;
    }
    @Override
    public GroupMembersAdapter.AddedMembersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated with the parent for layout parameters but not attached, since the RecyclerView
        // attaches rows itself.
        View view = layoutInflater.inflate(R.layout.added_member, parent, false);

        return new AddedMembersHolder(view);
    }

    @Override
    public void onBindViewHolder(AddedMembersHolder holder, int position) {
        User user = userList.get(position);

        holder.title.setText(user.getUsername());
        holder.cancel.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
