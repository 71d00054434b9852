package com.ixbevik.mms3.model;

/**
 * One group of the bought-songs list ("Downloaded Songs" or "Not Downloaded Yet") and its key.
 */
public class SongCategory {
    private String title;
    private int id;

    public SongCategory(String title, int id) {
        setData(title, id);
    }

    public void setData(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
