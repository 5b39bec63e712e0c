/*
 * Browses the latest photos from the Unsplash API and searches it by text, showing results in a
 * two-column staggered grid, 20 photos per page. The first load starts when the fragment first
 * becomes visible to the user; later pages are requested when the adapter reports that the bottom
 * was reached. Two lists and two page counters are kept, one pair for the latest photos and one
 * for search results, and isImageSearched picks which pair a bottom event extends. Page 1 of
 * either mode builds a new adapter over its list, while later pages append to that list and notify
 * the adapter. A progress dialog is shown for each request and dismissed on both success and
 * error.
 */
package com.cynerel.cut.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerel.cut.R;
import com.cynerel.cut.adapters.UnsplashAdapter;
import com.cynerel.cut.listeners.OnBottomReachedListenerUnsplash;
import com.cynerel.cut.unsplash.Unsplash;
import com.cynerel.cut.unsplash.api.Order;
import com.cynerel.cut.unsplash.models.Photo;
import com.cynerel.cut.unsplash.models.SearchResults;
import com.cynerel.cut.utils.AppNetworkStatus;
import com.cynerel.cut.utils.ProgressDialogClass;

import java.util.ArrayList;

import static android.content.ContentValues.TAG;

public class UnsplashFragment extends Fragment implements OnBottomReachedListenerUnsplash {


    private Context mContext;
    private RecyclerView unsplash_recycler;
    private ProgressBar unsplash_progress;
    private UnsplashAdapter unsplashAdapter;
    private EditText search_et;
    private Unsplash unsplash;

    /**
     * Access key passed to every Unsplash client this fragment creates.
     */
    private String CLIENT_ID = "YOUR_UNSPLASH_ACCESS_KEY";
    /**
     * Set after the first visible call whether or not the network was up, so an offline first show
     * is not retried on later visibility.
     */
    private boolean isFragmentLoaded = false;
    /**
     * Pages start at 1; page 1 means a fresh list and a new adapter, higher pages append to the
     * list already shown.
     */
    private int currentPage = 1;
    private int currentSearchedPage = 1;
    /**
     * Decides which list and counter onBottomReached advances.
     */
    private Boolean isImageSearched = false;
    /**
     * images holds the latest photos and searchedImages the search results; each is handed to the
     * adapter when its page 1 loads, and each is cleared before a new page 1.
     */
    private ArrayList<Photo> images, searchedImages;
    /**
     * The last submitted search text, reused for every later page of that search.
     */
    private String query;

    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the screen closes the shared progress dialog even if a request is still running;
        // that request's callback dismisses it again later.
        if (!isVisibleToUser) {
            ProgressDialogClass.getInstance().dismiss();
        }
        if (isVisibleToUser && !isFragmentLoaded) {
            if (AppNetworkStatus.getInstance(getActivity()).isOnline())
                callUnSplashApi();
            else
                Toast.makeText(mContext, "Internet is not Available", Toast.LENGTH_SHORT).show();
            isFragmentLoaded = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unsplash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUi(view);
    }

    private void initializeUi(View view) {
        unsplash_recycler = view.findViewById(R.id.unsplash_recycler);
        unsplash_progress = view.findViewById(R.id.unsplash_progress);
        search_et = view.findViewById(R.id.search_et);
        images = new ArrayList<>();
        searchedImages = new ArrayList<>();
        unsplash = new Unsplash(CLIENT_ID);
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a load; returning false leaves the
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = v.getText().toString();
                    v.clearFocus();
                    hideKeyboard(v);
                    // When the field is empty, browsing restarts from page 1; any other text
                    // starts a fresh search. For example, searching cats clears searchedImages,
                    // sets currentSearchedPage to 1 and builds a new adapter over the results.
                    if (v.getText().toString().equalsIgnoreCase("")) {
                        images.clear();
                        currentPage = 1;
                        callUnSplashApi();
                        // From here on, bottom events extend the latest-photo list again instead
                        // of the previous search.
                        isImageSearched = false;
                    } else {
                        searchedImages.clear();
                        currentSearchedPage = 1;
                        isImageSearched = true;
                        getSearchedImages();
                    }
                }
                return false;
            }
        });

    }


    /**
     * A new adapter is built for each page 1 over the given list, with this fragment as the
     * listener it calls when the bottom is reached.
     */
    private void setAdapter(ArrayList<Photo> images) {
        unsplashAdapter = new UnsplashAdapter(getActivity(), images, UnsplashFragment.this);
        // Two columns that scroll vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        unsplash_recycler.setLayoutManager(staggeredGridLayoutManager);
        unsplash_recycler.setAdapter(unsplashAdapter);
    }


    private void callUnSplashApi() {
        if (currentPage == 1) {
            ProgressDialogClass.getInstance().show(mContext, "");
            // A fresh client with the same key replaces the one built during view setup.
            unsplash = new Unsplash(CLIENT_ID);
            unsplash.getPhotos(currentPage, 20, Order.LATEST, new Unsplash.OnPhotosLoadedListener() {
                @Override
                public void onComplete(ArrayList<Photo> photos) {
                    // Page 1 appends to images, which the empty-query and refresh paths clear
                    // first, so the new adapter starts without stale photos.
                    images.addAll(photos);
                    setAdapter(images);
                    ProgressDialogClass.getInstance().dismiss();
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "onError: " + error);
                    ProgressDialogClass.getInstance().dismiss();
                }
            });
        } else {
            ProgressDialogClass.getInstance().show(mContext, "");
            unsplash = new Unsplash(CLIENT_ID);
            unsplash.getPhotos(currentPage, 20, Order.LATEST, new Unsplash.OnPhotosLoadedListener() {
                @Override
                public void onComplete(ArrayList<Photo> photos) {
                    // An empty page past the end changes nothing: notifying would rebind the last
                    // row, which asks for the next page again, without end.
                    if (photos.size() > 0) {
                        images.addAll(photos);
                        unsplashAdapter.notifyDataSetChanged();
                    }
                    ProgressDialogClass.getInstance().dismiss();
                }

                @Override
                public void onError(String error) {
                    Log.e(TAG, "onError: " + error);
                    // The page did not come, so the next bottom asks for it again.
                    currentPage--;
                    ProgressDialogClass.getInstance().dismiss();
                }
            });
        }


    }


    /**
     * Uses the client created where the view is set up, so a search works even when no browse call
     * has run.
     */
    private void getSearchedImages() {
        if (currentSearchedPage == 1) {
            ProgressDialogClass.getInstance().show(mContext, "");
            unsplash.searchPhotos(query, currentSearchedPage, 20, new Unsplash.OnSearchCompleteListener() {

                @Override
                public void onComplete(SearchResults results) {
                    // The adapter is installed even for an empty first page, so the grid no longer
                    // shows the previous photos.
                    if (results.getResults().size() == 0) {
                        Toast.makeText(mContext, "No Pictures Found", Toast.LENGTH_SHORT).show();
                    }
                    searchedImages.addAll(results.getResults());
                    setAdapter(searchedImages);
                    ProgressDialogClass.getInstance().dismiss();
                }

                @Override
                public void onError(String error) {
                    // On a failed first page no adapter is set, so the grid keeps whatever it
                    // showed before.
                    Toast.makeText(mContext, "No Pictures found", Toast.LENGTH_SHORT).show();
                    ProgressDialogClass.getInstance().dismiss();
                }
            });
        } else {
            ProgressDialogClass.getInstance().show(mContext, "");
            unsplash.searchPhotos(query, currentSearchedPage, 20, new Unsplash.OnSearchCompleteListener() {

                @Override
                public void onComplete(SearchResults results) {
                    // As for the latest photos: an empty page past the end changes nothing.
                    if (results.getResults().size() > 0) {
                        searchedImages.addAll(results.getResults());
                        unsplashAdapter.notifyDataSetChanged();
                    }
                    ProgressDialogClass.getInstance().dismiss();
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(mContext, "No Pictures found", Toast.LENGTH_SHORT).show();
                    // The page did not come, so the next bottom asks for it again.
                    currentSearchedPage--;
                    ProgressDialogClass.getInstance().dismiss();
                }
            });
        }
    }

    @Override
    public void onBottomReached(int position) {
        if (isImageSearched) {
            currentSearchedPage++;
            getSearchedImages();
        } else {
            currentPage++;
            callUnSplashApi();
        }
    }

    private void showKeyboard(View view) {
        // Reaches the input method service through the context saved in onAttach.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides the keyboard from the view's window, whether or not it is showing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lets the host reload the latest photos from page 1 on demand, as an empty search does.
     */
    public void refreshUnsplash() {
        // Clearing first matters because page 1 appends to this list and then builds the adapter
        // over it.
        images.clear();
        currentPage = 1;
        // Later bottom events then extend the latest photos, not an earlier search.
        isImageSearched = false;
        callUnSplashApi();
    }
}
