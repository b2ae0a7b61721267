/*
 * Restyles the shared equipment list for phones. The dashboard and archived/active buttons become
 * transparent, text-only links that are left- and right-aligned and carry arrow characters. After
 * the superclass switches the archived/active button, its colour is chosen from the button's tag
 * and the forward arrow is added again. newInstance packs report type, status and the archived
 * flag into the arguments.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.cpdp;

import android.os.Bundle;
import android.view.Gravity;

import com.evvolio.mobiledealerconnect.common.fragment.cpdp.EquipmentsFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.widget.EquipmentListHeader.HeaderType;
import com.evvolio.mobiledealerconnect.phone.R;

public class EquipmentsFragmentSmartphone extends EquipmentsFragment {

    public static EquipmentsFragmentSmartphone newInstance(String reportType, int status, boolean isArchivedFetched){
        EquipmentsFragmentSmartphone equipmentsFragment = new EquipmentsFragmentSmartphone();
        Bundle args = new Bundle();
        args.putString(KEY_REPORT_TYPE, reportType);
        args.putInt(KEY_STATUS, status);
        args.putBoolean(IS_ARCHIVED_FETCHED, isArchivedFetched);
        equipmentsFragment.setArguments(args);

        return equipmentsFragment;
    }

    @Override
    protected void setButtonNavigationStyle(){
        // The colour is computed once and shared by both buttons.
        int color = GUIManager.getColorValueFromDefaultColorResId(mContext, R.color.defcolor_ih);

        mButtonDashboard.setTextColor(color);
        mButtonDashboard.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Left gravity with "<" and right gravity with ">" make the pair read as back and forward
        // links.
        mButtonDashboard.setGravity(Gravity.LEFT | Gravity.CENTER);
        mButtonDashboard.setText("< " + mButtonDashboard.getText());
        mButtonArchivedActiveReport.setTextColor(color);
        mButtonArchivedActiveReport.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mButtonArchivedActiveReport.setGravity(Gravity.RIGHT | Gravity.CENTER);
        mButtonArchivedActiveReport.setText(mButtonArchivedActiveReport.getText() + " >");
    }

    @Override
    protected void setButtonActiveArchivedStyle() {
        // The superclass runs first, and the colour and " >" suffix are applied to whatever text
        // the button holds afterwards.
        super.setButtonActiveArchivedStyle();
        int color;
        // A button tagged ACTIVE_REPORT gets the archived colour and any other tag gets the
        // default colour; a null tag throws here.
        if( mButtonArchivedActiveReport.getTag().equals(HeaderType.ACTIVE_REPORT) ){
            color = getResources().getColor(R.color.report_archived);
        } else {
            color = GUIManager.getColorValueFromDefaultColorResId(mContext, R.color.defcolor_ih);
        }
        mButtonArchivedActiveReport.setTextColor(color);
        mButtonArchivedActiveReport.setText(mButtonArchivedActiveReport.getText() + " >");
    }

}
