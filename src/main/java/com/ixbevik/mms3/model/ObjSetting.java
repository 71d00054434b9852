package com.ixbevik.mms3.model;

/**
 * One row of the settings list.
 */
public class ObjSetting {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
