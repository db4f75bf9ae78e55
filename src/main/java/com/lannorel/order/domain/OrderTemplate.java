package com.lannorel.order.domain;

import java.util.ArrayList;

/**
 * An order template (favorite): the template header with its items
 */
public class OrderTemplate extends OrderTemplateHeaderInfo {

    private ArrayList<OrderTemplateItem> items;

    public ArrayList<OrderTemplateItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderTemplateItem> items) {
        this.items = items;
    }
}
