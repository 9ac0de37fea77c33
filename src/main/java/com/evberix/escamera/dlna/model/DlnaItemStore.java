/*
 * Process-wide holder for the DLNA item lists, created lazily on the first getInstance call and
 * then shared by every caller.
 */
package com.evberix.escamera.dlna.model;

import com.evberix.escamera.dlna.network.Item;

import java.util.ArrayList;
import java.util.List;

public class DlnaItemStore {
    private static DlnaItemStore instance;

    private List<Item> items;
    private List<Item> subItems;

    private List<Item> cachedItems = new ArrayList<Item>();
    /**
     * Both lists start empty, so the getters return an empty list rather than null before anything
     * is set.
     */
    private DlnaItemStore() {
        items = new ArrayList<Item>();
        subItems = new ArrayList<Item>();
    }

    public static synchronized DlnaItemStore getInstance() {
        if (instance == null) {
            instance = new DlnaItemStore();
        }
        return instance;
    }

    /**
     * A null argument is ignored and the previous list kept; a non-null list is stored by
     * reference, so later changes to it show through getItems.
     */
    public void setItems(List<Item> items) {
        if (items != null)
            this.items = items;
    }

    public List<Item> getItems() {
        return this.items;
    }
    public void setSubItems(List<Item> subItems) {
        if (subItems != null)
            this.subItems = subItems;
    }

    public List<Item> getSubItems() {
        return this.subItems;
    }

}
