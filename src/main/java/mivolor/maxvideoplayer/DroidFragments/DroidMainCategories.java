/*
 * Top page for browsing videos by album. It loads a set of album names through SqlLoader on the
 * activity's LoaderManager. From that set it builds a choice list with "All" first and shows a
 * DroidMediaByCategory sub page for the chosen entry in R.id.mainLayout. The chosen index is
 * stored in a preference, and the title shows the chosen name. Every finished load resets the page
 * to "All", and ads load only when the store check and the ad preference both pass.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mivolor.maxvideoplayer.DroidDatabase.loader.SqlLoader;
import mivolor.maxvideoplayer.DroidUtils.DroidGlobalUtls;
import mivolor.maxvideoplayer.DroidUtils.DroidLASPrefbs;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.R;

import java.util.ArrayList;
import java.util.HashSet;

public class DroidMainCategories extends DroidBaseFragment {

    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
    ImageView img_sort_setting;
    /**
     * Hash of a fixed string, so the id stays the same for every instance and across recreation.
     */
    private static final int LOADER_INIT_ID = "DroidMainCategories".hashCode();
    private HashSet<String> listAlbums = new HashSet<>();

    View rootView;

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> map) {
            // A null result, or one that comes after the page was left, leaves the previous album
            // set and the menu as they were.
            if (map != null && isAdded()) {
                listAlbums = map;
                initSpinner(map);

            }
        }

        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {

            // Uses the application context so the loader does not hold onto the activity.
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }
    };
    TextView txt_title;

    final ArrayList<String> data = new ArrayList<>();

    public DroidMainCategories() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_all_videos, container, false);
        loadAds(rootView);
        txt_title = (TextView) rootView.findViewById(R.id.txt_title);
        img_sort_setting = (ImageView) rootView.findViewById(R.id.btn_settings);
        // initLoader returns an existing loader with this id if the activity's LoaderManager
        // already has one, and forceLoad then makes it reload anyway. savedInstanceState is passed
        // as args, but onCreateLoader does not read them.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
        return rootView;
    }


    /**
     * Requests an ad only when both the store check and the preference pass; otherwise the ad view
     * is hidden. Either way the layout must contain R.id.adView.
     */
    private void loadAds(View rootview) {
        DroidLASPrefbs droidLASPrefbs = DroidLASPrefbs.getInstance(getActivity());
        if (DroidGlobalUtls.isStoreVersion(getActivity()) && droidLASPrefbs.getIsRevenewAd()) {
            AdView adView = (AdView) rootview.findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            AdView adView = (AdView) rootview.findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }


    }


    private void initSpinner(HashSet<String> map) {

        // "All" is always index 0. Album names follow in HashSet iteration order, which is not
        // sorted. Each delivery rebuilds the list.
        data.clear();
        data.add(getString(R.string.all));
        for (String item : map) {
            data.add(item);
        }

        // After every load, index 0 ("All") is selected, shown and stored, so an earlier menu
        // choice is replaced when the loader delivers again.
        String item = data.get(0);
        Fragment fragment = DroidMediaByCategory.newInstance(item);
        changeSubPage(fragment);
        AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
        txt_title.setText(item);

        // The menu is built from data at click time, so it shows the latest album list.
        img_sort_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(wrapper, rootView.findViewById(R.id.btn_settings));

                for (int i = 0; i < data.size(); i++) {
                    // Item id equals the index in data, which is what gets stored: "All" is 0 and
                    // the first album is 1.
                    popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, data.get(i));
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The shown title is passed on, so choosing "All" passes the localized
                        // string from R.string.all.
                        String item = menuItem.getTitle().toString();
                        Fragment fragment = DroidMediaByCategory.newInstance(item);
                        changeSubPage(fragment);
                        AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, menuItem.getItemId());
                        txt_title.setText(item);
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }
}
