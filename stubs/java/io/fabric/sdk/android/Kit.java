/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), which is not available here.
 * Only what the app uses: a kit handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
