/*
 * Checks InstaSquareApp under Robolectric: how onCreate turns the device's memory class into a
 * low-memory or high-memory flag, when the app-open ad is shown to the foreground activity, and
 * how ad revenue is summed in the TroasCache preference until it reaches one cent and is then
 * logged as a Daily_Ads_Revenue event. The revenue checks read the same default SharedPreferences
 * the app writes to. The tracked activity is read from a private field by reflection.
 */
package com.obviren.instasnap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstaSquareAppTest {

    /**
     * RuntimeEnvironment returns the application declared in the manifest, so this cast holds only
     * while InstaSquareApp is that class.
     */
    private final InstaSquareApp app = (InstaSquareApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * 4000 micros is 0.004 of a currency unit, so three of these make 0.012, the first sum at or
     * above one cent.
     */
    private final AdValue fourThousandMicros = new AdValue(0, "USD", 4000);

    @Before
    public void setUp() {
        // Runs before each test so the MobileAds state the assertions read, such as shownAds(),
        // starts over.
        MobileAds.reset();
    }

    @Test
    public void memoryClassSetsAtMostOneFlag() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // memory class, then expected isLowMemoryDevice and isHighMemoryDevice (1 = true)
        int[][] cases = {{32, 1, 0}, {33, 0, 0}, {63, 0, 0}, {64, 0, 1}};
        // 32 and 33 sit on either side of the low boundary, and 63 and 64 on either side of the
        // high one, so at most one flag is true in any case.
        for (int[] c : cases) {
            shadowOf(manager).setMemoryClass(c[0]);
            // onCreate runs again for each case so the flags are worked out from the memory class
            // just set.
            app.onCreate();
            assertEquals("low at " + c[0], c[1] == 1, InstaSquareApp.Companion.isLowMemoryDevice());
            assertEquals("high at " + c[0], c[2] == 1, InstaSquareApp.Companion.isHighMemoryDevice());
        }
    }

    // A sandbox of its own (any distinct instrumentation config gives one): androidx.startup and
    // ProcessLifecycleOwner keep process-wide state that an earlier test's application would own.
    @Test
    @Config(instrumentedPackages = "startup")
    public void foregroundActivityGetsAppOpenAdButNotOneStartedWhileItShows() throws Exception {
        shadowOf(getMainLooper()).idle(); // the app's app-open ad loads
        // The first activity started after the ad has loaded gets the app-open ad, which is
        // recorded as app_open plus the activity's simple class name.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(List.of("app_open:Activity"), MobileAds.shownAds());

        // A second activity started while the ad is showing must not replace the tracked current
        // activity.
        Robolectric.buildActivity(Activity.class).setup();
        assertSame(first, currentActivity());
        // A paid event during the ad goes into the revenue cache: 0.004 is below one cent, so it
        // stays cached.
        MobileAds.firePaidEvent(fourThousandMicros);
        assertEquals(0.004f, prefs.getFloat("TroasCache", -1), 1e-6f);

        // Once five seconds of main-looper time have passed, an activity started after that is
        // tracked as current again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity afterAd = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(afterAd, currentActivity());
    }

    @Test
    public void adRevenueIsCachedUntilItReachesOneCent() {
        app.addAdRevenue(fourThousandMicros, "interstitial");
        assertEquals(0.004f, prefs.getFloat("TroasCache", -1), 1e-6f);
        app.addAdRevenue(fourThousandMicros, "interstitial");
        assertEquals(0.008f, prefs.getFloat("TroasCache", -1), 1e-6f);
        // Below one cent nothing is logged under the FirebaseAnalytics tag, which is where the
        // test looks for the event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        // The third call brings the total to 0.012, which reaches one cent, so exactly one event
        // is logged and the cache goes back to 0.
        app.addAdRevenue(fourThousandMicros, "interstitial");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, logs.size());
        String event = logs.get(0).msg;
        assertTrue(event, event.startsWith("Daily_Ads_Revenue "));
        // The regex keeps only the token after value=, so the total is compared as a number and
        // not by how it is formatted.
        assertEquals(0.012, Double.parseDouble(event.replaceAll(".*value=(\\S+).*", "$1")), 1e-6);
        assertEquals(0f, prefs.getFloat("TroasCache", -1), 0f);
    }

    /**
     * Throws NoSuchFieldException if the field is renamed.
     */
    private Activity currentActivity() throws Exception {
        Field field = InstaSquareApp.class.getDeclaredField("currentActivity");
        field.setAccessible(true);
        return (Activity) field.get(app);
    }
}
