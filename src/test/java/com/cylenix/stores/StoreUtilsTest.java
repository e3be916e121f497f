/*
 * Tests that openGooglePlayStoreIntent and openAmazonStoreIntent start an ACTION_VIEW on the store
 * app's own scheme. When nothing handles that scheme but a browser handles http, they fall back to
 * the store's web URL. A null package name makes both throw IllegalArgumentException.
 * assertStarted takes the next started intent from the shadow activity and checks its action and
 * data.
 */
package com.cylenix.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilsTest {
    /**
     * setup drives the activity through create, start and resume so it can start other activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowActivity shadowActivity = shadowOf(activity);

    @Test
    public void opensTheStoreAppPage() {
        StoreUtils.openGooglePlayStoreIntent(activity, "com.example.app");
        assertStarted("market://details?id=com.example.app");
        StoreUtils.openAmazonStoreIntent(activity, "com.example.app");
        assertStarted("amzn://apps/android?p=com.example.app");
    }

    @Test
    public void opensTheWebPageWhenNoStoreAppIsInstalled() {
        // With activity checking on, starting an intent no activity resolves throws
        // ActivityNotFoundException instead of being recorded. That forces the store-scheme intent
        // to fail. The first test leaves checking off, so the store intent is recorded whatever is
        // installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Registers a browser whose only filter is VIEW, DEFAULT and http, so only the web
        // fallback can resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, http);

        StoreUtils.openGooglePlayStoreIntent(activity, "com.example.app");
        assertStarted("http://play.google.com/store/apps/details?id=com.example.app");
        StoreUtils.openAmazonStoreIntent(activity, "com.example.app");
        assertStarted("http://www.amazon.com/gp/mas/dl/android?p=com.example.app");
    }

    @Test
    public void rejectsANullPackageName() {
        assertThrows(IllegalArgumentException.class, () -> StoreUtils.openGooglePlayStoreIntent(activity, null));
        assertThrows(IllegalArgumentException.class, () -> StoreUtils.openAmazonStoreIntent(activity, null));
    }

    private void assertStarted(String uri) {
        // Each call removes the intent it returns, so consecutive calls check launches in the
        // order they happened.
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }
}
