package com.ixbevik.mms3.model;

/**
 * Genre from the store's Genre answer (GenresID, GenresName, Description).
 */
public class ObjGenre {
    private String genreId;
    private String genreName;
    private String description;

    public String getGenreId() {
        return genreId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    /**
     * Spelled "Genere" as its caller spells it; it sets the name that getGenreName returns.
     */
    public void setGenereName(String genreName) {
        this.genreName = genreName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
