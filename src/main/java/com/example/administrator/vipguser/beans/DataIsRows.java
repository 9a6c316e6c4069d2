package com.example.administrator.vipguser.beans;

import java.util.List;

/**
 * A page of a list as the server sends it: data.rows.
 */
public class DataIsRows<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
