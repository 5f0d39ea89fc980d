package com.sybetra.playsnapp.data;

/**
 * A single item under the JSON key "item".
 */
public class GenericItemResponse<T> {
    public T item;

    public T getItem() {
        return item;
    }
}
