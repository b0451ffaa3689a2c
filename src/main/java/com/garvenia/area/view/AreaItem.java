/*
 * Holds a list entry's type, id and name.
 */
package com.garvenia.area.view;

import com.dradenix.areamanagement.entity.ITEM_TYPE;

public class AreaItem {

    private final String name;
    private ITEM_TYPE type;
    private final long id; //cityid

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AreaItem(ITEM_TYPE type, long id, String name) {
        this.id = id;
        this.name = name;
        this.type = type;

    }

    /**
     * True only when both id and name match; names compare null-safely, and type is ignored.
     */
    public boolean isSameAs(AreaItem entry) {
        return entry != null && entry.getId() == id && (name == null ? entry.getName() == null : name.equals(entry.getName()));
    }
}
