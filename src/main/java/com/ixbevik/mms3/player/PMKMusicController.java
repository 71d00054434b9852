/*
 * Subclasses Android's MediaController with only a constructor, so it adds no behaviour to the
 * base control.
 */
package com.ixbevik.mms3.player;

import android.content.Context;
import android.widget.MediaController;

//Music controller based on MediaController.
public class PMKMusicController extends MediaController {
    public PMKMusicController(Context c ) {
        super(c);
    }
}
