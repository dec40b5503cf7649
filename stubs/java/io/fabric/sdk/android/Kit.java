/*
 * Stand-in for Fabric's Kit (Fabric and Crashlytics are not served): a component Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    protected void onStart() {
    }
}
