/*
 * Adds phone-specific styling to the equipment detail screen inherited from the shared base. It
 * marks the navigation buttons and section headers with arrow characters, colours the two buttons
 * with the default colour resource and gives the two headers different backgrounds. newInstance
 * passes the equipment as a serializable argument.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.cpdp;

import android.os.Bundle;

import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractEquipmentDetailFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;

public class EquipmentDetailFragment extends AbstractEquipmentDetailFragment {

    public static EquipmentDetailFragment newInstance(Equipment equipment){
        EquipmentDetailFragment detailFragment = new EquipmentDetailFragment();
        Bundle args = new Bundle();
        // The equipment is serialized into the bundle under the base class key.
        args.putSerializable(KEY_EQUIPMENT, equipment);
        detailFragment.setArguments(args);

        return detailFragment;
    }

    @Override
    protected void setButtonsBackDashboardStyle(){
        // The arrows are appended to the current text, so each extra call adds another arrow.
        mButtonBack.setText("< " + mButtonBack.getText());
        mButtonSummary.setText(mButtonSummary.getText() + " >");
        mButtonBack.setTextColor(GUIManager.getColorValueFromDefaultColorResId(mActivity, R.color.defcolor_ih));
        mButtonSummary.setTextColor(GUIManager.getColorValueFromDefaultColorResId(mActivity, R.color.defcolor_ih));
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        CustomTextView mTextHeaderPip = mView.findViewById(R.id.text_pip);
        CustomTextView mTextHeaderPos = mView.findViewById(R.id.text_pos);
        mTextHeaderPip.setText(mTextHeaderPip.getText() + " >");
        mTextHeaderPos.setText(mTextHeaderPos.getText() + " >");
        // The two headers are styled differently: one gets the custom shape, the other the black
        // rounded drawable.
        GUIManager.setBackgroundCustomShape(mHeaderPip, mActivity);
        mHeaderPos.setBackgroundResource(R.drawable.shape_button_rounded_black);
    }

}
