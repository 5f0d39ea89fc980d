package com.sybetra.playsnapp.data;

import io.reactivex.Observable;

/**
 * Data access object
 *
 * @param <T> type of data
 */
public interface Dao<T> {
    /**
     * Implementations here save one value, replacing any earlier one.
     */
    void set(T item);

    /**
     * Implementations here read storage at call time and emit that single value.
     */
    Observable<T> get();

    void clear();
}
