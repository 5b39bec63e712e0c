/*
 * Pages through a remote image feed and a keyword search, both shown in a two-column staggered
 * grid. The feed is fetched through Retrofit into dashBoardData, and the search posts to
 * search.php with AsyncHttpClient, collecting picture ids into searchedImages. isImageSearched
 * picks which list and page counter are active. The adapter calls back onBottomReached, which
 * raises that counter and fetches the next page. A page-1 call builds a new adapter, while later
 * pages append to the list and notify the existing adapter, so a page-1 call must come first. The
 * shared ProgressDialogClass dialog is shown per request and dismissed in every callback.
 */
package com.cynerel.cut.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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

import com.cynerel.cut.Modals.DashboardData;
import com.cynerel.cut.Modals.DashboardModel;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.PixabayAdapter;
import com.cynerel.cut.api.ApiHelper;
import com.cynerel.cut.api.ApiService;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.listeners.OnBottomReachedListenerUnsplash;
import com.cynerel.cut.utils.AppNetworkStatus;
import com.cynerel.cut.utils.ProgressDialogClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PixabayFragment extends Fragment implements OnBottomReachedListenerUnsplash {
    private Context mContext;
    private ArrayList<DashboardData> dashBoardData;
    private RecyclerView pixabay_recycler;
    private ApiService apiService;
    private boolean isFragmentLoaded;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private ProgressBar pixabay_progress;
    /**
     * Every feed request sends this term; nothing in this file changes it.
     */
    private String searchString = "latest";
private PixabayAdapter pixabayAdapter;
    private EditText search_et;
    /**
     * Feed and search each keep their own page counter. A failed page request lowers its counter
     * again, so the same page is asked for next time.
     */
    private int currentPage = 1;
    private ArrayList searchedImages;
    private String query;
    private int currentSearchedPage = 1;
    /**
     * True after a non-empty search and false after an empty search or refresh. It routes
     * onBottomReached to the search or to the feed.
     */
    private boolean isImageSearched;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser)   // If we are becoming invisible, then...
        {
            ProgressDialogClass.getInstance().dismiss();
        }

        // The feed loads once, on the first time the fragment becomes visible. The flag is set
        // even when offline, so later visibility changes do not retry; an empty search or
        // refreshPixabay reloads it.
        if (isVisibleToUser && !isFragmentLoaded) {
            if (AppNetworkStatus.getInstance(getActivity()).isOnline()) {
                callDashBoardApi(currentPage);
            } else {
                Toast.makeText(mContext, "Internet is not Available", Toast.LENGTH_SHORT).show();
            }
            isFragmentLoaded = true;
        }
    }



    /**
     * Reloads the feed from page 1, as an empty search does.
     */
    public void refreshPixabay() {
        // Needs initializeUi to have run, since dashBoardData is created there.
        dashBoardData.clear();
        currentPage = 1;
        isImageSearched = false;
        callDashBoardApi(currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pixabay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUi(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("ContentValues", "onDestroyView: ");
    }

    private void initializeUi(View view) {
        pixabay_recycler = view.findViewById(R.id.pixabay_recycler);
        pixabay_progress = view.findViewById(R.id.pixabay_progress);
        search_et = view.findViewById(R.id.search_et);

        // Both lists live for the view's lifetime; searches and reloads clear them rather than
        // replace them.
        dashBoardData = new ArrayList<>();
        searchedImages = new ArrayList();
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showKeyboard(view);
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a load. An empty query goes back to
                // the feed from page 1, and any other text starts a new search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = textView.getText().toString();
                    textView.clearFocus();
                    hideKeyboard(textView);
                    if(textView.getText().toString().equalsIgnoreCase(""))
                    {
                        dashBoardData.clear();
                        currentPage = 1;
                        callDashBoardApi(currentPage);
                        isImageSearched = false;
                    }else
                    {   searchedImages.clear();
                        currentSearchedPage = 1;
                        isImageSearched = true;
                        performSearch(query,currentSearchedPage);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }


        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The list is untyped because it is either DashboardData items or picture id strings. The
     * searched flag tells PixabayAdapter which kind it gets. This fragment is passed as the
     * bottom-reached listener.
     */
    private void setAdapter(ArrayList dashBoardData,boolean searched) {
         pixabayAdapter = new PixabayAdapter(getActivity(), dashBoardData,this,searched);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        pixabay_recycler.setLayoutManager(staggeredGridLayoutManager);
        pixabay_recycler.setAdapter(pixabayAdapter);
    }

    public void callDashBoardApi(int currentPage) {
        // Page 1 builds a new adapter on the response. Callers clear dashBoardData first when
        // reloading, so the result is not added to an older list.
        if (currentPage == 1) {
            ProgressDialogClass.getInstance().show(mContext, "");

            // A new ApiService is created from ApiHelper's client on every call.
            apiService = ApiHelper.getClient().create(ApiService.class);
            apiService.getPixabayPictures(searchString, currentPage).enqueue(new Callback<DashboardModel>() {
                @Override
                public void onResponse(Call<DashboardModel> call, Response<DashboardModel> response) {
                    if (response.isSuccessful()) {
                        dashBoardData.addAll(response.body().getData());

                        setAdapter(dashBoardData, false);
                    }
                    // The dialog goes whatever the answer, so it never stays up over the page.
                    ProgressDialogClass.getInstance().dismiss();
                }

                @Override
                public void onFailure(Call<DashboardModel> call, Throwable t) {
                    Log.e("FAIL ", "" + t.getMessage());
                    ProgressDialogClass.getInstance().dismiss();
                }
            });
        }else
        {
            // Pages after the first reuse pixabayAdapter, so they depend on a page-1 response
            // having built it.
            ProgressDialogClass.getInstance().show(mContext, "");

            apiService = ApiHelper.getClient().create(ApiService.class);
            apiService.getPixabayPictures(searchString, currentPage).enqueue(new Callback<DashboardModel>() {
                @Override
                public void onResponse(Call<DashboardModel> call, Response<DashboardModel> response) {
                    if (response.isSuccessful()) {
                        // An empty page past the end changes nothing: notifying would rebind the
                        // last row, which asks for the next page again, without end.
                        if (response.body().getData().size() > 0) {
                            dashBoardData.addAll(response.body().getData());

                            pixabayAdapter.notifyDataSetChanged();
                        }
                    }
                    ProgressDialogClass.getInstance().dismiss();
                }

                @Override
                public void onFailure(Call<DashboardModel> call, Throwable t) {
                    Log.e("FAIL ", "" + t.getMessage());
                    // The page did not come, so the next bottom asks for it again.
                    PixabayFragment.this.currentPage--;
                    ProgressDialogClass.getInstance().dismiss();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
        Log.e("ContentValues", "onPause: ");
    }

    private void performSearch(String query, int currentSearchedPage) {
  // Page 1 of a search ends in setAdapter on searchedImages, which the caller has just cleared.
  if(currentSearchedPage == 1){
      ProgressDialogClass.getInstance().show(mContext, "");
      AsyncHttpClient client = new AsyncHttpClient();
      RequestParams params = new RequestParams();
      // The query is encoded because it is pasted straight into the URL: "red car" becomes
      // "red%20car" and "r&b" becomes "r%26b". Only the parameter changes; the field query keeps
      // its text, so every page encodes again.
      query = Uri.encode(query);
      // The posted parameters always carry page 1 and type 2, while the URL carries the requested
      // page and type=1.
      params.put("name", query);
      params.put("page", 1);
      params.put("per_page", 80);
      params.put("type", 2);
      // For the query "red car" on page 2, this gives BASE_URL +
      // "search.php?name=red%20car&page=2&per_page=80&type=1", so a page holds up to 80 ids.
      String Url_Final = Url.BASE_URL + "search.php?name=" + query + "&page="+currentSearchedPage+"&per_page=80&type=1";
      client.post(getActivity(), Url_Final, params, new JsonHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
              super.onSuccess(statusCode, headers, response);
              try {
                  // Only status "1" adds results. With any other status the list stays empty, so
                  // a search without match shows an empty grid; the dialog goes either way.
                  if (response.getString("status").equalsIgnoreCase("1")) {
                      JSONArray Data = response.getJSONArray("Data");
                      for (int i = 0; i < Data.length(); i++) {
                          String picture_id = Data.getJSONObject(i).getString("picture_id");
                         searchedImages.add(picture_id);
                      }
                  }
                  setAdapter(searchedImages, true);
                  ProgressDialogClass.getInstance().dismiss();

              } catch (JSONException e) {
                  // A reply missing "status", "Data" or a "picture_id" lands here; the dialog
                  // closes and the grid keeps its previous adapter.
                  e.printStackTrace();
                  ProgressDialogClass.getInstance().dismiss();
                  if (e instanceof JSONException) {
                  }
              }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
              super.onFailure(statusCode, headers, throwable, errorResponse);
              ProgressDialogClass.getInstance().dismiss();
          }
      });
  }else
  {
      // Later search pages repeat the request with the current page number but append to the
      // existing adapter.
      ProgressDialogClass.getInstance().show(mContext, "");
      AsyncHttpClient client = new AsyncHttpClient();
      RequestParams params = new RequestParams();
      query = Uri.encode(query);
      params.put("name", query);
      params.put("page", 1);
      params.put("per_page", 80);
      params.put("type", 2);
      String Url_Final = Url.BASE_URL + "search.php?name=" + query + "&page="+currentSearchedPage+"&per_page=80&type=1";
      client.post(getActivity(), Url_Final, params, new JsonHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
              super.onSuccess(statusCode, headers, response);
              try {
                  if (response.getString("status").equalsIgnoreCase("1")) {
                      JSONArray Data = response.getJSONArray("Data");
                      for (int i = 0; i < Data.length(); i++) {
                          String picture_id = Data.getJSONObject(i).getString("picture_id");
                          searchedImages.add(picture_id);
                      }
                      // The adapter is notified only for status "1". Any other status leaves the
                      // list and grid unchanged, though the counter stays raised.
                      pixabayAdapter.notifyDataSetChanged();
                  }
                  ProgressDialogClass.getInstance().dismiss();

              } catch (JSONException e) {
                  e.printStackTrace();
                  ProgressDialogClass.getInstance().dismiss();
                  if (e instanceof JSONException) {
                  }
              }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
              super.onFailure(statusCode, headers, throwable, errorResponse);
              // The page did not come, so the next bottom asks for it again.
              PixabayFragment.this.currentSearchedPage--;
              ProgressDialogClass.getInstance().dismiss();
          }
      });
  }

    }

    @Override
    public void onBottomReached(int position) {
        // The position argument is unused; only the mode flag decides. For example, with
        // currentPage at 3 the feed asks for page 4, and a failure puts it back to 3.
        if(isImageSearched){
            currentSearchedPage++;
            performSearch(query,currentSearchedPage);
        }else
        {
            currentPage++;
            callDashBoardApi(currentPage);
        }

    }
    private void showKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides the keyboard from the view's window, whether or not it is showing.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
