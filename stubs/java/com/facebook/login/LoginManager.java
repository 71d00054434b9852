// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (not available here).
// Facebook sign-in is not rebuilt: logIn never signs anyone in on its own and answers onError.
// Test code may hand the next logIn a profile through setNextProfile.
package com.facebook.login;

import android.app.Activity;

public class LoginManager {

    /** What a sign-in answers: the profile's id, name and e-mail, or why there is none. */
    public interface SignInCallback {
        void onSuccess(String id, String name, String email);

        void onCancel();

        void onError(String message);
    }

    private static final LoginManager instance = new LoginManager();
    private static String[] nextProfile;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test hook: the next logIn answers onSuccess with this profile, once. */
    public static synchronized void setNextProfile(String id, String name, String email) {
        nextProfile = new String[]{id, name, email};
    }

    /** Answers the callback at once, on the caller's thread. */
    public void logIn(Activity activity, SignInCallback callback) {
        String[] profile;
        synchronized (LoginManager.class) {
            profile = nextProfile;
            nextProfile = null;
        }
        if (profile != null) {
            callback.onSuccess(profile[0], profile[1], profile[2]);
        } else {
            callback.onError("Facebook sign-in is not available.");
        }
    }

    /** There is no Facebook session to end. */
    public void logOut() {
    }
}
