/*
 * Checks the Unsplash tab through BrowseTabTest's helpers, which open a tab, tap, scroll, search
 * and read which picture the editor was asked to open. Photos are identified by the full image URL
 * the server replacement serves, as built by photo(). Tests that open photos record the photo
 * purchase first, because without it a tap shows the purchase prompt instead.
 */
package com.cynerel.cut;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unsplash tab: UnsplashFragment and the unsplash client against the server replacement.
 * The catalogue holds 56 photos; newest first they begin 1046, 1004; the 21st is 1022; "car" names
 * 1001..1004.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsplashTest extends BrowseTabTest {

    /**
     * The base URL comes from the shared server replacement, so the expected address follows
     * whatever port it runs on. Every photo is requested at width 1080.
     */
    private static String photo(String id) throws Exception {
        return TestSupport.startServer().getBaseUrl() + "/unsplash/img/" + id + ".jpg?w=1080";
    }

    private void openTab() throws Exception {
        openTab(R.id.tab_unsplash, R.id.unsplash_recycler, 20);
    }

    /**
     * Returns null when no editor launch carries the Unsplash extra.
     */
    private String openedPhoto() {
        return openedPicture("UrlFromUnsplash");
    }

    @Test
    public void firstShowingLoadsTwentyAndTheBottomLoadsTheNextPage() throws Exception {
        TestSupport.setPurchased(RuntimeEnvironment.getApplication(), Products.PHOTO_ID);
        openTab();
        tap(0);
        assertEquals(photo("1046"), openedPhoto());
        // Scrolling to index 19, the last of the first page, makes the tab fetch the next page,
        // which brings the count to 40.
        scrollTo(19);
        waitForCount(40);
        tap(20);
        assertEquals(photo("1022"), openedPhoto());
        tap(1);
        assertEquals(photo("1004"), openedPhoto());
    }

    @Test
    public void searchShowsMatchesNoneSaysSoAndEmptyReturnsToLatest() throws Exception {
        TestSupport.setPurchased(RuntimeEnvironment.getApplication(), Products.PHOTO_ID);
        openTab();
        // Dialogs shown so far are counted, so that only those the search adds are compared
        // afterwards.
        int requests = ShadowDialog.getShownDialogs().size();
        search("car");
        waitForCount(4);
        // The order of the matches is not asserted, so the opened URLs are compared as a set.
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            tap(i);
            shown.add(openedPhoto());
        }
        assertEquals(new HashSet<>(Arrays.asList(photo("1001"), photo("1002"), photo("1003"), photo("1004"))), shown);
        waitForAnswer();
        assertEquals("the search and one look past its end, no more", requests + 2, ShadowDialog.getShownDialogs().size());

        search("zzz");
        waitForCount(0);
        waitForAnswer();
        assertEquals("No Pictures Found", ShadowToast.getTextOfLatestToast());

        // An empty query goes back to the latest photos rather than running a search.
        search("");
        waitForCount(20);
        tap(0);
        assertEquals(photo("1046"), openedPhoto());
    }

    @Test
    public void tapOpensThePurchasePromptUntilBoughtThenTheEditor() throws Exception {
        openTab();
        tap(0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.tv_unlock_all) != null);
        assertNull(openedPhoto());

        prompt.dismiss();
        TestSupport.setPurchased(activity, Products.PHOTO_ID);
        tap(0);
        assertEquals(photo("1046"), openedPhoto());
    }

    @Test
    public void aSearchAfterAnOfflineFirstShowingShowsItsMatches() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the offline first showing.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The activity is built directly here instead of through openTab, so the inherited
        // activity and grid fields are assigned by hand.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_unsplash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet is not Available", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        grid = activity.findViewById(R.id.unsplash_recycler);
        search("car");
        waitForCount(4);
    }
}
