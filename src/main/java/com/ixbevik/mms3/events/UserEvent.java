/*
 * Empty marker events whose type is the signal; BoughtAlbumsFragment handles SyncBoughtSong.
 */
package com.ixbevik.mms3.events;

public class UserEvent {
    public static class LoginEvent {
    }

    public static class LogoutEvent {
    }

    public static class SyncBoughtSong {
    }

}
