/*
 * Plain holder for one song's details: whoever fills it sets each field through its setter and
 * readers take the values back through the getters, with no checks, conversion or link between
 * fields.
 */
package com.ixbevik.mms3.model;

/**
 * Song detail from the store's SongCollection answer. All values are kept as the Strings the XML
 * holds, songCount included.
 */
public class ObjSongDetail {
    /**
     * No field has a default, so each getter returns null until its setter has run, and nothing
     * records which fields were filled.
     */
    private String songId;
    private String albumId;
    private String songTitle;
    private String demoFilePath;
    private String albumTitle;
    private String artistEnglishName;
    private String composerName;
    private String albumCoverx170;
    /**
     * Kept as text, so a count needed as a number must be parsed by the reader, and a non-numeric
     * value is stored as given.
     */
    private String songCount;
    /**
     * The two prices are separate fields; setting one never converts or updates the other.
     */
    private String musicPriceKyat;
    private String musicPriceUS;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getDemoFilePath() {
        return demoFilePath;
    }

    public void setDemoFilePath(String demoFilePath) {
        this.demoFilePath = demoFilePath;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getArtistEnglishName() {
        return artistEnglishName;
    }

    public void setArtistEnglishName(String artistEnglishName) {
        this.artistEnglishName = artistEnglishName;
    }

    public String getComposerName() {
        return composerName;
    }

    public void setComposerName(String composerName) {
        this.composerName = composerName;
    }

    public String getAlbumCoverx170() {
        return albumCoverx170;
    }

    public void setAlbumCoverx170(String albumCoverx170) {
        this.albumCoverx170 = albumCoverx170;
    }

    public String getSongCount() {
        return songCount;
    }

    /**
     * Takes the value unchanged: no trimming and no number check happen here.
     */
    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public String getMusicPriceKyat() {
        return musicPriceKyat;
    }

    public void setMusicPriceKyat(String musicPriceKyat) {
        this.musicPriceKyat = musicPriceKyat;
    }

    public String getMusicPriceUS() {
        return musicPriceUS;
    }

    public void setMusicPriceUS(String musicPriceUS) {
        this.musicPriceUS = musicPriceUS;
    }
}
