/*
 * Runs a three-stage PIN change screen built from twelve single-character fields: four for the
 * current PIN, four for the new PIN and four to confirm it. One shared TextWatcher reacts to every
 * edit and uses the activity's focused view to tell which field changed. It moves focus to the
 * next digit, and on the fourth digit of a group it validates that group and enables the next one.
 * The current PIN is compared with the last active user's stored tertiary text, and the new PIN is
 * kept in newPin. The action bar's update button writes newPin back through LoginManager only when
 * the confirm group matches it, while a failing group is cleared, marked with an error background
 * and refocused.
 */
package com.evvolio.mobiledealerconnect.common.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;

public class ChangePinCodeFragment extends AbstractFragment {
    private EditText editTextOldPin1;
    private EditText editTextOldPin2;
    private EditText editTextOldPin3;
    private EditText editTextOldPin4;
    private EditText editTextNewPin1;
    private EditText editTextNewPin2;
    private EditText editTextNewPin3;
    private EditText editTextNewPin4;
    private EditText editTextConfirmNewPin1;
    private EditText editTextConfirmNewPin2;
    private EditText editTextConfirmNewPin3;
    private EditText editTextConfirmNewPin4;
    private TextView txtPinNotMatch;
    /**
     * One watcher is registered on all twelve fields. Because afterTextChanged receives only the
     * Editable, it identifies the source field through the activity's current focus instead.
     */
    private TextWatcher textWatcher;
    /**
     * Loaded in setupUI from LoginManager. Its tertiary text is the PIN the old group is checked
     * against, and it is the value saveNewPin overwrites.
     */
    private SurveyDetails userData;
    /**
     * Set only by checkNewPinTyped once all four new digits are non-empty, e.g. "5","6","7","8"
     * gives "5678". Until then it stays null, so the confirm check and the save depend on the new
     * group having been completed first.
     */
    private String newPin;

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ChangePinCodeFragment.
     */
    public static ChangePinCodeFragment newInstance() {
        // The arguments bundle is empty, and nothing in this class reads it.
        ChangePinCodeFragment fragment = new ChangePinCodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        int layoutId = AppResources.Layout.fragment_change_pin_code;
        View rootView = inflater.inflate(layoutId, null);
        // initWidgets must run before setupUI, since setupUI enables and colors the field
        // references that initWidgets looks up.
        initWidgets(rootView);
        setupUI();
        return rootView;
    }

    /**
     * Sets the starting state: only the old-PIN group is enabled and gets the grey_off background,
     * while the disabled new and confirm groups get the plain grey one.
     */
    private void setupUI() {
        userData = LoginManager.getInstance()
                .getLastActiveUser(getActivity().getApplicationContext());

        lockUnlockInsertOldPinCode(true);
        lockUnlockInsertNewPinCode(false);
        lockUnlockConfirmNewPinCode(false);

        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey_off, editTextOldPin1,
                editTextOldPin2, editTextOldPin3, editTextOldPin4);
        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey, editTextNewPin1,
                editTextNewPin2, editTextNewPin3, editTextNewPin4);
        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey, editTextConfirmNewPin1,
                editTextConfirmNewPin2, editTextConfirmNewPin3, editTextConfirmNewPin4);
    }

    private void initWidgets(View rootView) {
        editTextOldPin1 = (EditText) rootView
                .findViewById(AppResources.Id.editTextOldPin1);
        editTextOldPin2 = (EditText) rootView
                .findViewById(AppResources.Id.editTextOldPin2);
        editTextOldPin3 = (EditText) rootView
                .findViewById(AppResources.Id.editTextOldPin3);
        editTextOldPin4 = (EditText) rootView
                .findViewById(AppResources.Id.editTextOldPin4);

        editTextNewPin1 = (EditText) rootView
                .findViewById(AppResources.Id.editTextNewPin1);
        editTextNewPin2 = (EditText) rootView
                .findViewById(AppResources.Id.editTextNewPin2);
        editTextNewPin3 = (EditText) rootView
                .findViewById(AppResources.Id.editTextNewPin3);
        editTextNewPin4 = (EditText) rootView
                .findViewById(AppResources.Id.editTextNewPin4);

        editTextConfirmNewPin1 = (EditText) rootView
                .findViewById(AppResources.Id.editTextConfirmNewPin1);
        editTextConfirmNewPin2 = (EditText) rootView
                .findViewById(AppResources.Id.editTextConfirmNewPin2);
        editTextConfirmNewPin3 = (EditText) rootView
                .findViewById(AppResources.Id.editTextConfirmNewPin3);
        editTextConfirmNewPin4 = (EditText) rootView
                .findViewById(AppResources.Id.editTextConfirmNewPin4);
        txtPinNotMatch = (TextView) rootView
                .findViewById(AppResources.Id.txtPinNotMatch);
        // The mismatch message starts hidden. Only makeViewOldPinWrong shows it, and it is hidden
        // again once the old PIN is accepted.
        txtPinNotMatch.setVisibility(View.GONE);
        txtPinNotMatch.setTextColor(
                GUIManager.getColorValueFromDefaultColorResId(getActivity(),
                        AppResources.ColorIds.defcolor_ih));

        // The watcher must be created before addListenersTextWatcher runs; otherwise every field
        // would be given the still-unset textWatcher value.
        initTextWatcher();
        addListenersTextWatcher();
    }

    private void addListenersTextWatcher() {
        editTextOldPin1.addTextChangedListener(textWatcher);
        editTextOldPin2.addTextChangedListener(textWatcher);
        editTextOldPin3.addTextChangedListener(textWatcher);
        editTextOldPin4.addTextChangedListener(textWatcher);

        editTextNewPin1.addTextChangedListener(textWatcher);
        editTextNewPin2.addTextChangedListener(textWatcher);
        editTextNewPin3.addTextChangedListener(textWatcher);
        editTextNewPin4.addTextChangedListener(textWatcher);

        editTextConfirmNewPin1.addTextChangedListener(textWatcher);
        editTextConfirmNewPin2.addTextChangedListener(textWatcher);
        editTextConfirmNewPin3.addTextChangedListener(textWatcher);
        editTextConfirmNewPin4.addTextChangedListener(textWatcher);
    }

    /**
     * Used by makeViewPinWrong so that clearing fields does not fire afterTextChanged, which would
     * otherwise move focus or re-run validation for each cleared digit.
     */
    private void removeListenersTextWatcher() {
        editTextOldPin1.removeTextChangedListener(textWatcher);
        editTextOldPin2.removeTextChangedListener(textWatcher);
        editTextOldPin3.removeTextChangedListener(textWatcher);
        editTextOldPin4.removeTextChangedListener(textWatcher);

        editTextNewPin1.removeTextChangedListener(textWatcher);
        editTextNewPin2.removeTextChangedListener(textWatcher);
        editTextNewPin3.removeTextChangedListener(textWatcher);
        editTextNewPin4.removeTextChangedListener(textWatcher);

        editTextConfirmNewPin1.removeTextChangedListener(textWatcher);
        editTextConfirmNewPin2.removeTextChangedListener(textWatcher);
        editTextConfirmNewPin3.removeTextChangedListener(textWatcher);
        editTextConfirmNewPin4.removeTextChangedListener(textWatcher);
    }

    private void initTextWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getCurrentFocus can return null or a view that is not an EditText. In either
                // case activePinEditText stays null and the edit is ignored.
                View focusedView = getActivity().getCurrentFocus();
                EditText activePinEditText = null;
                if (focusedView != null && focusedView instanceof EditText) {
                    activePinEditText = (EditText) focusedView;
                }
                if (activePinEditText != null) {
                    // Each branch compares by reference against one of the twelve fields. Digits
                    // one to three of a group only advance focus, while digit four triggers that
                    // group's check.
                    if (activePinEditText == editTextConfirmNewPin1) {
                        editTextConfirmNewPin2.requestFocus();
                    } else if (activePinEditText == editTextConfirmNewPin2) {
                        editTextConfirmNewPin3.requestFocus();
                    } else if (activePinEditText == editTextConfirmNewPin3) {
                        editTextConfirmNewPin4.requestFocus();
                    } else if (activePinEditText == editTextConfirmNewPin4) {
                        // check confirm pin code
                        if (!checkConfirmNewPinTyped()) {
                            // On a wrong confirmation the four confirm fields are cleared and
                            // marked as errors. newPin stays stored, so only the confirmation has
                            // to be retyped.
                            makeViewConfirmNewPinWrong();
                        } else {
                            colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey_off,
                                    editTextConfirmNewPin1, editTextConfirmNewPin2,
                                    editTextConfirmNewPin3, editTextConfirmNewPin4);
                            // A matching confirmation locks the confirm group. Saving still waits
                            // for the action bar's update button, which re-checks the match.
                            lockUnlockConfirmNewPinCode(false);
                        }
                    } else if (activePinEditText == editTextNewPin1) {
                        editTextNewPin2.requestFocus();
                    } else if (activePinEditText == editTextNewPin2) {
                        editTextNewPin3.requestFocus();
                    } else if (activePinEditText == editTextNewPin3) {
                        editTextNewPin4.requestFocus();
                    } else if (activePinEditText == editTextNewPin4) {
                        // check new pin code
                        if (checkNewPinTyped()) {
                            // All four new digits were non-empty, so newPin now holds their
                            // concatenation. The new group is disabled and the confirm group
                            // enabled before focus moves to its first field.
                            lockUnlockInsertNewPinCode(false);
                            lockUnlockConfirmNewPinCode(true);
                            editTextConfirmNewPin1.requestFocus();
                        } else {
                            // Reached when any new field is empty, e.g. after the fourth field's
                            // text is deleted while it has focus. The group is cleared and
                            // restarted at its first field.
                            makeViewNewPinWrong();
                        }
                    } else if (activePinEditText == editTextOldPin1) {
                        // Each old digit entered turns its own field to the grey background.
                        // Passing nulls makes colorEditTextForPinCode skip the other three slots.
                        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey,
                                editTextOldPin1, null, null, null);
                        editTextOldPin2.requestFocus();
                    } else if (activePinEditText == editTextOldPin2) {
                        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey,
                                editTextOldPin2, null, null, null);
                        editTextOldPin3.requestFocus();
                    } else if (activePinEditText == editTextOldPin3) {
                        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey,
                                editTextOldPin3, null, null, null);
                        editTextOldPin4.requestFocus();
                    } else if (activePinEditText == editTextOldPin4) {
                        // check old pin code
                        if (!checkOldPin()) {
                            makeViewOldPinWrong();
                        } else {
                            // Old PIN accepted: the error message is hidden and the old group is
                            // greyed and disabled. The new group is then enabled with the grey_off
                            // background and focused.
                            txtPinNotMatch.setVisibility(View.GONE);
                            colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey,
                                    editTextOldPin1, editTextOldPin2, editTextOldPin3,
                                    editTextOldPin4);
                            lockUnlockInsertOldPinCode(false);

                            lockUnlockInsertNewPinCode(true);
                            colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_grey_off,
                                    editTextNewPin1, editTextNewPin2, editTextNewPin3,
                                    editTextNewPin4);
                            editTextNewPin1.requestFocus();
                        }
                    }
                }
            }
        };
    }

    /**
     * Compares the typed old PIN with the user's stored tertiary text, so userData must already
     * have been loaded by setupUI.
     */
    private boolean checkOldPin() {
        boolean rawPinCodeOk = checkPinOnEditText(editTextOldPin1, editTextOldPin2, editTextOldPin3,
                editTextOldPin4, userData.getTertiaryText());
        return rawPinCodeOk;
    }

    private boolean checkConfirmNewPinTyped() {
        boolean rawPinCodeOk = checkPinOnEditText(editTextConfirmNewPin1, editTextConfirmNewPin2,
                editTextConfirmNewPin3, editTextConfirmNewPin4, newPin);
        return rawPinCodeOk;
    }

    /**
     * Unlike the other checks, this one compares against nothing: it only requires each of the
     * four fields to be non-empty. It is the only place newPin is assigned.
     */
    private boolean checkNewPinTyped() {
        String pin1 = AppUtils.getTextOrEmpty(editTextNewPin1);
        String pin2 = AppUtils.getTextOrEmpty(editTextNewPin2);
        String pin3 = AppUtils.getTextOrEmpty(editTextNewPin3);
        String pin4 = AppUtils.getTextOrEmpty(editTextNewPin4);
        boolean rawPinCodeOk = AppUtils.isNotEmpty(pin1) && AppUtils.isNotEmpty(pin2)
                && AppUtils.isNotEmpty(pin3) && AppUtils.isNotEmpty(pin4);
        if (rawPinCodeOk) {
            newPin = pin1.concat(pin2).concat(pin3).concat(pin4);
        }
        return rawPinCodeOk;
    }

    private void saveNewPin() {
        userData.setTertiaryText(newPin);
        LoginManager.getInstance()
                .saveCurrentActiveUser(getActivity().getApplicationContext(), userData, true);
    }

    /**
     * Joins the four fields' texts in order and compares them with checkPin ignoring case, e.g.
     * "1","2","3","4" becomes "1234" and matches a stored "1234". When AppUtils.isNotEmpty rejects
     * checkPin, the result is false without any comparison.
     */
    private boolean checkPinOnEditText(EditText editText1, EditText editText2, EditText editText3,
            EditText editText4, String checkPin) {
        String pin1 = AppUtils.getTextOrEmpty(editText1);
        String pin2 = AppUtils.getTextOrEmpty(editText2);
        String pin3 = AppUtils.getTextOrEmpty(editText3);
        String pin4 = AppUtils.getTextOrEmpty(editText4);
        String rawPinCode = pin1.concat(pin2).concat(pin3).concat(pin4);
        boolean rawPinCodeOk = false;
        if (AppUtils.isNotEmpty(checkPin)) {
            rawPinCodeOk = checkPin.equalsIgnoreCase(rawPinCode);
        }
        return rawPinCodeOk;
    }

    /**
     * The flag is handed straight to setEnabled, so true makes the group editable and false
     * disables it. The same holds for the new and confirm variants.
     */
    private void lockUnlockInsertOldPinCode(boolean lock) {
        lockUnlockWidgetsPinCode(editTextOldPin1, editTextOldPin2, editTextOldPin3, editTextOldPin4,
                lock);
    }

    private void lockUnlockInsertNewPinCode(boolean lock) {
        lockUnlockWidgetsPinCode(editTextNewPin1, editTextNewPin2, editTextNewPin3, editTextNewPin4,
                lock);
    }

    private void lockUnlockConfirmNewPinCode(boolean lock) {
        lockUnlockWidgetsPinCode(editTextConfirmNewPin1, editTextConfirmNewPin2,
                editTextConfirmNewPin3, editTextConfirmNewPin4, lock);
    }

    private void lockUnlockWidgetsPinCode(EditText editText1, EditText editText2,
            EditText editText3, EditText editText4, boolean enable) {
        editText1.setEnabled(enable);
        editText2.setEnabled(enable);
        editText3.setEnabled(enable);
        editText4.setEnabled(enable);
    }

    /**
     * Null entries are skipped, which lets callers recolor a single field by passing null for the
     * other three.
     */
    private void colorEditTextForPinCode(int resId, EditText editText1, EditText editText2,
            EditText editText3, EditText editText4) {
        if (editText1 != null) {
            editText1.setBackgroundResource(resId);
        }
        if (editText2 != null) {
            editText2.setBackgroundResource(resId);
        }
        if (editText3 != null) {
            editText3.setBackgroundResource(resId);
        }
        if (editText4 != null) {
            editText4.setBackgroundResource(resId);
        }

    }

    private void makeViewOldPinWrong() {
        txtPinNotMatch.setVisibility(View.VISIBLE);
        makeViewPinWrong(editTextOldPin1, editTextOldPin2, editTextOldPin3, editTextOldPin4);
    }

    private void makeViewNewPinWrong() {
        makeViewPinWrong(editTextNewPin1, editTextNewPin2, editTextNewPin3, editTextNewPin4);
    }

    private void makeViewConfirmNewPinWrong() {
        makeViewPinWrong(editTextConfirmNewPin1, editTextConfirmNewPin2, editTextConfirmNewPin3,
                editTextConfirmNewPin4);
    }

    /**
     * Listeners are removed around the clearing so the four setText calls do not re-enter
     * afterTextChanged. Focus returns to the group's first field before the watcher is reattached,
     * so the next typed digit starts the group over.
     */
    private void makeViewPinWrong(EditText editText1, EditText editText2, EditText editText3,
            EditText editText4) {
        removeListenersTextWatcher();
        editText1.setText("");
        editText2.setText("");
        editText3.setText("");
        editText4.setText("");
        colorEditTextForPinCode(AppResources.DrawableRes.bg_texfield_error, editText1, editText2,
                editText3, editText4);
        editText1.requestFocus();
        addListenersTextWatcher();
    }

    /**
     * Inflates the settings action bar layout, installs it as the support action bar's custom view
     * and shows its update button. That button saves only when the confirm fields currently match
     * newPin.
     */
    @Override
    protected void setActionBar() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup tempActionBar = (ViewGroup) inflater
                .inflate(AppResources.Layout.action_bar_settings, null);

        TextView action_bar_title = (TextView) tempActionBar
                .findViewById(AppResources.Id.action_bar_title);
        action_bar_title.setText(getResources().getString(AppResources.StringIds.label_settings_title));
        action_bar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment's own child back stack, not the parent's.
                getChildFragmentManager().popBackStack();
            }
        });
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(tempActionBar);
            View view = actionBar.getCustomView();
            TextView title = (TextView) view.findViewById(AppResources.Id.action_bar_title);
            // setText receives a string resource id here, which TextView resolves to the label
            // text.
            title.setText(AppResources.StringIds.label_settings_change_pin_code);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            Button btnSave = (Button)view
                    .findViewById(AppResources.Id.action_bar_update_button);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation is re-checked at click time, so the save happens only while
                    // the four confirm fields, joined, equal newPin. Otherwise neither saveNewPin
                    // nor goBack runs.
                    if(checkConfirmNewPinTyped()){
                        // saveNewPin replaces the user's tertiary text with newPin and persists
                        // the user through LoginManager before the screen returns to settings.
                        saveNewPin();
                        goBack();
                    }
                }
            });
        }
    }

    /**
     * Delegates back navigation to the parent fragment, which must be a SettingsFragment for the
     * cast to succeed.
     */
    private void goBack() {
        ((SettingsFragment) getParentFragment()).onActivityBackPressed();
    }
}
