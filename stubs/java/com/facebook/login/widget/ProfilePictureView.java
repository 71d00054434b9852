// Stand-in for com.facebook.login.widget.ProfilePictureView of the Facebook Android SDK (not
// available here). No picture is fetched: the view keeps the profile id it is given and shows a
// plain placeholder, a solid orange square that stands apart from the drawer header's blue.
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProfilePictureView extends ImageView {

    private static final int PLACEHOLDER_COLOR = 0xFFFF6F00;

    private String profileId;

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
