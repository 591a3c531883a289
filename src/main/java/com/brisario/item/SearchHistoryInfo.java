/*
 * Holds one search history row for the afinal SQLite mapper, with myId marked as its key column.
 */
package com.brisario.item;

import net.tsz.afinal.annotation.sqlite.Id;

public class SearchHistoryInfo {

    @Id(column = "myId")
    private int myId;
    public String name;

    /**
     * These accessor names do not match the fields: the user-name pair reads and writes name, and
     * the user-id pair reads and writes myId.
     */
    public String getUserName() {
        return name;
    }

    public void setUserName(String userId) {
        name = userId;
    }

    public int getUserId() {
        return myId;
    }

    public void setUserId(int userId) {
        myId = userId;
    }


}
