package com.cylenix.stores;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreUtils {
    private static final String GOOGLE_NATIVE_INTENT_URI = "market://details?id=";
    private static final String GOOGLE_HTTP_INTENT_URL = "http://play.google.com/store/apps/details?id=";
    private static final String AMAZON_NATIVE_INTENT_URI = "amzn://apps/android?p=";
    private static final String AMAZON_HTTP_INTENT_URL = "http://www.amazon.com/gp/mas/dl/android?p=";

    public static void openGooglePlayStoreIntent(Context context, String packageName) {
        // Only null is rejected; an empty name still builds a URI.
        if(packageName==null) {
            throw new IllegalArgumentException("packageName cannot be null");
        }
        openStoreIntent(context, packageName, GOOGLE_NATIVE_INTENT_URI, GOOGLE_HTTP_INTENT_URL);
    }


    public static void openAmazonStoreIntent(Context context, String packageName) {
        if(packageName==null) {
            throw new IllegalArgumentException("packageName cannot be null");
        }
        openStoreIntent(context, packageName, AMAZON_NATIVE_INTENT_URI, AMAZON_HTTP_INTENT_URL);
    }

    /**
     * Falls back to the web URL only when no activity handles the native scheme. An
     * ActivityNotFoundException from the web intent reaches the caller.
     */
    protected static void openStoreIntent(Context context, String packageName, String storeNativeIntentURI, String storeHttpIntentURL) {
        // Try to launch the store app, if it fails then open the artifact in the Browser.
        // If an ActivityNotFoundException is thrown, then the store app is not installed.  Open the artifact in the browser
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeNativeIntentURI + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeHttpIntentURL + packageName)));
        }
    }
}
