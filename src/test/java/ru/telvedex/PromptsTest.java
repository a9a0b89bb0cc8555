/*
 * Checks the main screen's two prompt views, the heart and the gift. Each test seeds the stored
 * launch count before starting the activity, answers a prompt's dialog through answer, and then
 * starts a fresh activity to confirm that a dismissed prompt stays hidden.
 */
package ru.telvedex;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * Uses commit so the count is on disk before the activity reads it at launch.
     */
    private static void launchesSoFar(int count) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("a_main_launch_count", count).commit();
    }

    /**
     * Asserts the prompt is visible before clicking. Idles once so the dialog appears and again so
     * the chosen button's effect lands, then returns the prompt so the caller can check its new
     * visibility.
     */
    private static View answer(AMain activity, int button, int which) {
        final View prompt = activity.findViewById(button);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        Launch.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Launch.idle();
        return prompt;
    }

    @Test
    public void rateHeartLeadsToTheStoreAndStaysHidden() {
        launchesSoFar(20);
        final AMain activity = Launch.main();

        assertEquals(View.GONE, answer(activity, R.id.a_main_heart, DialogInterface.BUTTON_POSITIVE).getVisibility());
        // The positive answer starts a view of the market page for this package.
        assertEquals("market://details?id=ru.telvedex",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // A new launch reads the stored answer, so the heart stays gone.
        assertEquals(View.GONE, Launch.main().findViewById(R.id.a_main_heart).getVisibility());
    }

    @Test
    public void heartShowsFromTheSixteenthLaunchAndDeclineHidesIt() {
        launchesSoFar(14);
        // With 14 stored, the next launch still hides the heart; the launch after it must show it,
        // which answer asserts.
        assertEquals(View.GONE, Launch.main().findViewById(R.id.a_main_heart).getVisibility());

        final AMain activity = Launch.main();
        assertEquals(View.GONE, answer(activity, R.id.a_main_heart, DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Declining starts no activity but still hides the heart for later launches.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, Launch.main().findViewById(R.id.a_main_heart).getVisibility());
    }

    @Test
    public void giftShowsUntilDismissed() {
        // No launch count is seeded, so the gift is expected on the very first launch.
        final AMain activity = Launch.main();

        assertEquals(View.GONE, answer(activity, R.id.a_main_gift, DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, Launch.main().findViewById(R.id.a_main_gift).getVisibility());
    }
}
