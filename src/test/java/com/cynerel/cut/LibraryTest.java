/*
 * Robolectric tests of the Library tab, built on BrowseTabTest helpers and its shared activity and
 * grid fields. The number of dialogs ever shown serves as a count of requests. Paging is checked
 * by opened picture ids and adapter counts, and a reload by a new adapter object.
 */
package com.cynerel.cut;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cynerel.cut.Purchase.Products;
import com.cynerel.cut.cutReference.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Library tab: PixabayFragment's feed, paging and search against the server replacement,
 * and the locked tap. The catalogue holds 56 pictures, 24 a feed page (so the feed ends on page 3);
 * newest first they begin 1046, 1004; the 25th is 1003; "car" names 1001..1004.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends BrowseTabTest {

    /**
     * Opens the Library tab and waits for its grid to reach a first page of 24 items.
     */
    private void openTab() throws Exception {
        openTab(R.id.tab_library, R.id.pixabay_recycler, 24);
    }

    /**
     * Reads the opened picture under the UrlFromPixabay key; null means no picture was opened.
     */
    private String openedPicture() {
        return openedPicture("UrlFromPixabay");
    }

    @Test
    public void firstShowingLoadsPageOneAndEachBottomTheNextUntilTheEnd() throws Exception {
        // Owning PHOTO_ID first makes taps open pictures instead of the purchase prompt.
        TestSupport.setPurchased(RuntimeEnvironment.getApplication(), Products.PHOTO_ID);
        openTab();
        tap(0);
        assertEquals("1046", openedPicture());
        // Reaching item 23, the end of page one, loads page two: 24 + 24 = 48; item 47 then loads
        // the last 8, giving 56.
        scrollTo(23);
        waitForCount(48);
        tap(24);
        assertEquals("1003", openedPicture());
        // Later pages are appended, so page one keeps its positions.
        tap(1);
        assertEquals("page 1 stays in front", "1004", openedPicture());

        scrollTo(47);
        waitForCount(56);
        // Scrolling to item 55 makes exactly one more request, which adds nothing, so the count
        // stays 56.
        int requests = ShadowDialog.getShownDialogs().size();
        scrollTo(55);
        waitForAnswer();
        assertEquals("one look past the end, no more", requests + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(56, grid.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsOnlyMatchesAndEmptySearchReturnsToTheFeed() throws Exception {
        TestSupport.setPurchased(RuntimeEnvironment.getApplication(), Products.PHOTO_ID);
        openTab();
        // The four matches are tapped by position and compared as a set, so their order does not
        // matter.
        search("car");
        waitForCount(4);
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            tap(i);
            shown.add(openedPicture());
        }
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1003", "1004")), shown);
        // An empty search goes back to page one of the feed, with 1046 first again.
        search("");
        waitForCount(24);
        tap(0);
        assertEquals("1046", openedPicture());
    }

    /**
     * Every search answer takes down its dialog: the page past the end of a match and a search
     * without match, which then shows an empty grid.
     */
    @Test
    public void searchAnswersLeaveNoDialogAndNoMatchShowsAnEmptyGrid() throws Exception {
        openTab();
        int requests = ShadowDialog.getShownDialogs().size();
        search("dog");
        waitForCount(4);
        // Four matches take one request, and the look past their end takes one more, hence
        // requests + 2.
        waitForDialogs(requests + 2);
        waitForAnswer();
        assertNoDialogShowing();

        RecyclerView.Adapter matches = grid.getAdapter();
        search("zzz");
        // "zzz" makes one request (requests + 3 in all) and must install a new, empty adapter
        // rather than keep the dog matches.
        waitForDialogs(requests + 3);
        waitForAnswer();
        assertNoDialogShowing();
        assertNotSame(matches, grid.getAdapter());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /**
     * Waits until the shown-dialog count equals count exactly, so a count that goes past it never
     * matches.
     */
    private void waitForDialogs(final int count) throws Exception {
        TestSupport.waitFor(count + " dialogs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getShownDialogs().size() == count;
            }
        });
    }

    /**
     * Checks every dialog shown so far, so any progress dialog left up fails the test.
     */
    private static void assertNoDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * A purchase reloads the Library, shown past its first page, and Unsplash from their first
     * pages, once each, and leaves no progress dialog up though both load at once.
     */
    @Test
    public void aPurchaseReloadsBothPagesFromTheirFirstPage() throws Exception {
        openTab();
        scrollTo(23);
        waitForCount(48);
        waitForAnswer();
        // grid is reassigned to the Unsplash grid next, so the Library grid is kept here first.
        final RecyclerView library = grid;
        activity.findViewById(R.id.tab_unsplash).performClick();
        grid = activity.findViewById(R.id.unsplash_recycler);
        waitForCount(20);
        waitForAnswer();
        final RecyclerView unsplash = grid;
        final RecyclerView.Adapter libraryBefore = library.getAdapter();
        final RecyclerView.Adapter unsplashBefore = unsplash.getAdapter();

        TestSupport.setPurchased(activity, Products.PHOTO_ID);
        // OnPurchased is called directly, after the product is marked owned.
        activity.OnPurchased(Products.PHOTO_ID);
        TestSupport.waitFor("both first pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new adapter object on each grid is the sign that it reloaded.
                return library.getAdapter() != libraryBefore && unsplash.getAdapter() != unsplashBefore;
            }
        });
        // Both grids hold only a first page again (Library 24, Unsplash 20), not the 48 the
        // Library had shown.
        assertEquals(24, library.getAdapter().getItemCount());
        assertEquals(20, unsplash.getAdapter().getItemCount());
        assertNoDialogShowing();
    }

    @Test
    public void tapWhileUnpaidOpensThePurchasePrompt() throws Exception {
        openTab();
        tap(0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // tv_unlock_all identifies the purchase prompt, and nothing was opened.
        assertTrue(prompt.findViewById(R.id.tv_unlock_all) != null);
        assertNull(openedPicture());
    }

    @Test
    public void offlineFirstShowingSaysSoAndLoadsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network set before the activity is built, the first showing sees it
        // offline, shows the toast and leaves the grid without an adapter.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_library).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet is not Available", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.pixabay_recycler)).getAdapter());
    }
}
