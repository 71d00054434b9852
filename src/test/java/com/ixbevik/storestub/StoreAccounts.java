package com.ixbevik.storestub;

/**
 * Test code only: what no run of the app can do to the store stand-in's accounts — give credit
 * (billing never pays) and record songs bought by SMS.
 */
public final class StoreAccounts {

    public static void giveCredit(StoreServer store, String username, int amount) {
        synchronized (store) {
            store.user(username).balance += amount;
        }
    }

    public static void addSmsPurchase(StoreServer store, String username, String songId) {
        synchronized (store) {
            store.user(username).smsSongs.add(songId);
        }
    }
}
