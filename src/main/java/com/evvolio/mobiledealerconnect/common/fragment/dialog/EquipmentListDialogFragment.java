/*
 * Shows one equipment's PIP or POS list in a dialog. newInstance packs the Equipment and a
 * ListType into the arguments, and onCreateView reads them back into fields before initWidgets
 * runs. initWidgets uses the ListType to pick the header color, the title and the adapter, then
 * wires a white close icon that dismisses the dialog.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.PipAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.survey.SpecAdapter;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;

/**
 * Dialog to show the Pip or Pos lists.
 *
 */
public class EquipmentListDialogFragment extends AbstractDialogFragment<NavigationView> {

    /**
     * Keys are prefixed with the class name so they cannot collide with other entries in the same
     * arguments Bundle; for example, the first becomes the fully qualified class name followed by
     * _KEY_EQUIPMENT.
     */
    private static String KEY_EQUIPMENT = EquipmentListDialogFragment.class.getName() + "_KEY_EQUIPMENT";
    private static String KEY_ENUM_LIST_TYPE = EquipmentListDialogFragment.class.getName() + "_KEY_ENUM_LIST_TYPE";
    private Equipment mEquiment;
    private ListType mEnumListType;
    private View mView;

    public EquipmentListDialogFragment() {


    }

    public static EquipmentListDialogFragment newInstance(Equipment equiment, ListType enumListType) {

        EquipmentListDialogFragment fragment = new EquipmentListDialogFragment();
        Bundle args = new Bundle();
        // putSerializable accepts only Serializable values, so Equipment must implement it; the
        // list type travels the same way as an enum constant.
        args.putSerializable(KEY_EQUIPMENT, equiment);
        args.putSerializable(KEY_ENUM_LIST_TYPE, enumListType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.dialog_fragment_equipment_detail_list, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Both arguments are read before initWidgets, which depends on these fields being set.
        mEquiment = (Equipment) getArguments().getSerializable(KEY_EQUIPMENT);
        mEnumListType = (ListType) getArguments().getSerializable(KEY_ENUM_LIST_TYPE);
        mView = view;
        initWidgets();
        return mView;
    }

    /**
     * Create and initialize the layout.
     */
    private void initWidgets() {

        ListView detailList = (ListView) mView.findViewById(AppResources.Id.detail_list);
        TextView title = (TextView) mView.findViewById(AppResources.Id.detail_header_title);
        RelativeLayout header = (RelativeLayout) mView.findViewById(AppResources.Id.detail_header);
        ImageView closeImage = (ImageView) mView.findViewById(AppResources.Id.img_close);

        // -1 means "not chosen". Only a matched case below overwrites these, and the checks after
        // the switch apply them; otherwise the layout's own header color and title remain.
        int color = -1;
        int stringResource = -1;

        switch (mEnumListType) {
            case PIP:
                // PIP uses the color that GUIManager maps from the default color id, and lists the
                // equipment's pips.
                color = GUIManager.getColorValueFromDefaultColorResId(getActivity(), AppResources.ColorIds.defcolor_ih);
                stringResource = AppResources.StringIds.quality_detail_lbl_pip;
                detailList.setAdapter(new PipAdapter(getActivity(), mEquiment.getPips()));
                break;
            case POS:
                // POS uses a fixed black header and lists the product specs through SpecAdapter.
                color = getActivity().getResources().getColor(AppResources.ColorIds.black);
                stringResource = AppResources.StringIds.quality_detail_lbl_pos;
                detailList.setAdapter(new SpecAdapter(getActivity(), mEquiment.getProductSpecs()));
                break;
        }

        if (color != -1) {
            header.setBackgroundColor(color);
        }

        if (stringResource != -1) {
            title.setText(stringResource);
        }

        Drawable deleteDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        int whiteColor = getActivity().getResources().getColor(AppResources.ColorIds.white);
        // mutate gives this drawable its own state, so the white SRC_IN tint does not spread to
        // other uses of the shared system delete icon.
        deleteDrawable.mutate().setColorFilter(whiteColor, PorterDuff.Mode.SRC_IN);
        closeImage.setImageDrawable(deleteDrawable);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes the dialog when its state has already been
                // saved, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    public enum ListType {
        PIP,
        POS
    }
}
