/*
 * Plain holder for one sub-store's id, name and image, filled through setters after the
 * no-argument constructor; all three are strings that stay null until set, and nothing here checks
 * them.
 */
package com.example.administrator.vipguser.beans.ProductStore;

/**
 * One sub-store of the product store: id, name and image.
 */
public class StoreChild {
    private String id;
    private String name;
    private String img;

    public StoreChild() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
