/*
 * Hosts the all-videos page. It shows or hides a banner ad, offers a sort popup, and hands
 * changeSubPage a DroidVideosBySort built with a sort index from 0 to 7. Each pick also stores the
 * same index under SPINNER_POSITION_SORT, and each view creation starts again at index 0.
 */
package mivolor.maxvideoplayer.DroidFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mivolor.maxvideoplayer.DroidUtils.DroidGlobalUtls;
import mivolor.maxvideoplayer.DroidUtils.DroidLASPrefbs;
import mivolor.maxvideoplayer.GlobalUtils.AppUtils;
import mivolor.maxvideoplayer.R;

public class DroidMainVideos extends DroidBaseFragment {

    /**
     * Preferences key holding the current sort index, 0 to 7.
     */
    private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
    private static final int LOADER_INIT_ID = "DroidMainCategories".hashCode();

    /**
     * Replaces whatever sits in R.id.mainLayout through the activity's support fragment manager. A
     * null fragment is ignored. commit schedules the swap, so it takes effect after this call
     * returns.
     */
    @Override
    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.mainLayout, fragment).commit();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_videos, container, false);
        loadAds(rootView);
        initSpinnerSort(rootView);
        // Every new view starts at index 0, the name_asce entry, and resets the stored index to
        // match, so an earlier pick is not restored.
        changeSubPage(DroidVideosBySort.newInstance(0));
        AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
        return rootView;
    }

    private void loadAds(View rootview) {
        DroidLASPrefbs droidLASPrefbs = DroidLASPrefbs.getInstance(getActivity());
        // An ad loads only when both checks pass: DroidGlobalUtls.isStoreVersion and the
        // getIsRevenewAd flag from DroidLASPrefbs. Otherwise the ad view is set to GONE, so it
        // takes no layout space.
        if (DroidGlobalUtls.isStoreVersion(getActivity()) && droidLASPrefbs.getIsRevenewAd()) {
            AdView adView = (AdView) rootview.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            ((AdView) rootview.findViewById(R.id.adView)).setVisibility(View.GONE);
        }
    }

    private void initSpinnerSort(View rootView) {
        TextView view = (TextView) rootView.findViewById(R.id.txt_title);
        final ImageView img_sort_setting = (ImageView) rootView.findViewById(R.id.btn_settings);
        // The popup is built again on every tap, themed through a ContextThemeWrapper with
        // R.style.PopupMenu.
        img_sort_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.getMenuInflater().inflate(R.menu.sort_all_video, popupMenu.getMenu());


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each of the eight ids maps to one index: name_asce 0, name_dece 1,
                        // date_added_new 2, date_added_old 3, duration_short 4, duration_long 5,
                        // size_small 6, size_large 7. The same index goes to
                        // DroidVideosBySort.newInstance and to the preference. Any other id
                        // changes nothing.
                        switch (menuItem.getItemId()) {

                            case R.id.name_asce:
                                changeSubPage(DroidVideosBySort.newInstance(0));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
                                break;
                            case R.id.name_dece:
                                changeSubPage(DroidVideosBySort.newInstance(1));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 1);
                                break;
                            case R.id.date_added_new:
                                changeSubPage(DroidVideosBySort.newInstance(2));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 2);
                                break;
                            case R.id.date_added_old:
                                changeSubPage(DroidVideosBySort.newInstance(3));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 3);
                                break;
                            case R.id.duration_short:
                                changeSubPage(DroidVideosBySort.newInstance(4));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 4);
                                break;
                            case R.id.duration_long:
                                changeSubPage(DroidVideosBySort.newInstance(5));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 5);
                                break;
                            case R.id.size_small:
                                changeSubPage(DroidVideosBySort.newInstance(6));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 6);
                                break;
                            case R.id.size_large:
                                changeSubPage(DroidVideosBySort.newInstance(7));
                                AppUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, 7);
                                break;
                        }

                        // false tells PopupMenu that this listener did not consume the click.
                        return false;
                    }
                });

                popupMenu.show();
            }
        });


    }
}
