/*
 * Serializable comment with id, role id, author nickname, text, creation time and sex; equality
 * and hashing are defined over id, time, nickname and text only.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import java.io.Serializable;

/**
 * A comment; two comments are the same when id, time, author and text agree.
 */
public class Comment implements Serializable {

    private long id;
    private long roleId;
    private String nickName;
    private String comment;
    private long ctime;
    private int sex;

    public void setId(long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * roleId and sex are left out, so two comments matching in id, ctime, nickName and comment are
     * equal even with different roles; a null name or text compares equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Comment)) {
            return false;
        }
        Comment c = (Comment) o;
        return id == c.id && ctime == c.ctime && java.util.Objects.equals(nickName, c.nickName)
                && java.util.Objects.equals(comment, c.comment);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal comments hash alike.
        return java.util.Objects.hash(id, ctime, nickName, comment);
    }
}
