/*
 * Loads contacts once, sorts them by display name and hands them to each attached view as
 * ContactItem rows on the main thread.
 */
package com.sybetra.playsnapp.ui.invite;

import android.support.annotation.NonNull;

import com.github.tamir7.contacts.Contact;
import com.sybetra.playsnapp.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

final class Presenter extends BasePresenter<Contract.View> implements Contract.Presenter {
    private final ContactDataset contactDataset;
    /**
     * Built once in the constructor. cache() runs the load and sort on the first subscription and
     * replays the same list, with the same ContactItem objects, to every later one.
     */
    private final Single<List<ContactItem>> contacts;

    public Presenter(ContactDataset contactDataset) {
        this.contactDataset = contactDataset;
        this.contacts = contactDataset.getContacts()
                .flatMap(contacts -> Observable.fromIterable(contacts))
                .sorted((Contact o1, Contact o2) -> o1.getDisplayName().compareTo(o2.getDisplayName()))
                .map(contact -> new ContactItem(contact))
                .toList()
                .cache()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void attachView(@NonNull Contract.View view) {
        super.attachView(view);
        // Errors are only printed; the view gets no call. detachView disposes the subscription.
        composite.add(contacts.subscribe(view::show, throwable -> throwable.printStackTrace()));
    }
}
