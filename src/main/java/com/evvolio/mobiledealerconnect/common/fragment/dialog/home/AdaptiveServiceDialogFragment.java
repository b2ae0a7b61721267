/*
 * Builds the service tiles, where the thd and etim tiles depend on connectivity. When the network
 * is available, each of these two is added enabled with a click listener only if its section is
 * on. When it is not, each is added disabled with no listener, whatever the profile says. A third
 * tile is added only when the profile enables either of two quality sections; it takes its label
 * from the first enabled one and opens the initial quality screen either way. Its visibility does
 * not depend on the network.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog.home;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.TileAdapter;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveServiceDialogFragment extends AbstractAdaptiveDialogFragment {

    public static AdaptiveServiceDialogFragment newInstance() {
        return new AdaptiveServiceDialogFragment();
    }

    @Override
    protected List<TileAdapter.Tile> getTilesFromProfile() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();

        List<TileAdapter.Tile> listOfTiles = new ArrayList<>();

        TileAdapter.Tile thdTile = new TileAdapter.Tile();
        thdTile.setLabel(getSectionName(AppResources.StringIds.section_db_thd, profile));
        // The image id is passed through GUIManager, which maps the default drawable to the one
        // actually used.
        thdTile.setImageRes(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), AppResources.DrawableRes.img_asist_ih));



        // Its label is set later, once it is known which of the two sections supplies it.
        TileAdapter.Tile initialQuality = new TileAdapter.Tile();
        initialQuality.setImageRes(AppResources.DrawableRes.img_quality);



        TileAdapter.Tile etimServiceTile = new TileAdapter.Tile();
        etimServiceTile.setLabel(getSectionName(AppResources.StringIds.section_db_etim, profile));
        etimServiceTile.setImageRes(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), AppResources.DrawableRes.img_etim));


        // Connectivity is checked separately for each tile, so the two results can differ if the
        // network changes between the calls.
        if(AppUtils.isNetworkAvailable(getActivity())) {
            if (profile.isSectionEnabled(AppResources.StringIds.section_db_thd, getActivity().getApplicationContext())) {
                //Dependent on connectivity - disable if not connected
                thdTile.setClickListener((view) -> {
                    mBridge.showWebCMS();
                    dismissAllowingStateLoss();
                });
                thdTile.setEnabled(true);
                listOfTiles.add(thdTile);
            }
        } else {
            // Offline, the tile is shown disabled with no click listener, even if its section is
            // switched off in the profile.
            thdTile.setEnabled(false);
            listOfTiles.add(thdTile);
        }

        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (profile.isSectionEnabled(AppResources.StringIds.section_db_etim, getActivity().getApplicationContext())) {
                etimServiceTile.setClickListener((view) -> {
                    mBridge.showWebETIM();
                    dismissAllowingStateLoss();
                });
                etimServiceTile.setEnabled(true);
                listOfTiles.add(etimServiceTile);
            }
        } else {
            etimServiceTile.setEnabled(false);
            listOfTiles.add(etimServiceTile);
        }


        // The value -1 means neither quality section is enabled, and in that case the tile is left
        // out.
        int initialQualityStringId = -1;

        // initial_quality takes precedence: if both it and cpdp are enabled, the label comes from
        // initial_quality; if only cpdp is enabled, the label comes from cpdp.
        if(profile.isSectionEnabled(AppResources.StringIds.section_db_initial_quality, getActivity().getApplicationContext())) {
            initialQualityStringId = AppResources.StringIds.section_db_initial_quality;
        } else if (profile.isSectionEnabled(AppResources.StringIds.section_db_cpdp, getActivity().getApplicationContext())) {
            initialQualityStringId = AppResources.StringIds.section_db_cpdp;
        }

        if(initialQualityStringId != -1) {
            initialQuality.setEnabled(true);
            initialQuality.setClickListener((view) -> {
                // Both label choices lead to the same bridge call, with the empty-value constant
                // as its last argument.
                mBridge.showInitialQuality(false, true, false, StringUtils.emptyValue);
                dismissAllowingStateLoss();
            });
            initialQuality.setLabel(getSectionName(initialQualityStringId, profile));
            listOfTiles.add(initialQuality);
        }

        // Order is thd, etim, then the quality tile. For example, offline with neither quality
        // section enabled, the list is two disabled tiles.
        return listOfTiles;
    }

    @Override
    protected int getDialogTitleResId() {
        return AppResources.StringIds.section_db_service;
    }

}
