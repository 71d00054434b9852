/*
 * Holds one song's data as a serializable bean that moves between a database Cursor row and
 * ContentValues. The Cursor constructor and parseToContentValues use the same ten column-name
 * constants, so a row written from the ContentValues and read back through a Cursor restores those
 * ten fields. The other String fields are reached only through their setters and getters and are
 * never read from or written to a row here. Flags such as isSaled, isApproved and isPresent are
 * kept as Strings, not booleans, so callers compare text values.
 */
package com.ixbevik.mms3.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class SongObj implements Serializable {
    /**
     * Column names shared by the Cursor constructor and parseToContentValues, so renaming one
     * changes both the read and the write side. COLUMN_IS_SALE maps to the column is_scaled and to
     * the field isSaled, so these three names all differ.
     */
    public static final String COLUMN_SONG_ID = "uniq_idx";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_ENG_TITLE = "eng_title";
    public static final String COLUMN_FEATURING_ARTISTS = "artist";
    public static final String COLUMN_DEMO_FILE = "demo_file";
    public static final String COLUMN_ALBUM_ID = "album_id";
    public static final String COLUMN_IS_SALE = "is_scaled";
    public static final String COLUMN_IS_APPROVED = "is_approved";
    public static final String COLUMN_IS_PRESENT = "is_present";
    public static final String COLUMN_VERSION = "version";
    /**
     * Of these fields, only the ten with a COLUMN_ constant are loaded from or stored into a row;
     * the rest are set and read only through their accessors.
     */
    private String songID;
    private String title;
    private String engTitle;
    private String featuringArtists;
    private String musicFile;
    private String demoFile;
    private String studioID;
    private String bandID;
    private String albumID;
    private String length;
    private String engineer;
    private String genres;

    private String isSaled;
    private String isApproved;
    private String producerID;
    private String isCopy;
    private String isSingle;
    private String notForSale;
    private String mmsLyricsFile;
    private String isPending;
    private String isPresent;
    /**
     * The only numeric field: it is read with getInt and stored as an Integer, and it stays 0 on
     * an instance from the no-argument constructor until it is set.
     */
    private int version;

    /**
     * Expects the cursor to be positioned on a row already; each value is looked up by column name
     * through getColumnIndex, so the column order of the query does not matter.
     */
    public SongObj(Cursor cursor) {
        // Only these ten columns are read. musicFile, studioID, bandID, length, engineer, genres,
        // producerID, isCopy, isSingle, notForSale, mmsLyricsFile and isPending stay null.
        this.setSongID(cursor.getString(cursor.getColumnIndex(COLUMN_SONG_ID)));
        this.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        this.setEngTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ENG_TITLE)));
        this.setFeaturingArtists(cursor.getString(cursor.getColumnIndex(COLUMN_FEATURING_ARTISTS)));
        this.setDemoFile(cursor.getString(cursor.getColumnIndex(COLUMN_DEMO_FILE)));
        this.setAlbumID(cursor.getString(cursor.getColumnIndex(COLUMN_ALBUM_ID)));
        this.setVersion(cursor.getInt(cursor.getColumnIndex(COLUMN_VERSION)));
        this.setIsSaled(cursor.getString(cursor.getColumnIndex(COLUMN_IS_SALE)));
        this.setIsApproved(cursor.getString(cursor.getColumnIndex(COLUMN_IS_APPROVED)));
        this.setIsPresent(cursor.getString(cursor.getColumnIndex(COLUMN_IS_PRESENT)));

    }

    /**
     * Leaves every String field null and version 0, for building an instance field by field
     * through the setters.
     */
    public SongObj() {

    }

    public String getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(String isPresent) {
        this.isPresent = isPresent;
    }

    public String getSongID() {
        return songID;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEngTitle() {
        return engTitle;
    }

    public void setEngTitle(String engTitle) {
        this.engTitle = engTitle;
    }

    public String getFeaturingArtists() {
        return featuringArtists;
    }

    public void setFeaturingArtists(String featuringArtists) {
        this.featuringArtists = featuringArtists;
    }

    public String getMusicFile() {
        return musicFile;
    }

    public void setMusicFile(String musicFile) {
        this.musicFile = musicFile;
    }

    public String getDemoFile() {
        return demoFile;
    }

    public void setDemoFile(String demoFile) {
        this.demoFile = demoFile;
    }

    public String getStudioID() {
        return studioID;
    }

    public void setStudioID(String studioID) {
        this.studioID = studioID;
    }

    public String getBandID() {
        return bandID;
    }

    public void setBandID(String bandID) {
        this.bandID = bandID;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getEngineer() {
        return engineer;
    }

    public void setEngineer(String engineer) {
        this.engineer = engineer;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getIsSaled() {
        return isSaled;
    }

    public void setIsSaled(String isSaled) {
        this.isSaled = isSaled;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public String getProducerID() {
        return producerID;
    }

    public void setProducerID(String producerID) {
        this.producerID = producerID;
    }

    public String getIsCopy() {
        return isCopy;
    }

    public void setIsCopy(String isCopy) {
        this.isCopy = isCopy;
    }

    public String getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(String isSingle) {
        this.isSingle = isSingle;
    }

    public String getNotForSale() {
        return notForSale;
    }

    public void setNotForSale(String notForSale) {
        this.notForSale = notForSale;
    }

    public String getMmsLyricsFile() {
        return mmsLyricsFile;
    }

    public void setMmsLyricsFile(String mmsLyricsFile) {
        this.mmsLyricsFile = mmsLyricsFile;
    }

    public String getIsPending() {
        return isPending;
    }

    public void setIsPending(String isPending) {
        this.isPending = isPending;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Builds insert or update values from the same ten columns the Cursor constructor reads; a
     * null field is put as a null value rather than left out, and version goes in as an Integer.
     */
    public ContentValues parseToContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SONG_ID, this.getSongID());
        values.put(COLUMN_TITLE, this.getTitle());
        values.put(COLUMN_ENG_TITLE, this.getEngTitle());
        values.put(COLUMN_FEATURING_ARTISTS, this.getFeaturingArtists());
        values.put(COLUMN_DEMO_FILE, this.getDemoFile());
        values.put(COLUMN_ALBUM_ID, this.getAlbumID());
        values.put(COLUMN_IS_SALE, this.getIsSaled());
        values.put(COLUMN_IS_APPROVED, this.getIsApproved());
        values.put(COLUMN_IS_PRESENT, this.getIsPresent());
        values.put(COLUMN_VERSION, this.getVersion());
        return values;
    }
}
