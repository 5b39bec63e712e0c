/*
 * Builds the home screen from four tab labels and a four-page pager kept in step by index, and
 * routes header taps to the premium screen, the store dialog and the rating dialog. onCreate wires
 * the views before the pager, since setPager and selectTab read both the pager and the tab array.
 * The purchase callbacks reload the Library and Unsplash pages once they are attached, and a
 * failed purchase shows a short toast.
 */
package com.cynerel.cut.cutReference;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerel.cut.Purchase.InAppController;
import com.cynerel.cut.Purchase.PurchaseCallBack;
import com.cynerel.cut.R;
import com.cynerel.cut.ads.CutAds;
import com.cynerel.cut.fragments.PhotosFragment;
import com.cynerel.cut.fragments.PixabayFragment;
import com.cynerel.cut.fragments.SubsciptionFragment;
import com.cynerel.cut.fragments.TutorialFragment;
import com.cynerel.cut.fragments.UnsplashFragment;
import com.cynerel.cut.utils.PurchaseSettingDialog;
import com.cynerel.cut.utils.RatingDialog;

/**
 * Home screen: the Photos, Library, Unsplash and Tutorials pages in a pager with a tab for each,
 * and the premium screen, the store and rate-us in its header.
 */
public class MainActivity extends BaseActvity implements PurchaseCallBack, View.OnClickListener {

    private ViewPager main_pager;
    private TextView[] tabs;
    /**
     * Kept as fields so the purchase callbacks can reach the same instances the pager shows.
     */
    private PixabayFragment pixabayFragment;
    private UnsplashFragment unsplashFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeUi();
        setPager();
        InAppController.GetInstance().Initialise(this);
        CutAds.GetInstance().InitializeAds(this, getString(R.string.unit_ad_id_test));
    }

    private void initializeUi() {
        main_pager = findViewById(R.id.main_pager);
        // Tab i stands for page i in setPager's array, so this order must match that one; onClick
        // and selectTab both rely on this shared index.
        tabs = new TextView[]{findViewById(R.id.tab_photos), findViewById(R.id.tab_library),
                findViewById(R.id.tab_unsplash), findViewById(R.id.tab_tutorials)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.premium_tv).setOnClickListener(this);
        findViewById(R.id.store_tv).setOnClickListener(this);
        findViewById(R.id.rate_tv).setOnClickListener(this);
    }

    /**
     * The pager adapter tells each page when it becomes visible, which starts the Library and
     * Unsplash loads on their first showing.
     */
    private void setPager() {
        pixabayFragment = new PixabayFragment();
        unsplashFragment = new UnsplashFragment();
        final Fragment[] pages = {new PhotosFragment(), pixabayFragment, unsplashFragment, new TutorialFragment()};
        // Every page is attached from the start, so none is told it shows before it has a context.
        main_pager.setOffscreenPageLimit(pages.length - 1);
        main_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        main_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The pager starts on page 0 without reporting it to the listener, so the first tab is
        // coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the selected tab is gold: for position 2, the Unsplash tab turns gold and the
            // other three turn grey.
            tabs[i].setBackgroundColor(ContextCompat.getColor(this, i == position ? R.color.colorGold : R.color.colorGrey));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.premium_tv:
                // The subscription screen is added over main_container and put on the back stack,
                // so Back removes it and returns to the pager.
                getSupportFragmentManager().beginTransaction().add(R.id.main_container, new SubsciptionFragment())
                        .addToBackStack(null).commit();
                break;
            case R.id.store_tv:
                PurchaseSettingDialog.getInstance().PurchaseSettingDialog(this);
                break;
            case R.id.rate_tv:
                RatingDialog.getInstance().showDialogForRateUs(this);
                break;
            default:
                // A tab tap falls through to here: tapping tab_unsplash matches index 2, the pager
                // moves to page 2, and its page listener then colours tab 2.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] == v) {
                        main_pager.setCurrentItem(i);
                    }
                }
        }
    }

    /**
     * The Library and Unsplash pages reload so their lock dots follow the purchase.
     */
    private void refreshLockedPages() {
        // A page not yet attached to the activity is skipped rather than refreshed.
        if (pixabayFragment.isAdded()) {
            pixabayFragment.refreshPixabay();
        }
        if (unsplashFragment.isAdded()) {
            unsplashFragment.refreshUnsplash();
        }
    }

    @Override
    public void OnPurchased(int id) {
        // The purchased id is not used, so any purchase reloads both pages.
        refreshLockedPages();
    }

    @Override
    public void OnPurchaseError() {
        Toast.makeText(this, "Purchase failed, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnPuchaseRestored(boolean success) {
        // Both pages reload whether or not the restore succeeded.
        refreshLockedPages();
    }
}
