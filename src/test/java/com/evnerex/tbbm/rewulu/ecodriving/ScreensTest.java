/*
 * Drives MainActivity's tab bar, its guide page and AboutActivity after a sign-in. TABS holds the
 * tab buttons in the order of the ViewPager pages they select, so the loop can compare each index
 * with the pager's current item. resource() reads which drawable resource a background or image
 * was created from.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Index 0 is the guide, 1 the main page where back returns, 2 the history and 3 the profile.
     */
    private static final int[] TABS = {R.id.panduan, R.id.main, R.id.history, R.id.profile};

    private static int resource(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void tabsSelectTheirPageHighlightAndPowerButtonAndBackReturnsToTheMainPage() throws Exception {
        Activity main = Host.signIn().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        View power = main.findViewById(R.id.power);
        // The main tab is the highlighted one right after sign-in.
        assertEquals(R.drawable.rec_transparent_selected, resource(main.findViewById(R.id.main).getBackground()));
        for (int page = 0; page < 4; page++) {
            main.findViewById(TABS[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            // Only the tab just clicked carries the selected background, and every other tab shows
            // the plain button.
            for (int tab = 0; tab < 4; tab++) {
                assertEquals(tab == page ? R.drawable.rec_transparent_selected : R.drawable.rec_transparent_button,
                        resource(main.findViewById(TABS[tab]).getBackground()));
            }
            // The power button shows only on the guide page, as the about icon, and on the profile
            // page, as the shutdown icon.
            assertEquals(page == 0 || page == 3 ? View.VISIBLE : View.GONE, power.getVisibility());
            if (page == 0 || page == 3) {
                assertEquals(page == 0 ? R.drawable.ic_about_96 : R.drawable.ic_shutdown_104, resource(((ImageButton) power).getDrawable()));
            }
            // Back from any page other than main returns to page 1 and keeps the activity open.
            if (page != 1) {
                main.onBackPressed();
                assertEquals(1, pager.getCurrentItem());
                assertFalse(main.isFinishing());
            }
        }
        main.findViewById(R.id.panduan).performClick();
        // On the guide page the power button opens AboutActivity.
        power.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        main.onBackPressed(); // to the main page, then out
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void guideShowsTheSevenImages() throws Exception {
        Activity main = Host.signIn().get();
        main.findViewById(R.id.panduan).performClick();
        Host.idleFor(100);
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        RecyclerView guide = null;
        // The guide is the RecyclerView among the pager's children, and the loop keeps the last
        // one found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            guide = pager.getChildAt(i) instanceof RecyclerView ? (RecyclerView) pager.getChildAt(i) : guide;
        }
        for (int i = 0; i < 7; i++) {
            // Scrolling and then idling lets the item be laid out, since
            // findViewHolderForAdapterPosition returns null for a position not laid out.
            guide.scrollToPosition(i);
            Host.idleFor(100);
            ImageView image = (ImageView) guide.findViewHolderForAdapterPosition(i).itemView;
            assertNotNull(image.getDrawable());
        }
        assertEquals(7, guide.getAdapter().getItemCount());
    }

    @Test
    public void aboutSectionsOpenAndCloseAndTheVersionShows() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[][] sections = {{R.id.text_about_app_title, R.id.about_app_body}, {R.id.text_app_accurate, R.id.app_accurate_body},
                {R.id.text_how_app, R.id.app_how_body}, {R.id.text_term_app, R.id.app_term_body},
                {R.id.text_license_app, R.id.app_license_body}, {R.id.text_version_app, R.id.app_version_body}};
        // Each header toggles its body: one click shows it and a second click hides it again.
        for (int[] section : sections) {
            about.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, about.findViewById(section[1]).getVisibility());
            about.findViewById(section[0]).performClick();
            assertEquals(View.GONE, about.findViewById(section[1]).getVisibility());
        }
        // The version section reads 1.0, and nav_btn closes the screen.
        assertEquals("1.0", ProfileTest.text(about, R.id.text_version_body));
        about.findViewById(R.id.nav_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
