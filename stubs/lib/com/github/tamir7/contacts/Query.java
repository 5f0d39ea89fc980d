// Replacement for tamir7's Contacts library (not served): reads the requested fields of every
// contact from ContactsContract.Data, one row per name, number or address.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Query {
    private final ContentResolver mResolver;
    private final Set<Contact.Field> mFields = EnumSet.noneOf(Contact.Field.class);

    Query(ContentResolver resolver) {
        mResolver = resolver;
    }

    public Query include(Contact.Field... fields) {
        mFields.addAll(Arrays.asList(fields));
        return this;
    }

    public List<Contact> find() {
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1};
        try (Cursor cursor = mResolver.query(ContactsContract.Data.CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact();
                    contacts.put(id, contact);
                }
                if (mFields.contains(Contact.Field.DisplayName) && cursor.getString(2) != null) {
                    contact.displayName = cursor.getString(2);
                }
                String mime = cursor.getString(1);
                String data = cursor.getString(3);
                if (mFields.contains(Contact.Field.PhoneNumber) && CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.phoneNumbers.add(new PhoneNumber(data));
                } else if (mFields.contains(Contact.Field.Email) && CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.emails.add(new Email(data));
                }
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
