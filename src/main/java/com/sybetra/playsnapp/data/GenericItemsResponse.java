package com.sybetra.playsnapp.data;

import java.util.ArrayList;

/**
 * A page of items under the JSON key "items".
 */
public class GenericItemsResponse<T> {
    private ArrayList<T> items = new ArrayList<>();

    public ArrayList<T> getItems() {
        return items;
    }
}
