/*
 * Runs the PIN login screen: it loads a user's saved four-digit PIN from the user data, collects
 * up to four digits typed on a ten-button pad, and lights one placeholder image per digit. When
 * the fourth digit arrives it compares the typed digits with the saved ones. A match stores the
 * PIN back on the user, saves the user and hands off to the password login through the bridge. A
 * mismatch shakes the digit row and clears the input once the animation ends. The fifth mismatch
 * turns the PIN feature off in the user settings and switches to the username/password screen.
 */
package com.evvolio.mobiledealerconnect.common.fragment.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoginPinFragment extends AbstractFragment implements ActivityBackListener {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated; the two must stay
     * identical.
     */
    private static final String BUNDLE_KEY_USER_DATA = "bundle_key_user_data";
    private static final String BUNDLE_KEY_USER_SETTINGS = "bundle_key_user_data_settings";

    /**
     * Counts failed four-digit attempts for the life of this fragment; resetPin does not clear it,
     * so the fifth failure overall triggers manageMaxPinErrorReached.
     */
    private int mPinErrorCounter = 0;
    private Animation mShakeAnimation;
    /**
     * The saved PIN as four digits, filled by initPinCode from the user's stored text.
     */
    private List<Integer> mPinCode;
    /**
     * Digits typed so far, in order; compared index by index with mPinCode once it holds four
     * entries.
     */
    private List<Integer> mPinCodeConfirm;
    private ViewGroup mAnimatedContainer;
    private SurveyDetails mUserBean;
    private StatusFlags mUserSettings;
    /**
     * The four digit indicators in display order; each tag is "off" or "on", and the first "off"
     * one is the next to light up.
     */
    private List<ImageView> mFirstPinPlaceholderList;

    /**
     * Both objects go into the arguments bundle as Serializable, so they survive the fragment
     * being recreated and are read back in onActivityCreated.
     */
    public static LoginPinFragment newInstance(SurveyDetails userBean, StatusFlags userSettings) {
        LoginPinFragment loginWithPinFragment = new LoginPinFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_KEY_USER_DATA, userBean);
        arguments.putSerializable(BUNDLE_KEY_USER_SETTINGS, userSettings);
        loginWithPinFragment.setArguments(arguments);
        return loginWithPinFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before the view and before onActivityCreated fills mPinCode,
        // so every later callback can use them.
        mPinCode = new ArrayList<>();
        mPinCodeConfirm = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        // Registers this fragment as the handler for back presses; onActivityBackPressed then runs
        // instead of the default back action while the fragment is attached.
        mBridge.registerBackPressedConsumer(this);
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach so the bridge is not left pointing at a detached
        // fragment.
        mBridge.unregisterBackPressedConsumer();
        super.onDetach();
    }

    @Override
    public boolean isActionBarEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View firstTimePinFrame = inflater.inflate(AppResources.Layout.fragment_login_pin, null);

        // placeholder
        ImageView firstPlaceholderPin_1 = (ImageView) firstTimePinFrame.findViewById(AppResources.Id.first_placeholder_pin1);
        ImageView firstPlaceholderPin_2 = (ImageView) firstTimePinFrame.findViewById(AppResources.Id.first_placeholder_pin2);
        ImageView firstPlaceholderPin_3 = (ImageView) firstTimePinFrame.findViewById(AppResources.Id.first_placeholder_pin3);
        ImageView firstPlaceholderPin_4 = (ImageView) firstTimePinFrame.findViewById(AppResources.Id.first_placeholder_pin4);
        mFirstPinPlaceholderList = new ArrayList<>();
        mFirstPinPlaceholderList.add(firstPlaceholderPin_1);
        mFirstPinPlaceholderList.add(firstPlaceholderPin_2);
        mFirstPinPlaceholderList.add(firstPlaceholderPin_3);
        mFirstPinPlaceholderList.add(firstPlaceholderPin_4);
        // Every indicator starts tagged "off"; updatePinPlaceHolders depends on these tags to find
        // the next one to light.
        for (ImageView firstPlaceholderPin : mFirstPinPlaceholderList) {
            firstPlaceholderPin.setTag("off");
        }
        // The row that receives the shake animation after a wrong PIN.
        mAnimatedContainer = (LinearLayout) firstTimePinFrame.findViewById(AppResources.Id.first_animated_container_ref);

        // the inputpad
        Button zeroButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_0);
        Button primoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_1);
        Button secondoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_2);
        Button terzoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_3);
        Button quartoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_4);
        Button quintoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_5);
        Button sestoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_6);
        Button settimoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_7);
        Button ottavoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_8);
        Button nonoButton = (Button) firstTimePinFrame.findViewById(AppResources.Id.pin_number_9);
        // All ten buttons share one listener, which reads the digit from each button's tag instead
        // of its id.
        zeroButton.setOnClickListener(mPinPadListener);
        primoButton.setOnClickListener(mPinPadListener);
        secondoButton.setOnClickListener(mPinPadListener);
        terzoButton.setOnClickListener(mPinPadListener);
        quartoButton.setOnClickListener(mPinPadListener);
        quintoButton.setOnClickListener(mPinPadListener);
        sestoButton.setOnClickListener(mPinPadListener);
        settimoButton.setOnClickListener(mPinPadListener);
        ottavoButton.setOnClickListener(mPinPadListener);
        nonoButton.setOnClickListener(mPinPadListener);

        TextView textview_pin_cancel = (TextView) firstTimePinFrame.findViewById(AppResources.Id.textview_pin_cancel);
        textview_pin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only clears the typed digits and the indicators; the error counter is
                // left as it is.
                resetPin();
            }
        });

        View textview_pin_reset = firstTimePinFrame.findViewById(AppResources.Id.textview_pin_reset);
        textview_pin_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgetting the PIN deletes the saved PIN for this user, keyed by getPrimaryText,
                // then clears the back stack and opens the username/password login so this screen
                // cannot be returned to.
                LoginManager.getInstance().deletePinSaved(getActivity(), mUserBean.getPrimaryText());
                mBridge.cleanBackStack();
                mBridge.showLoginWithUsernamePassword();
            }
        });

        return firstTimePinFrame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The user data has to be restored here before initPinCode, because initPinCode reads the
        // saved PIN from it.
        mUserBean = (SurveyDetails) args.getSerializable(BUNDLE_KEY_USER_DATA);
        mUserSettings = (StatusFlags) args.getSerializable(BUNDLE_KEY_USER_SETTINGS);
        mShakeAnimation = AnimationUtils.loadAnimation(getActivity(), AppResources.Anim.shake);
        // The listener's onAnimationEnd calls resetPin, so a wrong PIN is cleared only after the
        // shake has finished.
        mShakeAnimation.setAnimationListener(mShakeAnimListener);
        initPinCode();
    }

    private void initPinCode() {
        mPinCode.clear();
        // Takes the first four characters of the stored text as digits, one list entry each; for
        // example "4071" gives [4, 0, 7, 1]. The text must have at least four characters.
        mPinCode.add(Character.getNumericValue(mUserBean.getTertiaryText().charAt(0)));
        mPinCode.add(Character.getNumericValue(mUserBean.getTertiaryText().charAt(1)));
        mPinCode.add(Character.getNumericValue(mUserBean.getTertiaryText().charAt(2)));
        mPinCode.add(Character.getNumericValue(mUserBean.getTertiaryText().charAt(3)));
    }

    private void updatePinPlaceHolders() {
        Logger.logMessage("updatePinPlaceHolders()");
        // Lights only the first indicator still tagged "off"; after three key presses, for
        // example, indicators one to three are "on" and the fourth is still "off".
        for (ImageView firstPinPlaceholder : mFirstPinPlaceholderList) {
            if (firstPinPlaceholder.getTag().toString().equals("off")) {
                enablePinPlaceholder(firstPinPlaceholder);
                break;
            }
        }
    }

    private void enablePinPlaceholder(ImageView pinPlaceHolder) {
        Logger.logMessage("enablePinPlaceholder()");
        pinPlaceHolder.setImageResource(AppResources.DrawableRes.ico_texfield_pin_on);
        pinPlaceHolder.setTag("on");
    }

    private void resetPinPlaceholders() {
        Logger.logMessage("resetPinPlaceholders()");
        for (ImageView firstPinPlaceholder : mFirstPinPlaceholderList) {
            disablePinPlaceholder(firstPinPlaceholder);
        }
    }

    private void disablePinPlaceholder(ImageView pinPlaceHolder) {
        Logger.logMessage("disablePinPlaceholder()");
        pinPlaceHolder.setImageResource(AppResources.DrawableRes.ico_texfield_pin);
        pinPlaceHolder.setTag("off");
    }

    /**
     * One of the button of pin pad has been pressed
     *
     * @param pinPadId - stores the last code pressed
     */
    private void updateConfirmationCode(int pinPadId) {
        // The indicator is lit before the digit is stored and checked, so the fourth indicator
        // shows even when the attempt then fails.
        updatePinPlaceHolders();
        mPinCodeConfirm.add(pinPadId);
        try {
            // The digits are checked only once all four are in; shorter input is never compared.
            if (mPinCodeConfirm.size() == 4) {
                checkPinCorrectness();
            }
            // Reached only if the check did not throw, so completion runs only for a matching PIN.
            checkPinCompleted();
        } catch (Exception e) {
            // Any exception from the check or the completion step counts as a failed attempt.
            managePinConfirmationError();
        }
    }

    /**
     * Compares the inserted digits with the saved pin code.
     *
     * @throws Exception if a digit does not match
     */
    private void checkPinCorrectness() throws Exception {
        Logger.logMessage("checkPinCorrectness()");
        // Compares position by position; with saved [1,2,3,4] and typed [1,2,4,3], the third
        // position differs and the method throws.
        for (int i = 0; i < mPinCodeConfirm.size(); i++) {
            if (!mPinCodeConfirm.get(i).equals(mPinCode.get(i))) {
                throw new Exception();
            }
        }
    }

    /**
     * Check if the user has finish to insert his/her pin code inserting the 4th digit pin code.
     * When this happens the pin is stored in the user data, the user is saved and the login goes on.
     */
    private void checkPinCompleted() {
        if (mPinCodeConfirm.size() == 4) {
            // Rebuilds the PIN text from the typed digits in order, e.g. [1,2,3,4] becomes "1234".
            StringBuilder pinToReturn = new StringBuilder();
            pinToReturn.append(String.valueOf(mPinCodeConfirm.get(0)));
            pinToReturn.append(String.valueOf(mPinCodeConfirm.get(1)));
            pinToReturn.append(String.valueOf(mPinCodeConfirm.get(2)));
            pinToReturn.append(String.valueOf(mPinCodeConfirm.get(3)));

            // Writes the PIN back onto the user before saving, so the user object that is saved
            // and passed on carries the PIN text.
            mUserBean.setTertiaryText(pinToReturn.toString());
            LoginManager.getInstance()
                    .saveCurrentActiveUser(getActivity(), mUserBean, true);
            closingOperation();
        }
    }

    /**
     * An error has occurred when inserting the confirmation code, an animation is played and then is reset
     */
    private void managePinConfirmationError() {
        Logger.logMessage("managePinConfirmationError()");
        mPinErrorCounter++;
        // The counter is compared with 5 using equality, so only the fifth failure takes this
        // branch; the first four shake the row, and resetPin runs when the animation ends.
        if (mPinErrorCounter == 5) {
            manageMaxPinErrorReached();
        } else {
            mAnimatedContainer.startAnimation(mShakeAnimation);
        }
    }

    /**
     * Reset the pin, reinitialize the mPinCodeConfirm list and set all pin visual indicator (placeholder) to empty
     */
    private void resetPin() {
        Logger.logMessage("resetPin()");
        // A new list replaces the old one, and the saved digits are reloaded from the user data,
        // so the next attempt starts empty.
        mPinCodeConfirm = new ArrayList<>();
        initPinCode();
        resetPinPlaceholders();
    }

    private void closingOperation() {
        // Passes the user, now carrying the entered PIN, and the settings from the arguments on to
        // the bridge for the password login.
        mBridge.loginWithPassword(mUserBean, mUserSettings);
    }

    /**
     * The user has inserted wrong pin 5 times therefore the pin functionality is disabled
     * and the username/password login is shown
     */
    private void manageMaxPinErrorReached() {
        // disable the pin functionality
        mUserSettings.setVisible(false);
        // Saves the settings with PIN disabled under the user's getPrimaryText before switching
        // screens.
        LoginManager.getInstance()
                .saveUserSettings(getActivity(), mUserSettings, mUserBean.getPrimaryText());
        mBridge.showLoginWithUsernamePassword();
    }

    /**
     * By pressing back we want to close the entire app
     */
    @Override
    public boolean onActivityBackPressed() {
        // Closes the whole activity instead of returning to an earlier screen, then returns false.
        getActivity().finish();
        return false;
    }

    /**
     * Listener attached to the pin-pad of numbers, each pin-pad button
     * has its number stored in its tag.
     */
    private View.OnClickListener mPinPadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each pad button's tag must hold its digit as text, for example "7", or parseInt
            // throws.
            int pos = Integer.parseInt(v.getTag().toString());
            updateConfirmationCode(pos);
        }
    };

    /**
     * Shake animation listener, at the end of the animation will clear the pin
     * in order to start all over again. Only needed when the pin code is not correct
     */
    private Animation.AnimationListener mShakeAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Clears the digits and the indicators only when the shake finishes.
            resetPin();
        }
    };


}
