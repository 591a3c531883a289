/*
 * Keeps three comment lists and a more marker in a singleton created on first use. Each getter
 * returns the live list, so callers add to it and read from it directly.
 */
package com.brisario.model;

import com.brisario.item.CommentListInfo;

import java.util.ArrayList;

public class CommentListModel {

    private static CommentListModel instance = null;
    private ArrayList<CommentListInfo> data = new ArrayList<CommentListInfo>();
    private ArrayList<CommentListInfo> alldata = new ArrayList<CommentListInfo>();
    private ArrayList<CommentListInfo> main_data = new ArrayList<CommentListInfo>();

    /**
     * A String that is null until setMore is called; clear never resets it.
     */
    private String more;

    public synchronized static CommentListModel getInstance() {
        if (instance == null) {
            instance = new CommentListModel();
        }
        return instance;
    }

    public ArrayList<CommentListInfo> getData() {
        return data;
    }

    public ArrayList<CommentListInfo> getAllData() {
        return alldata;
    }

    public ArrayList<CommentListInfo> getMainData() {
        return main_data;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    /**
     * Empties only data; alldata, main_data and more keep their contents.
     */
    public void clear() {
        getData().clear();
    }
}
