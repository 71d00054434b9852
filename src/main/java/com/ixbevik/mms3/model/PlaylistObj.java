/*
 * Mutable holder for one festival playlist: each field is set through its setter and read back by
 * its getter, with no validation, and all four start out null.
 */
package com.ixbevik.mms3.model;

/**
 * Festival playlist from the store's Festival answer (FestivalID, FestivalName, Description, Photo).
 */
public class PlaylistObj {
    /**
     * The id stays the String it was given, so leading zeros or spaces are kept unchanged.
     */
    private String festivalID;
    private String festivalName;
    private String festivalDesc;
    private String festivalImage;

    public String getFestivalID() {
        return festivalID;
    }

    public void setFestivalID(String festivalID) {
        this.festivalID = festivalID;
    }

    public String getFestivalName() {
        return festivalName;
    }

    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }

    public String getFestivalDesc() {
        return festivalDesc;
    }

    public void setFestivalDesc(String festivalDesc) {
        this.festivalDesc = festivalDesc;
    }

    public String getFestivalImage() {
        return festivalImage;
    }

    public void setFestivalImage(String festivalImage) {
        this.festivalImage = festivalImage;
    }
}
