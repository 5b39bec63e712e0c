package com.cynerel.cut;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.cutReference.MainActivity;
import com.cynerel.cut.utils.ProgressDialogClass;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Library and Unsplash tab tests share: the home screen on one tab, its grid, its search
 * box, and taps on the real rows.
 */
public abstract class BrowseTabTest {

    protected MainActivity activity;
    protected RecyclerView grid;

    /**
     * Static, so the server starts once for the class, before any activity makes requests.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Builds a fresh activity on every call and waits until the tab's grid holds exactly count
     * pictures.
     */
    protected void openTab(int tabId, int gridId, int count) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tabId).performClick();
        grid = activity.findViewById(gridId);
        waitForCount(count);
    }

    protected void waitForCount(final int count) throws Exception {
        TestSupport.waitFor(count + " pictures", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may not exist until the first page arrives.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Until the fragment takes down its progress dialog, as it does when a page has come.
     */
    protected void waitForAnswer() throws Exception {
        TestSupport.waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ProgressDialogClass.getInstance().dialog.isShowing();
            }
        });
    }

    protected void search(String text) {
        // The search box sits beside the grid, two levels up in the layout.
        EditText search = ((View) grid.getParent().getParent()).findViewById(R.id.search_et);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected void scrollTo(final int position) throws Exception {
        // Rows outside the viewport have no holder until scrolled in and laid out.
        grid.scrollToPosition(position);
        TestSupport.waitFor("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.findViewHolderForAdapterPosition(position) != null;
            }
        });
    }

    /**
     * Scrolls the real grid to position and taps the picture shown there.
     */
    protected void tap(int position) throws Exception {
        scrollTo(position);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what this tap starts counts
        }
        // Clicks the image view inside the row, not the row itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.custom_image_gallery).performClick();
    }

    /**
     * The extra of the EditorMain the tap started, or null (home also asks for permissions).
     */
    protected String openedPicture(String extra) {
        String picture = null;
        Intent intent;
        // Reads every started intent; the last EditorMain one wins.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(EditorMain.class.getName())) {
                picture = intent.getStringExtra(extra);
            }
        }
        return picture;
    }
}
