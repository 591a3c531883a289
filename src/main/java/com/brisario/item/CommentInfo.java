/*
 * Holds one comment; time is a long, and the other fields are Strings.
 */
package com.brisario.item;

public class CommentInfo {

    public String content;
    public String status;
    public String userName;
    public String userId;
    public long time;
}
