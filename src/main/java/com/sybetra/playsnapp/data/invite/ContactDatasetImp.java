/*
 * Lists device contacts as an Observable that reads lazily off the main thread.
 */
package com.sybetra.playsnapp.data.invite;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.sybetra.playsnapp.ui.invite.ContactDataset;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class ContactDatasetImp implements ContactDataset {
    @Override
    public Observable<List<Contact>> getContacts(){
        // fromCallable defers the query until subscription, and subscribeOn moves it onto the io
        // pool, so calling getContacts alone reads nothing.
        return Observable.fromCallable(this::readContacts).subscribeOn(Schedulers.io());
    }

    final List<Contact> readContacts() {

        // Only display name, email and phone number are loaded for each contact, which keeps the
        // query smaller.
        return Contacts.getQuery()
                .include(Contact.Field.DisplayName, Contact.Field.Email, Contact.Field.PhoneNumber)
                .find();
    }
}
