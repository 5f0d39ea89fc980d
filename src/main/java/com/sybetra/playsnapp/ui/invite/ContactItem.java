/*
 * Wraps one Contact as a FastAdapter row showing its name, one phone number or email address, and
 * a checkbox. The selected flag is written by the fragment's selection listener and read in
 * bindView. As a result, the checkbox appears only on selected rows.
 */
package com.sybetra.playsnapp.ui.invite;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Email;
import com.github.tamir7.contacts.PhoneNumber;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.sybetra.playsnapp.R;

import java.util.List;

class ContactItem extends AbstractItem<ContactItem, ContactItem.ContactHolder> {
    Contact contact;
    boolean selected;

    public ContactItem(Contact contact) {
        this.contact = contact;
    }

    @Override
    public int getType() {
        // A view id serves as the item type, so every contact row shares one type.
        return R.id.contactItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.invite_item;
    }

    @Override
    public void bindView(ContactHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.displayName.setText(contact.getDisplayName());
        holder.phoneOrEmail.setText(phoneOrEmail(contact));
        // An unselected row hides the checkbox entirely instead of showing it unchecked.
        holder.selected.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.selected.setChecked(selected);
    }

    String phoneOrEmail(Contact contact) {
        // Returns the first phone number if there is one, otherwise the first email address,
        // otherwise an empty string.
        return contact.getPhoneNumbers().size() > 0 ? contact.getPhoneNumbers().get(0).getNumber() :
                contact.getEmails().size() > 0 ? contact.getEmails().get(0).getAddress() : "";

    }

    @Override
    public void unbindView(ContactHolder holder) {
        super.unbindView(holder);
        // Only the texts are cleared; the checkbox is set again by the next bindView.
        holder.displayName.setText(null);
        holder.phoneOrEmail.setText(null);
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.displayNameTextview) TextView displayName;
        @BindView(R.id.phoneOrEmailTextview) TextView phoneOrEmail;
        @BindView(R.id.checkBox) CheckBox selected;

        public ContactHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
