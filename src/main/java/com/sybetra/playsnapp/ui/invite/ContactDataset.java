/*
 * Supplies contacts as an Observable that emits lists of them.
 */
package com.sybetra.playsnapp.ui.invite;

import com.github.tamir7.contacts.Contact;

import io.reactivex.Observable;

import java.util.List;

public interface ContactDataset {

    Observable<List<Contact>> getContacts();
}
