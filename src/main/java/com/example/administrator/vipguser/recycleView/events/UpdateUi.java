/*
 * Holds one boolean flag, false until set, read and written through a getter and setter.
 */
package com.example.administrator.vipguser.recycleView.events;

public class UpdateUi {
    boolean isUpdateNewComment;

    public boolean isUpdateNewComment() {
        return isUpdateNewComment;
    }

    public void setIsUpdateNewComment(boolean isUpdateNewComment) {
        this.isUpdateNewComment = isUpdateNewComment;
    }
}
