/*
 * Turns contacts into invite actions that open an SMS screen or an email chooser. A single contact
 * gets one action, chosen by what data it holds. A list of selected items gets one SMS action and
 * one email action together. EmptyAction stands in when a contact has no phone number and no
 * usable email address. Email validity is checked the same way here and in EmailAction, which
 * relies on that check having already passed.
 */
package com.sybetra.playsnapp.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Email;
import com.github.tamir7.contacts.PhoneNumber;
import com.sybetra.playsnapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ContactActionFactory {

    /**
     * Phone wins over email, so a contact with both a number and an address gets a PhoneAction. A
     * contact whose only addresses fail the pattern gets an EmptyAction.
     */
    ContactAction makeAction(Context context, Contact contact) {
        return contact.getPhoneNumbers().size() > 0 ? new PhoneAction(context, Collections.singletonList(contact)) :
                contact.getEmails().size() > 0 && validEmails(contact.getEmails()) ? new EmailAction(context, Collections.singletonList(contact)) : new EmptyAction(context, contact);
    }

    /**
     * A contact with both a phone number and a valid address lands in both lists, so both screens
     * open for it. With no selection, both actions are built empty and their start() does nothing.
     */
    List<ContactAction> makeAction(Context context, List<ContactItem> contacts) {
        List<Contact> phones = new ArrayList<>();
        for (ContactItem contact : contacts)
            if (contact.contact.getPhoneNumbers().size() > 0) phones.add(contact.contact);
        List<Contact> emails = new ArrayList<>();
        for (ContactItem contact : contacts)
            if (contact.contact.getEmails().size() > 0 && validEmails(contact.contact.getEmails()))
               emails.add(contact.contact);
        return Arrays.asList(new PhoneAction(context, phones), new EmailAction(context, emails));
    }

    private boolean validPhones(List<PhoneNumber> phones) {
        boolean valid = false;
        for (PhoneNumber phone : phones)
            if (PhoneNumberUtils.isGlobalPhoneNumber(phone.getNumber())) valid = true;
        return valid;
    }

    /**
     * True when at least one address is non-empty and matches Patterns.EMAIL_ADDRESS; an empty
     * list gives false.
     */
    private boolean validEmails(List<Email> emails) {
        boolean valid = false;
        for (Email email : emails) {
            String emailString = email.getAddress();
            if (!TextUtils.isEmpty(emailString) && Patterns.EMAIL_ADDRESS.matcher(emailString).matches()){
                valid = true;
            }
        }
        return valid;
    }

    private class EmailAction extends ContactAction {
        private final String[] mailTo;

        /**
         * Takes the first address of each contact that passes the checks of validEmails.
         */
        EmailAction(Context context, List<Contact> contacts) {
            super(context);
            // There is one slot per contact. Both factory methods pass only contacts that passed
            // validEmails, so each slot is filled below.
            this.mailTo = new String[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                for (Email email : contact.getEmails()) {
                    String address = email.getAddress();
                    // The null check keeps the first matching address and skips any later ones.
                    if (mailTo[i] == null && !TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address).matches())
                        mailTo[i] = address;
                }
            }
        }

        public void start() {
            if (mailTo.length != 0) {
                // Recipients go in EXTRA_EMAIL rather than in the mailto URI, and the chooser lets
                // the user pick the mail app.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, mailTo);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.join_me_message));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\nSent from my Android");
                context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email)));
            }
        }
    }

    private class PhoneAction extends ContactAction {
        private String phones;

        PhoneAction(Context c, List<Contact> contacts) {
            super(c);
            StringBuilder builder = new StringBuilder();
            for (Contact contact : contacts) {
                // Only each contact's first number is used, each followed by a semicolon; for
                // example, two contacts give "111;222;". Both callers pass only contacts that have
                // a number, so get(0) has an element.
                builder.append(contact.getPhoneNumbers().get(0).getNumber());
                builder.append(";");
            }
            this.phones = builder.toString();
        }

        public void start() {
            // An empty string means no contacts were given, so nothing opens. Otherwise the whole
            // joined list goes into one sms: URI, with the invite text as the body.
            if (phones.length() != 0) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phones));
                sendIntent.putExtra("sms_body", context.getString(R.string.join_me_message));
                context.startActivity(sendIntent);
            }
        }
    }

    private static class EmptyAction extends ContactAction {

        EmptyAction(Context context, Contact contact) {
            super(context);
        }

        @Override
        void start() {

        }
    }
}
