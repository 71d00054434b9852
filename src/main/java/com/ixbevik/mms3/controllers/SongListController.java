package com.ixbevik.mms3.controllers;

import com.ixbevik.mms3.player.SongModel;

/**
 * Taps on a row of the bought-songs list, reported by its adapter.
 */
public interface SongListController {
    void onTapSong(SongModel song, int groupPosition, int childPosition);

    void onTapDeleteSong(SongModel song, int groupPosition, int childPosition);
}
