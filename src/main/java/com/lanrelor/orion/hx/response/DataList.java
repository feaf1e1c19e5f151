/*
 * Wraps the list of parsed callback items; items stays null until setItems is called.
 */
package com.lanrelor.orion.hx.response;

import java.util.List;

public class DataList {
    private List<CallbackInfo> items;
    public List<CallbackInfo> getItems() {
        return items;
    }

    public void setItems(List<CallbackInfo> items) {
        this.items = items;
    }


}
