package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

/**
 * Class responsible for building fragment with buttons associated with "calculate",
 * "save", "reset", "retrieve" actions.
 */
public class QuickCalcButtonsFragment extends AbstractFragment {
    /**
     * Kept as fields so the parent can enable or disable these two buttons after the view exists;
     * save and reset need no later access.
     */
    private Button mCalculateButton;
    private Button mRetrieveButton;

    /**
     * Fragment instance constructor.
     * @return new instance of QuickCalcButtonsFragment class
     */
    public static QuickCalcButtonsFragment newInstance() {
        return new QuickCalcButtonsFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The four buttons only forward clicks to the parent fragment, which owns the form logic.
        View rootView = inflater.inflate(AppResources.Layout.fragment_quick_calc_buttons,
                container, false);

        // initialize button elements
        mCalculateButton = rootView.findViewById(AppResources.Id.quick_calc_calculate_button);
        final Button saveButton = rootView.findViewById(AppResources.Id.quick_calc_save_button);
        final Button resetButton = rootView.findViewById(AppResources.Id.quick_calc_reset_button);
        mRetrieveButton = rootView.findViewById(AppResources.Id.quick_calc_retrieve_button);

        // get and set the background resource for buttons
        int buttonBackgroundRes
                = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
                AppResources.DrawableRes.selector_quick_calc_button_ih);
        // One selector drawable is shared by all four buttons so they share pressed and disabled
        // states.
        mCalculateButton.setBackgroundResource(buttonBackgroundRes);
        saveButton.setBackgroundResource(buttonBackgroundRes);
        resetButton.setBackgroundResource(buttonBackgroundRes);
        mRetrieveButton.setBackgroundResource(buttonBackgroundRes);

        // set listeners for buttons actions
        mCalculateButton.setOnClickListener(new View.OnClickListener() {
            // Requires the parent fragment to be a QuickCalcMainAbstractFragment; otherwise the
            // cast throws on click.
            public void onClick(View v) {
                ((QuickCalcMainAbstractFragment) getParentFragment()).performCalculation();
            }
        });

        // set button icon depending on device type
        boolean isTabletMode = getResources().getBoolean(AppResources.BoolIds.isTablet);
        // Tablets show the icon before the label, phones show it above the label; the same rule is
        // applied to every button below.
        if (isTabletMode) {
            AppUtils.setButtonLeadingIcon(getActivity(),
                    mCalculateButton, AppResources.DrawableRes.ico_calculator);
        } else {
            AppUtils.setButtonTopIcon(getActivity(),
                    mCalculateButton, AppResources.DrawableRes.ico_calculator);
        }

        // set listeners for buttons actions
        saveButton.setOnClickListener(new View.OnClickListener() {
            // Save, reset and retrieve depend on the same parent type as calculate.
            public void onClick(View v) {
                ((QuickCalcMainAbstractFragment) getParentFragment()).saveForm();
            }
        });

        // set button icon depending on device type
        if (isTabletMode) {
            AppUtils.setButtonLeadingIcon(getActivity(),
                    saveButton, AppResources.DrawableRes.ico_save);
        } else {
            AppUtils.setButtonTopIcon(getActivity(),
                    saveButton, AppResources.DrawableRes.ico_save);
        }

        // set listeners for buttons actions
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((QuickCalcMainAbstractFragment) getParentFragment()).performReset();
            }
        });

        // set button icon depending on device type
        if (isTabletMode) {
            AppUtils.setButtonLeadingIcon(getActivity(),
                    resetButton, AppResources.DrawableRes.ico_reset);
        } else {
            AppUtils.setButtonTopIcon(getActivity(),
                    resetButton, AppResources.DrawableRes.ico_reset);
        }

        // set listeners for buttons actions
        mRetrieveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((QuickCalcMainAbstractFragment) getParentFragment()).retrieveForm();
            }
        });

        // set button icon depending on device type
        if (isTabletMode) {
            AppUtils.setButtonLeadingIcon(getActivity(),
                    mRetrieveButton, AppResources.DrawableRes.ico_retrieve);
        } else {
            AppUtils.setButtonTopIcon(getActivity(),
                    mRetrieveButton, AppResources.DrawableRes.ico_retrieve);
        }

        return rootView;
    }

    /**
     * Set property on the "calculate" button that indicates if the button is enabled
     * @param isEnabled if "true", user can click on the "calculate" button;
     *                  if "false", clicking is not possible
     */
    public void setCalcButtonEnabled(boolean isEnabled) {
        // The field is null until onCreateView runs; calls made earlier are ignored rather than
        // failing, so the state is not applied later either.
        if (mCalculateButton != null) {
            mCalculateButton.setEnabled(isEnabled);
        }
    }

    /**
     * Set property on the "retrieve" button that indicates if the button is enabled
     * @param isEnabled if "true", user can click on the "retrieve" button;
     *                  if "false", clicking is not possible
     */
    public void setRetrieveButtonEnabled(boolean isEnabled) {
        // Same as the calculate button: calls made before the view is created have no effect.
        if (mRetrieveButton != null) {
            mRetrieveButton.setEnabled(isEnabled);
        }
    }
}
