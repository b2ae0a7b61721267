/*
 * Builds the parts tiles for track and trace, D2D and ot1. Each tile is created and added only
 * when the current profile enables its section, and clicking it opens the matching screen through
 * the navigation bridge and then dismisses the dialog. Only the track-and-trace label comes from
 * the profile's section title. The other two labels are fixed string resources.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog.home;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.TileAdapter;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class AdaptivePartsDialogFragment extends AbstractAdaptiveDialogFragment {

    public static AdaptivePartsDialogFragment newInstance() {
        return new AdaptivePartsDialogFragment();
    }

    @Override
    protected List<TileAdapter.Tile> getTilesFromProfile() {
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();

        List<TileAdapter.Tile> listOfTiles = new ArrayList<>();

        if (profile.isSectionEnabled(AppResources.StringIds.section_db_track_trace, getActivity().getApplicationContext())) {
            TileAdapter.Tile trackPartsTile = new TileAdapter.Tile();
            trackPartsTile.setLabel(getSectionName(AppResources.StringIds.section_db_track_trace, profile));
            trackPartsTile.setImageRes(AppResources.DrawableRes.img_track);
            trackPartsTile.setClickListener((view) -> {
                // Passes true to the bridge, the same argument this dialog uses for D2D.
                mBridge.showTrackTraceParts(true);
                dismissAllowingStateLoss();
            });
            trackPartsTile.setEnabled(true);
            listOfTiles.add(trackPartsTile);
        }

        if (profile.isSectionEnabled(AppResources.StringIds.section_db_d2d, getActivity().getApplicationContext())) {
            TileAdapter.Tile d2dTile = new TileAdapter.Tile();
            // The label is a fixed string here, so a profile-specific title for this section is
            // not used.
            d2dTile.setLabel(getString(AppResources.StringIds.D2D));
            d2dTile.setImageRes(AppResources.DrawableRes.img_d2d);
            d2dTile.setClickListener((view) -> {
                mBridge.showD2d(true);
                dismissAllowingStateLoss();
            });
            d2dTile.setEnabled(true);
            listOfTiles.add(d2dTile);
        }

        if (profile.isSectionEnabled(AppResources.StringIds.section_db_ot1, getActivity().getApplicationContext())) {
            TileAdapter.Tile ot1Tile = new TileAdapter.Tile();
            ot1Tile.setLabel(getString(AppResources.StringIds.dealer_parts_support));
            ot1Tile.setImageRes(AppResources.DrawableRes.img_ot1);
            ot1Tile.setClickListener((view) -> {
                mBridge.showOt1();
                dismissAllowingStateLoss();
            });
            ot1Tile.setEnabled(true);
            listOfTiles.add(ot1Tile);
        }



       // Order is track and trace, D2D, ot1, skipping any disabled section.
       return listOfTiles;
    }

    @Override
    protected int getDialogTitleResId() {
        return AppResources.StringIds.section_db_parts;
    }

}
