/*
 * Builds the financial services tiles: credit application submission, quick calculator and
 * application status. All three are created with labels and images first. Each is added only if
 * the current profile enables its section, so a disabled section's tile is dropped rather than
 * shown greyed out. Clicking a tile asks the navigation bridge to open the matching screen and
 * then dismisses the dialog. The order is fixed: submit, quick calc, status.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog.home;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.TileAdapter;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class AdaptiveFinancialServicesDialogFragment extends AbstractAdaptiveDialogFragment {

    /**
     * The factory takes no arguments, because the tile content comes from the session profile when
     * the view is built.
     */
    public static AdaptiveFinancialServicesDialogFragment newInstance() {
        return new AdaptiveFinancialServicesDialogFragment();
    }

    @Override
    protected List<TileAdapter.Tile> getTilesFromProfile() {
        // The current profile is dereferenced without a check, so a session profile must exist
        // before this dialog is shown.
        Profile profile = SessionDataManager.getInstance().getCurrentProfile();

        List<TileAdapter.Tile> listOfTiles = new ArrayList<>();

        TileAdapter.Tile createCreditApplicationTile = new TileAdapter.Tile();
        createCreditApplicationTile.setLabel(getSectionName(AppResources.StringIds.section_db_submit_credit_app, profile));
        createCreditApplicationTile.setImageRes(AppResources.DrawableRes.img_createapp);

        TileAdapter.Tile quickCalcTile = new TileAdapter.Tile();
        quickCalcTile.setLabel(getSectionName(AppResources.StringIds.section_db_quickcalc, profile));
        quickCalcTile.setImageRes(AppResources.DrawableRes.img_quickcalc);

        TileAdapter.Tile applicationStatusTile = new TileAdapter.Tile();
        applicationStatusTile.setLabel(getSectionName(AppResources.StringIds.section_db_credit_app_status, profile));
        applicationStatusTile.setImageRes(AppResources.DrawableRes.img_appstatus);

        // The same string id serves as both the label lookup and the enable check for each
        // section.
        if (profile.isSectionEnabled(AppResources.StringIds.section_db_submit_credit_app, getActivity().getApplicationContext())) {
            createCreditApplicationTile.setClickListener((view) -> {
                mBridge.showSubmitCreditApp();
                // dismissAllowingStateLoss avoids an exception if the click lands after the host's
                // state has been saved.
                dismissAllowingStateLoss();
            });
            createCreditApplicationTile.setEnabled(true);
            listOfTiles.add(createCreditApplicationTile);
        }

        if (profile.isSectionEnabled(AppResources.StringIds.section_db_quickcalc, getActivity().getApplicationContext())) {
            quickCalcTile.setClickListener((view) -> {
                mBridge.showQuickCalc();
                dismissAllowingStateLoss();
            });
            quickCalcTile.setEnabled(true);
            listOfTiles.add(quickCalcTile);
        }

        if (profile.isSectionEnabled(AppResources.StringIds.section_db_credit_app_status, getActivity().getApplicationContext())) {
            applicationStatusTile.setClickListener((view) -> {
                mBridge.showCreditAppStatus();
                dismissAllowingStateLoss();
            });
            applicationStatusTile.setEnabled(true);
            listOfTiles.add(applicationStatusTile);
        }

        // Can be empty when the profile enables none of the three sections.
        return listOfTiles;
    }

    @Override
    protected int getDialogTitleResId() {
        return AppResources.StringIds.section_db_finance;
    }

}
