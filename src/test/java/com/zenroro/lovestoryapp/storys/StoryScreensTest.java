/*
 * Opens every launcher activity that the app's manifest declares under Robolectric and checks that
 * each screen's music switch and banner work. openLauncherEntries asks the package manager for
 * this package's launcher activities and drives each one to resumed, and find walks a view tree to
 * reach that screen's controls. The @Before step registers a length for raw track a1, which the
 * shadow player needs before it will prepare that track. The music test reads each activity's
 * player1 field by reflection, so every launcher activity must declare that field itself and leave
 * it reachable from this package.
 */
package com.zenroro.lovestoryapp.storys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.gms.ads.AdView;
import com.zenroro.lovestoryapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryScreensTest {

    /**
     * This runs before every test. The key is this exact URI, so the screens must load track a1
     * under the same string. MediaInfo(30000, 0) sets a 30000 ms duration and no preparation
     * delay.
     */
    @Before
    public void giveTheHostTheTrack() {
        // The host's part: Robolectric's player plays a source only once it is told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.zenroro.lovestoryapp/" + R.raw.a1), new MediaInfo(30000, 0));
    }

    /** Opens every launcher entry that the manifest declares, as a launcher would. */
    private static List<ActivityController<? extends Activity>> openLauncherEntries() {
        // The package restriction keeps the query to this app's own launcher activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0)) {
            // Each screen gets a copy of the launcher intent with an explicit component, so
            // getIntent() inside the activity looks like a real launcher start.
            Intent intent = new Intent(main).setClassName(main.getPackage(), entry.activityInfo.name);
            try {
                Class<? extends Activity> type =
                        Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
                // setup() runs create, start, postCreate, resume and visible, so the views are
                // attached and isShown() can return true.
                screens.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                // A manifest entry with no class behind it fails the test instead of surfacing a
                // checked exception.
                throw new AssertionError(e);
            }
        }
        // Both tests expect exactly ten entries. Adding or removing a launcher activity means
        // changing this count.
        assertEquals(10, screens.size());
        return screens;
    }

    /**
     * The search is depth-first in pre-order, and the root counts as a match. It returns the first
     * view of the type, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachLauncherEntryShowsItsSwitchAndLoadedBanner() {
        for (ActivityController<? extends Activity> entry : openLauncherEntries()) {
            Activity screen = entry.get();
            View content = screen.findViewById(android.R.id.content);
            assertTrue(screen.toString(), find(content, Switch.class).isShown());
            AdView banner = find(content, AdView.class);
            assertTrue(screen.toString(), banner.isShown());
            // A non-null background stands in for "loadAd was called", because in the stub only
            // loadAd sets one.
            assertNotNull("banner not loaded in " + screen, banner.getBackground());
        }
    }

    @Test
    public void musicSwitchPlaysStopsAndPlaysAgain() throws Exception {
        for (ActivityController<? extends Activity> entry : openLauncherEntries()) {
            Activity screen = entry.get();
            MediaPlayer player = (MediaPlayer) screen.getClass().getDeclaredField("player1").get(screen);
            ShadowMediaPlayer shadow = Shadow.extract(player);
            // With EMULATE, a call made in the wrong state sends the player to the error state, as
            // on a device, instead of throwing. The isPlaying checks below then catch it.
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            Switch music = find(screen.findViewById(android.R.id.content), Switch.class);

            music.performClick();
            // This covers switching off right after switching on, before playback has started.
            music.performClick(); // off before the first tick: nothing was playing yet
            assertFalse("quick off: " + screen, player.isPlaying());
            music.performClick();
            // The 400 ms wait gives the on click time to start playback before the check.
            Thread.sleep(400);
            assertTrue("on: " + screen + " " + shadow.getState(), player.isPlaying());
            music.performClick();
            assertFalse("off: " + screen, player.isPlaying());
            music.performClick();
            Thread.sleep(400);
            assertTrue("on again: " + screen + " " + shadow.getState(), player.isPlaying());
            // The teardown order matches leaving the screen. END is the state the shadow reaches
            // once the player is released.
            entry.pause().stop().destroy(); // left while playing: no ticks or player outlive it
            assertEquals("left: " + screen, State.END, shadow.getState());
        }
    }
}
