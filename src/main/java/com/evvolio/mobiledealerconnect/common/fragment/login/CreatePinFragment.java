/*
 * Runs a two-stage four-digit PIN setup: the user types a PIN, a ViewSwitcher slides to a second
 * pad, and each confirmation digit is checked against the first PIN as soon as it is typed. A
 * mismatch shakes the second container, and when the shake ends the first pad returns and all
 * input is cleared. Four matching digits set the settings' visible flag, save the settings, store
 * the PIN as the user's tertiary text, save the active user and go back to the username/password
 * login. The size of mPinCode decides which pad gets each keypress: once it reaches four, every
 * digit goes to the confirmation. The placeholder images track filled slots through "on"/"off"
 * view tags.
 */
package com.evvolio.mobiledealerconnect.common.fragment.login;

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
import android.widget.ViewSwitcher;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CreatePinFragment extends AbstractFragment {

	/**
	 * Argument keys shared by newInstance and onActivityCreated; protected, so subclasses can read
	 * the same arguments.
	 */
	protected static final String BUNDLE_KEY_USER_DATA = "bundle_key_user_data";
	protected static final String BUNDLE_KEY_USER_SETTINGS = "bundle_key_user_data_settings";
	/**
	 * Selectors for updatePinPlaceHolders; any value other than SECOND_PIN_PLACEHOLDER selects the
	 * first group.
	 */
	private static final int FIRST_PIN_PLACEHOLDER = 1;
	private static final int SECOND_PIN_PLACEHOLDER = 2;

	protected SurveyDetails mUserBean;
	protected StatusFlags mUserSettings;

	/**
	 * Digits of the first entry and of the confirmation. mPinCode reaching four entries switches
	 * the fragment into confirmation mode.
	 */
	protected List<Integer> mPinCode;
	protected List<Integer> mPinCodeConfirm;
	/**
	 * Four indicator images per pad, in entry order. The first image tagged "off" is the next one
	 * to light.
	 */
	protected List<ImageView> mFirstPinPlaceholderList;
	private List<ImageView> mSecondPinPlaceholderList;
	protected Animation mShakeAnimation;
	private Animation mSlideToLeftAnimation;

	private ViewSwitcher mViewSwitcher;
	private LinearLayout mSecondAnimatedContainer;


	/**
	 * Stores both beans as Serializable arguments; they are read back in onActivityCreated, not in
	 * the constructor.
	 */
	public static CreatePinFragment newInstance(SurveyDetails bean, StatusFlags userSettings) {
		CreatePinFragment fragment = new CreatePinFragment();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_KEY_USER_DATA, bean);
		args.putSerializable(BUNDLE_KEY_USER_SETTINGS, userSettings);
		fragment.setArguments(args);
		return fragment;
	}

	public void onResume()
	{
		super.onResume();
		Logger.logMessage("BUGFIX CREATEPIN ON RESUME");
		// A new anonymous consumer is registered on each resume and removed in onPause, so back
		// only leads to the username/password login while this fragment is resumed.
		mBridge.registerBackPressedConsumer(new com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener() {

			@Override
			public boolean onActivityBackPressed()
			{
				mBridge.showLoginWithUsernamePassword();

				return true; // consume the backpressed event
			}
		});
	}

	@Override
	public boolean isActionBarEnabled() {
		return false;
	}
	
	@Override
	public void onPause()
	{
		Logger.logMessage("BUGFIX CREATEPIN ON PAUSE");
		mBridge.unregisterBackPressedConsumer();
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both lists exist before any view or click. initPinCode later replaces mPinCode with
		// another empty list.
		mPinCode = new ArrayList<Integer>();
		mPinCodeConfirm = new ArrayList<Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View pinView = inflater.inflate(AppResources.layout.fragment_create_pin, null);

		ImageView buttonClose = (ImageView) pinView.findViewById(AppResources.id.btn_close_pin);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing clears the settings' visible flag and saves the settings under the
				// user's primary text before leaving, so the PIN setup is recorded as declined.
				mUserSettings.setVisible(false);
				LoginManager.getInstance().saveUserSettings(getActivity(), mUserSettings, mUserBean.getPrimaryText());
				mBridge.showLoginWithUsernamePassword();
			}
		});

		// placeholders
		ImageView firstPinPlaceHolder1 = (ImageView) pinView.findViewById(AppResources.id.first_placeholder_pin1);
		ImageView firstPinPlaceHolder2 = (ImageView) pinView.findViewById(AppResources.id.first_placeholder_pin2);
		ImageView firstPinPlaceHolder3 = (ImageView) pinView.findViewById(AppResources.id.first_placeholder_pin3);
		ImageView firstPinPlaceHolder4 = (ImageView) pinView.findViewById(AppResources.id.first_placeholder_pin4);
		ImageView secondPinPlaceHolder1 = (ImageView) pinView.findViewById(AppResources.id.second_placeholder_pin1);
		ImageView secondPinPlaceHolder2 = (ImageView) pinView.findViewById(AppResources.id.second_placeholder_pin2);
		ImageView secondPinPlaceHolder3 = (ImageView) pinView.findViewById(AppResources.id.second_placeholder_pin3);
		ImageView secondPinPlaceHolder4 = (ImageView) pinView.findViewById(AppResources.id.second_placeholder_pin4);

		mFirstPinPlaceholderList = new ArrayList<ImageView>();
		mFirstPinPlaceholderList.add(firstPinPlaceHolder1);
		mFirstPinPlaceholderList.add(firstPinPlaceHolder2);
		mFirstPinPlaceholderList.add(firstPinPlaceHolder3);
		mFirstPinPlaceholderList.add(firstPinPlaceHolder4);

		mSecondPinPlaceholderList = new ArrayList<ImageView>();
		mSecondPinPlaceholderList.add(secondPinPlaceHolder1);
		mSecondPinPlaceholderList.add(secondPinPlaceHolder2);
		mSecondPinPlaceholderList.add(secondPinPlaceHolder3);
		mSecondPinPlaceholderList.add(secondPinPlaceHolder4);

		// Every placeholder must carry a tag. updatePinPlaceHolders calls getTag().toString(),
		// which would throw on a null tag.
		for (ImageView img : mFirstPinPlaceholderList) {
			img.setTag("off");
		}

		for (ImageView img : mSecondPinPlaceholderList) {
			img.setTag("off");
		}

		// view switcher and animation container
		mViewSwitcher = (ViewSwitcher) pinView.findViewById(AppResources.id.view_switcher);
		// The second container is what shakes on a mismatch; the switcher holds the two pads.
		mSecondAnimatedContainer = (LinearLayout) pinView.findViewById(AppResources.id.second_animated_container_ref);

		// keyboard buttons
		Button pinBtn0 = (Button) pinView.findViewById(AppResources.id.pin_number_0);
		Button pinBtn1 = (Button) pinView.findViewById(AppResources.id.pin_number_1);
		Button pinBtn2 = (Button) pinView.findViewById(AppResources.id.pin_number_2);
		Button pinBtn3 = (Button) pinView.findViewById(AppResources.id.pin_number_3);
		Button pinBtn4 = (Button) pinView.findViewById(AppResources.id.pin_number_4);
		Button pinBtn5 = (Button) pinView.findViewById(AppResources.id.pin_number_5);
		Button pinBtn6 = (Button) pinView.findViewById(AppResources.id.pin_number_6);
		Button pinBtn7 = (Button) pinView.findViewById(AppResources.id.pin_number_7);
		Button pinBtn8 = (Button) pinView.findViewById(AppResources.id.pin_number_8);
		Button pinBtn9 = (Button) pinView.findViewById(AppResources.id.pin_number_9);

		// One shared listener serves all ten keys. The digit comes from each button's tag, not its
		// label.
		pinBtn0.setOnClickListener(mPinPadListener);
		pinBtn1.setOnClickListener(mPinPadListener);
		pinBtn2.setOnClickListener(mPinPadListener);
		pinBtn3.setOnClickListener(mPinPadListener);
		pinBtn4.setOnClickListener(mPinPadListener);
		pinBtn5.setOnClickListener(mPinPadListener);
		pinBtn6.setOnClickListener(mPinPadListener);
		pinBtn7.setOnClickListener(mPinPadListener);
		pinBtn8.setOnClickListener(mPinPadListener);
		pinBtn9.setOnClickListener(mPinPadListener);

		TextView textCancel = (TextView) pinView.findViewById(AppResources.id.textview_pin_cancel);
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// During confirmation, resetConfirmationPin keeps mPinCode, so the fragment stays
				// on the second pad with an empty confirmation. Otherwise everything is cleared.
				if (isConfirmingPassword()) {
					resetConfirmationPin();
				} else {
					resetAll();
				}
			}
		});

		View textReset = pinView.findViewById(AppResources.id.textview_pin_reset);
		textReset.setVisibility(View.GONE);

		return pinView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read here, after onCreateView. The close and confirmation handlers
		// dereference mUserBean and mUserSettings, so they depend on this having run. Without
		// arguments, bundle is null and this throws.
		Bundle bundle = getArguments();
		mUserBean = (SurveyDetails) bundle.getSerializable(BUNDLE_KEY_USER_DATA);
		mUserSettings = (StatusFlags) bundle.getSerializable(BUNDLE_KEY_USER_SETTINGS);

		// animations
		mShakeAnimation = AnimationUtils.loadAnimation(getActivity(), AppResources.anim.shake);
		mSlideToLeftAnimation = AnimationUtils.loadAnimation(getActivity(), AppResources.anim.out_to_left);

		// These listeners drive the phase changes: the end of the slide-out clears the
		// placeholders, and the end of the shake returns to the first pad.
		mShakeAnimation.setAnimationListener(mShakeAnimListener);
		mSlideToLeftAnimation.setAnimationListener(mSlideToLeftAnimListener);

		initPinCode();
	}

	private void initPinCode() {
		mPinCode = new ArrayList<Integer>();
	}

	/**
	 * Lights the next first-group slot, then records the digit. For example, keys 1, 2, 3, 4 make
	 * the fourth add bring the size to 4 and switch pads. Further keys go to
	 * updateConfirmationCode, so mPinCode never grows past four.
	 */
	private void updatePinCode(int number) {

		Logger.logMessage("updatePinCode()");

		// pins placeholders
		updatePinPlaceHolders(FIRST_PIN_PLACEHOLDER);

		mPinCode.add(number);
		// all four digits entered: switch to the confirmation pin
		if (mPinCode.size() == 4) {
			mViewSwitcher.setInAnimation(getActivity(), AppResources.anim.in_from_right);
			mViewSwitcher.setOutAnimation(mSlideToLeftAnimation);
			mViewSwitcher.showNext();
		}

	}

	/**
	 * Lights only the first slot still tagged "off". If all four are already on, nothing changes.
	 */
	private void updatePinPlaceHolders(int pinGroup) {

		Logger.logMessage("updatePinPlaceHolders()");

		List<ImageView> placeHolderList;
		if (pinGroup == SECOND_PIN_PLACEHOLDER) {
			placeHolderList = mSecondPinPlaceholderList;
		} else {
			placeHolderList = mFirstPinPlaceholderList;
		}

		for (ImageView img : placeHolderList) {
			if (img.getTag().toString().equals("off")) {
				enablePinPlaceholder(img);
				break;
			}
		}
	}

	private void enablePinPlaceholder(ImageView img) {
		Logger.logMessage("enablePinPlaceholder()");
		img.setImageResource(AppResources.drawable.ico_texfield_pin_on);
		img.setTag("on");
	}

	/**
	 * Turns off all eight slots in both groups, whichever phase is active.
	 */
	private void resetPinPlaceholders() {

		Logger.logMessage("resetPinPlaceholders()");

		for (ImageView img : mFirstPinPlaceholderList) {
			disablePinPlaceholder(img);
		}

		for (ImageView img : mSecondPinPlaceholderList) {
			disablePinPlaceholder(img);
		}
	}

	private void disablePinPlaceholder(ImageView img) {
		Logger.logMessage("disablePinPlaceholder()");
		img.setImageResource(AppResources.drawable.ico_texfield_pin);
		img.setTag("off");
	}

	/**
	 * Each digit is validated immediately, not after four. With PIN 1234, the confirmation keys 1,
	 * 2, 5 fail at the third position, 5 against 3, so the shake runs and checkPinCompleted is
	 * skipped.
	 */
	private void updateConfirmationCode(int number) {

		// pins placeholders
		updatePinPlaceHolders(SECOND_PIN_PLACEHOLDER);

		mPinCodeConfirm.add(number);
		try {

			checkPinCorrectness();
			checkPinCompleted();

		} catch (Exception e) {
			managePinConfirmationError();
		}
	}

	/**
	 * Compares the confirmation prefix position by position against mPinCode. A plain Exception is
	 * the mismatch signal, and updateConfirmationCode catches it.
	 */
	private void checkPinCorrectness() throws Exception {

		Logger.logMessage("checkPinCorrectness()");

		Integer actual;
		Integer confirm;

		for (int i = 0; i < mPinCodeConfirm.size(); i++) {
			confirm = mPinCodeConfirm.get(i);
			actual = mPinCode.get(i);

			if (!confirm.equals(actual)) {
				throw new Exception();
			}
		}
	}

	/**
	 * Acts only when all four confirmation digits have matched. The digits are concatenated in
	 * order, so [1, 2, 3, 4] becomes "1234". This string is saved as the tertiary text together
	 * with the active user, after the settings are saved with visible set to true.
	 */
	private void checkPinCompleted() {

		if (mPinCodeConfirm.size() == 4) {
			mUserSettings.setVisible(true);
			LoginManager.getInstance().saveUserSettings(getActivity(), mUserSettings, mUserBean.getPrimaryText());

			StringBuilder sb = new StringBuilder();
			sb.append(String.valueOf(mPinCodeConfirm.get(0)));
			sb.append(String.valueOf(mPinCodeConfirm.get(1)));
			sb.append(String.valueOf(mPinCodeConfirm.get(2)));
			sb.append(String.valueOf(mPinCodeConfirm.get(3)));
			String pin = sb.toString();

			mUserBean.setTertiaryText(pin);
			LoginManager.getInstance().saveCurrentActiveUser(getActivity(), mUserBean, true);

			mBridge.showLoginWithUsernamePassword();
		}
	}

	/**
	 * Only starts the shake; clearing and returning to the first pad happen in mShakeAnimListener
	 * when it ends.
	 */
	private void managePinConfirmationError() {
		Logger.logMessage("managePinConfirmationError()");
		mSecondAnimatedContainer.startAnimation(mShakeAnimation);
	}

	/**
	 * Emptying mPinCode returns isConfirmingPassword to false, so the next key starts a fresh
	 * first PIN.
	 */
	private void resetAll() {
		Logger.logMessage("resetAll()");
		mPinCodeConfirm = new ArrayList<Integer>();
		initPinCode();
		resetPinPlaceholders();
	}

	private void resetConfirmationPin() {
		Logger.logMessage("resetConfirmationPin()");
		mPinCodeConfirm = new ArrayList<Integer>();
		resetPinPlaceholders();
	}

	/**
	 * Integer.parseInt throws NumberFormatException if a button's tag is not a number.
	 */
	private View.OnClickListener mPinPadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String keypadValue = v.getTag().toString();

			int number = Integer.parseInt(keypadValue);

			if (isConfirmingPassword()) {
				updateConfirmationCode(number);
			} else {
				updatePinCode(number);
			}

		}
	};

	private Animation.AnimationListener mShakeAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			mViewSwitcher.setInAnimation(getActivity(), AppResources.anim.in_from_left);
			mViewSwitcher.setOutAnimation(getActivity(), AppResources.anim.out_to_right);

			// Switches back with mirrored animations, then clears both PINs, so the user must
			// re-enter the first PIN too.
			mViewSwitcher.showPrevious();
			resetAll();
		}
	};

	private Animation.AnimationListener mSlideToLeftAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the lit first-pad slots once that pad has slid away. mPinCode still holds
			// four digits, so only the visuals reset.
			resetPinPlaceholders();
		}
	};

	private boolean isConfirmingPassword() {
		Logger.logMessage("isConfirmingPassword()");
		// Exactly four first-PIN digits means the fragment is in the confirmation phase.
		return mPinCode.size() == 4;
	}

}
