/*
 * Holds an empty marker event whose type alone is the signal.
 */
package com.ixbevik.mms3.events;

public class TransactionEvent {
    public static class ReloadCreditEvent {
    }
}
