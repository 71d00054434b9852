/*
 * Plain holder for one artist's data, with a string field, getter and setter for each value and no
 * logic or checks, so any field may be null. ArtistDao saves and restores only artistID and
 * artistEngName. An artist read from tbl_artist has every other field null.
 */
package com.ixbevik.mms3.model;

/**
 * Artist from the store's XML (the children of an Artist element of an artist search).
 */
public class ArtistObj {
    /**
     * Written as text to uniq_idx. ArtistDao looks rows up by it to choose between insert and
     * update, and a null ID is matched as "null".
     */
    private String artistID;
    /**
     * Saved in eng_name and used as the case-insensitive sort key of ArtistDao.getAll.
     */
    private String artistEngName;
    /**
     * Neither this field nor any field after it is written or read by ArtistDao, so these are null
     * for artists loaded from tbl_artist.
     */
    private String artistMmName;
    private String birthday;
    private String sex;
    private String maritalStatus;
    private String NRC;
    private String awards;
    private String biography;
    private String address;
    private String city;
    private String state;
    private String country;
    private String homeph;
    private String officeph;
    private String mobileph;
    private String email;
    private String website;
    private String facebook;
    private String birthName;
    private String isFamous;
    private String groupID;
    private String isDie;
    private String fanCode;

    public String getArtistID() {
        return artistID;
    }

    /**
     * ArtistDao's read path sets this from uniq_idx with getString.
     */
    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    public String getArtistEngName() {
        return artistEngName;
    }

    /**
     * The value set here decides the artist's place in the A-Z order once it is saved.
     */
    public void setArtistEngName(String artistEngName) {
        this.artistEngName = artistEngName;
    }

    public String getArtistMmName() {
        return artistMmName;
    }

    public void setArtistMmName(String artistMmName) {
        this.artistMmName = artistMmName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getNRC() {
        return NRC;
    }

    public void setNRC(String NRC) {
        this.NRC = NRC;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHomeph() {
        return homeph;
    }

    public void setHomeph(String homeph) {
        this.homeph = homeph;
    }

    public String getOfficeph() {
        return officeph;
    }

    public void setOfficeph(String officeph) {
        this.officeph = officeph;
    }

    public String getMobileph() {
        return mobileph;
    }

    public void setMobileph(String mobileph) {
        this.mobileph = mobileph;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getBirthName() {
        return birthName;
    }

    public void setBirthName(String birthName) {
        this.birthName = birthName;
    }

    public String getIsFamous() {
        return isFamous;
    }

    public void setIsFamous(String isFamous) {
        this.isFamous = isFamous;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getIsDie() {
        return isDie;
    }

    public void setIsDie(String isDie) {
        this.isDie = isDie;
    }

    public String getFanCode() {
        return fanCode;
    }

    public void setFanCode(String fanCode) {
        this.fanCode = fanCode;
    }
}
