package com.ixbevik.mms3.model;

/**
 * One album-type row: title is shown, parameter is sent as the "type" extra, albumType is the
 * analytics label.
 */
public class ObjAlbumType {
    private String title;
    private String parameter;
    private String albumType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }
}
