/*
 * Maps each share destination to the Android package name of the app that handles it; callers read
 * that name through getPackageName.
 */
package de.ralnelin.meinwerder.modules.share;

public enum ShareTarget {
    FACEBOOK("com.facebook.katana"),
    FACEBOOK_MESSENGER("com.facebook.orca"),
    FACEBOOK_MESSENGER_LITE("com.facebook.mlite"),
    GMAIL("com.google.android.gm"),
    INBOX("com.google.android.apps.inbox"),
    TWITTER("com.twitter.android"),
    PINTEREST("com.pinterest"),
    FLICKR("com.yahoo.mobile.client.android.flickr"),
    WEIBO("com.weico.international"),
    VIMEO("com.vimeo.android.videoapp"),
    CLIPBOARD("com.google.android.apps.docs");

    /**
     * Fixed per constant when it is declared; nothing here looks up a constant from a package
     * name.
     */
    private final String packageName;

    ShareTarget(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }
}
