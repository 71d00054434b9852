package com.ixbevik.mms3.player;

/**
 * A bought song in the player list. songid is the store's song id; id is the MediaStore _ID of
 * the downloaded file, 0 while no stored file has been matched.
 */
public class SongModel {
    private String songid;
    private long id;
    private String title;
    private String artist;

    public SongModel(String songid, long id, String title, String artist) {
        this.songid = songid;
        this.id = id;
        this.title = title;
        this.artist = artist;
    }

    public String getSongid() {
        return songid;
    }

    /**
     * Same value as getId(); callers use both spellings.
     */
    public long getID() {
        return id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
