package com.ixbevik.mms3.controllers;

import com.ixbevik.mms3.model.SongObj;

import java.util.List;

/**
 * Receives the songs AlbumSongsAsync loaded for one album (possibly an empty list).
 */
public interface AlbumSongsController {
    void onAlbumSongsLoaded(List<SongObj> songs);
}
