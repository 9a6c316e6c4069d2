package com.example.administrator.vipguser.beans.ProductStore;

import java.util.List;

/**
 * One group of the product store, holding its sub-stores.
 */
public class StoreParent {
    private List<StoreChild> childrens;

    public StoreParent() {
    }

    public List<StoreChild> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<StoreChild> childrens) {
        this.childrens = childrens;
    }
}
