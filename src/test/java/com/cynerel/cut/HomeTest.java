/*
 * Robolectric tests of the launcher MainActivity: its four-tab pager, premium screen, store and
 * rating dialogs, and the tutorial list. home() builds and resumes the activity, then drains the
 * main looper so the work it posted has run before any assertion. shown() picks the page the user
 * sees, which tab switches and the tutorial test depend on. The store tests map each product to
 * its row and divider through three parallel arrays, marking products owned before the dialog
 * opens.
 */
package com.cynerel.cut;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynerel.cut.Purchase.InAppController;
import com.cynerel.cut.Purchase.Products;
import com.cynerel.cut.cutReference.MainActivity;
import com.cynerel.cut.cutReference.TutorialsActivity;
import com.cynerel.cut.fragments.PhotosFragment;
import com.cynerel.cut.fragments.PixabayFragment;
import com.cynerel.cut.fragments.SubsciptionFragment;
import com.cynerel.cut.fragments.TutorialFragment;
import com.cynerel.cut.fragments.UnsplashFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs once before any test in the class, so every test talks to the same started server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    private static MainActivity home() {
        // setup() takes the activity through create, start and resume; the idle then runs what
        // those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment must be both resumed and hinted visible, which picks out the pager's
            // current page; the first match in manager order wins, and null means none is showing.
            if (f.getUserVisibleHint() && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void launcherShowsFourTabsAndSwitchesPages() {
        MainActivity activity = home();
        // Opening the home screen must already have created the billing processor.
        assertNotNull(InAppController.GetInstance().GetBillingProcessor());
        int[] tabs = {R.id.tab_photos, R.id.tab_library, R.id.tab_unsplash, R.id.tab_tutorials};
        String[] names = {"Photos", "Library", "Unsplash", "Tutorials"};
        Class<?>[] pages = {PhotosFragment.class, PixabayFragment.class, UnsplashFragment.class, TutorialFragment.class};
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertTrue(shown(activity) instanceof PhotosFragment);
        // Tabs are clicked from last to first: Photos starts current, so clicking it first would
        // move nothing, while going backwards changes page on every click.
        for (int i = tabs.length - 1; i >= 0; i--) {
            TextView tab = activity.findViewById(tabs[i]);
            assertEquals(names[i], tab.getText().toString());
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tab index i is also the pager index, so the Tutorials tab at 3 must select page 3.
            assertEquals(i, pager.getCurrentItem());
            Fragment page = shown(activity);
            assertTrue(names[i], pages[i].isInstance(page));
            assertTrue(page.getView().isShown());
        }
    }

    @Test
    public void premiumScreenOpensAndItsButtonClosesIt() {
        MainActivity activity = home();
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.premium_tv).performClick();
        // Runs the click's commit now, so findFragmentById can see the premium fragment.
        fm.executePendingTransactions();
        Fragment premium = fm.findFragmentById(R.id.main_container);
        assertTrue(premium instanceof SubsciptionFragment);
        RecyclerView strip = premium.getView().findViewById(R.id.featured_rv);
        assertEquals(28, strip.getAdapter().getItemCount());
        // Runs 100 queued main-thread tasks one at a time, letting the strip's posted scrolling
        // advance; a positive offset shows it moved.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(strip.computeHorizontalScrollOffset() > 0);
        premium.getView().findViewById(R.id.tryForFree).performClick();
        fm.executePendingTransactions();
        // tryForFree takes the premium fragment off the container.
        assertEquals(null, fm.findFragmentById(R.id.main_container));
        assertFalse(premium.isAdded());
        // the strip's scrolling ends with the screen
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Bounded at 100 tasks: if the strip kept reposting its scroll, the looper would never go
        // idle and the assertion after the loop would fail.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    /**
     * ROWS, LINES and PRODUCTS run in parallel, so index i of each names one product, for example
     * 2: filter row, its divider, FILTERS_ID.
     */
    private static final int[] ROWS = {R.id.tv_remove_watermark, R.id.tv_remove_movable, R.id.tv_remove_filter,
            R.id.tv_remove_blur_brush, R.id.tv_remove_blur, R.id.tv_remove_perspective, R.id.tv_purchase_photo,
            R.id.tv_purchase_font, R.id.tv_purchase_ads};
    private static final int[] LINES = {R.id.viewwater, R.id.viewmovable, R.id.viewfilter, R.id.viewblurbrush,
            R.id.viewblur, R.id.viewperspective, R.id.viewphoto, R.id.viewfont, R.id.viewads};
    private static final int[] PRODUCTS = {Products.WATERMARK_ID, Products.MOVABLE_EFFECT_ID, Products.FILTERS_ID,
            Products.BLUR_BRUSH_ID, Products.BLUR_ID, Products.PERSPECTIVE_ID, Products.PHOTO_ID,
            Products.FONT_ID, Products.ADS_ID};

    private static Dialog openStore(MainActivity activity) {
        activity.findViewById(R.id.store_tv).performClick();
        // The store is taken to be the newest dialog once its button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void storeShowsEveryRowAndCountsDown() {
        MainActivity activity = home();
        Dialog dialog = openStore(activity);
        for (int row : ROWS) {
            assertEquals(View.VISIBLE, dialog.findViewById(row).getVisibility());
        }
        // Three seconds of looper time let the countdown tick; the text must read like 02:59:57,
        // with hours 00..03 and minutes and seconds 00..59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView time = dialog.findViewById(R.id.tv_time);
        assertTrue(time.getText().toString(), time.getText().toString().matches("0[0-3]:[0-5]\\d:[0-5]\\d"));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeHidesOwnedRows() {
        MainActivity activity = home();
        // Flags at indices 0, 2, 5 and 7 mark the watermark, filter, perspective and font products
        // owned.
        boolean[] owned = {true, false, true, false, false, true, false, true, false};
        for (int i = 0; i < owned.length; i++) {
            if (owned[i]) {
                TestSupport.setPurchased(activity, PRODUCTS[i]);
            }
        }
        Dialog dialog = openStore(activity);
        for (int i = 0; i < ROWS.length; i++) {
            // An owned product hides both its row and its divider; an unowned one shows both.
            int expected = owned[i] ? View.GONE : View.VISIBLE;
            assertEquals("row " + i, expected, dialog.findViewById(ROWS[i]).getVisibility());
            assertEquals("line " + i, expected, dialog.findViewById(LINES[i]).getVisibility());
        }
    }

    /**
     * Opens the rating dialog, sets the stars and submits, leaving the started intent for the
     * caller to read.
     */
    private static void rate(MainActivity activity, float stars) {
        activity.findViewById(R.id.rate_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.tv_submit).performClick();
    }

    /**
     * Five stars opens the app's store page and closes the dialog; four stars opens a chooser
     * around a mail intent instead.
     */
    @Test
    public void rateUsFiveStarsOpensMarketFewerOpensMail() {
        MainActivity activity = home();
        rate(activity, 5f);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cynerel.cut", market.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        rate(activity, 4f);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void tutorialRowOpensThatTutorial() {
        MainActivity activity = home();
        activity.findViewById(R.id.tab_tutorials).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shown(activity).getView().findViewById(R.id.tutorials_rv);
        // Eight tutorials; tapping position 1 must start TutorialsActivity with ClickedPosition
        // set to that same 1.
        assertEquals(8, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("ClickedPosition", -1));

        // Built from the captured intent, the tutorials screen must open scrolled so item 1 is
        // first fully visible and titled Cutting Tutorial.
        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = tutorials.findViewById(R.id.tutorial_rv);
        LinearLayoutManager lm = (LinearLayoutManager) pages.getLayoutManager();
        assertEquals(1, lm.findFirstCompletelyVisibleItemPosition());
        View page = lm.findViewByPosition(1);
        assertEquals("Cutting Tutorial", ((TextView) page.findViewById(R.id.tutorials_tv)).getText().toString());
    }
}
