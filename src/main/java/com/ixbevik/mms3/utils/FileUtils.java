package com.ixbevik.mms3.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Files the app downloaded into the public storage folder.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Deletes the file at relativePath (e.g. "/IxbeVik/Title.m4a") under the public Music
     * folder, where DownloadManager saved it. A missing file is only logged.
     */
    public static void deleteSelectedSongFile(String relativePath) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), relativePath);
        boolean deleted = file.delete();
        Log.i(TAG, "delete " + file.getPath() + " : " + deleted);
    }
}
