/*
 * Launches the main activity through Launch.main and checks its first screen under Robolectric.
 * The application is an App, and the pager shows page 0. Tabs 1 and 2 carry the inbox and outbox
 * titles, the compose fields and mic button are visible, and send starts disabled.
 */
package ru.telvedex;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvedex.app.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads a tab's title as the text of the first child of the tab view at that position, so it
     * fails with a ClassCastException if that child is not a TextView.
     */
    private static String tabTitle(AMain activity, int position) {
        final ViewGroup tab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.a_main_tabs)).getChildAt(position);
        return ((TextView) tab.getChildAt(0)).getText().toString();
    }

    @Test
    public void opensOnTheComposePageWithInboxAndOutboxTabs() {
        final AMain activity = Launch.main();

        assertTrue(activity.getApplication() instanceof App);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(activity.getString(R.string.title_inbox), tabTitle(activity, 1));
        assertEquals(activity.getString(R.string.title_outbox), tabTitle(activity, 2));
        assertTrue(activity.findViewById(R.id.contacts_field).isShown());
        assertTrue(activity.findViewById(R.id.et_sms_text).isShown());
        assertEquals("160 / 1", ((TextView) activity.findViewById(R.id.tv_sms_counter)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_mic).isShown());
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
    }
}
