/*
 * Plain holder for one album's data, with a getter and setter per field and no logic or checks, so
 * any field may be null. All fields except songCount and version are strings. AlbumDao and
 * BuyAlbumDao save and restore only albumID, title, albumCoverx170, isMyanmarSong and version. An
 * album read back from the local tables therefore has every other field null and songCount 0.
 */
package com.ixbevik.mms3.model;

/**
 * Album from the store's XML (the children of an Album element) or from the local album tables.
 * pricekyat is filled only by the album-detail answer (PriceKyat); the list answers leave it null.
 * songCount and version are 0 until set.
 */
public class AlbumObj {
    /**
     * Stored as text in uniq_idx; AlbumDao uses it as the key that decides between insert and
     * update.
     */
    private String albumID;
    private String title;
    private String engTitle;
    /**
     * Not kept by the album tables, so it is null for albums loaded from them.
     */
    private String festivalID;
    private String releasedDate;
    private String priceGroupID;
    private String pricekyat;
    /**
     * Never written by AlbumDao; only albumCoverx170 reaches the album_cover column.
     */
    private String albumCover;
    /**
     * Saved to and read back from the album_cover column by AlbumDao.
     */
    private String albumCoverx170;
    private String facebook;
    private String type;
    /**
     * Not stored in the album tables, so it stays 0 after a read from them.
     */
    private int songCount;
    private String artistID;
    private String isSaled;
    private String isApproved;
    private String producerID;
    private String isPublished;
    private String isCopy;
    private String isPresent;
    private String otherShare;
    private String isSingle;
    private String isShown;
    private String notForSale;
    private String mmsLyricsFile;
    private String isPending;
    /**
     * Kept as text in is_myanmar_song and restored with getString, so its value round-trips
     * unchanged.
     */
    private String isMyanmarSong;
    private String isVideoFile;
    private String videoFileTitle;
    private String videoFileID;
    private String isFestivalAlbum;
    private String IAP;
    private String songCode;
    /**
     * Stored in the version column and restored with getInt. AlbumDao.getLastVersion returns the
     * largest of these across the table.
     */
    private int version;

    /**
     * AlbumDao concatenates this with "" for lookups, so a null ID is matched as the text "null".
     */
    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    /**
     * Saved to and restored from the title column; engTitle is not.
     */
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

    public String getFestivalID() {
        return festivalID;
    }

    public void setFestivalID(String festivalID) {
        this.festivalID = festivalID;
    }

    public String getReleasedDate() {
        return releasedDate;
    }

    public void setReleasedDate(String releasedDate) {
        this.releasedDate = releasedDate;
    }

    public String getPriceGroupID() {
        return priceGroupID;
    }

    public void setPriceGroupID(String priceGroupID) {
        this.priceGroupID = priceGroupID;
    }

    public String getPricekyat() {
        return pricekyat;
    }

    public void setPricekyat(String pricekyat) {
        this.pricekyat = pricekyat;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getAlbumCoverx170() {
        return albumCoverx170;
    }

    public void setAlbumCoverx170(String albumCoverx170) {
        // AlbumDao's read path calls this with the album_cover column value.
        this.albumCoverx170 = albumCoverx170;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public String getArtistID() {
        return artistID;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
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

    public String getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public String getIsCopy() {
        return isCopy;
    }

    public void setIsCopy(String isCopy) {
        this.isCopy = isCopy;
    }

    public String getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(String isPresent) {
        this.isPresent = isPresent;
    }

    public String getOtherShare() {
        return otherShare;
    }

    public void setOtherShare(String otherShare) {
        this.otherShare = otherShare;
    }

    public String getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(String isSingle) {
        this.isSingle = isSingle;
    }

    public String getIsShown() {
        return isShown;
    }

    public void setIsShown(String isShown) {
        this.isShown = isShown;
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

    public String getIsMyanmarSong() {
        return isMyanmarSong;
    }

    public void setIsMyanmarSong(String isMyanmarSong) {
        this.isMyanmarSong = isMyanmarSong;
    }

    public String getIsVideoFile() {
        return isVideoFile;
    }

    public void setIsVideoFile(String isVideoFile) {
        this.isVideoFile = isVideoFile;
    }

    public String getVideoFileTitle() {
        return videoFileTitle;
    }

    public void setVideoFileTitle(String videoFileTitle) {
        this.videoFileTitle = videoFileTitle;
    }

    public String getVideoFileID() {
        return videoFileID;
    }

    public void setVideoFileID(String videoFileID) {
        this.videoFileID = videoFileID;
    }

    public String getIsFestivalAlbum() {
        return isFestivalAlbum;
    }

    public void setIsFestivalAlbum(String isFestivalAlbum) {
        this.isFestivalAlbum = isFestivalAlbum;
    }

    public String getIAP() {
        return IAP;
    }

    public void setIAP(String IAP) {
        this.IAP = IAP;
    }

    public String getSongCode() {
        return songCode;
    }

    public void setSongCode(String songCode) {
        this.songCode = songCode;
    }

    public int getVersion() {
        return version;
    }

    /**
     * No range check: any int, negatives included, is stored as given and takes part in the MAX of
     * getLastVersion.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}
