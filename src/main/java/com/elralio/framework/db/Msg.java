/*
 * Holds one stored message: row id, user, title, content, time and read state. Each field is a
 * nullable wrapper, so a NULL column reads back as null instead of a default.
 */
package com.elralio.framework.db;

/**
 * Entity mapped to table "MSG".
 */
public class Msg {

    /**
     * Null before the first insert, after which MsgDao sets it to the new row id.
     */
    private Long id;
    private String user;
    private String title;
    private String content;
    private Long time;
    /**
     * Stored as 1 or 0, and null leaves the column NULL.
     */
    private Boolean readState;

    public Msg() {
    }

    public Msg(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order in MsgDao.Properties.
     */
    public Msg(Long id, String user, String title, String content, Long time, Boolean readState) {
        this.id = id;
        this.user = user;
        this.title = title;
        this.content = content;
        this.time = time;
        this.readState = readState;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Boolean getReadState() {
        return readState;
    }

    public void setReadState(Boolean readState) {
        this.readState = readState;
    }
}
