/*
 * Username/password login screen with two remember checkboxes, one for the username and one for
 * the password. onStart fills the fields from the passed user data: the username when the settings
 * are enabled, the password when they are visible. The login button requires both fields,
 * uppercases the username, copies the checkbox states into the settings and hands everything to
 * the bridge's loginWithPassword. Ticking the password box instead saves the typed credentials and
 * opens the PIN creation screen. Back press, while resumed, finishes the activity.
 */
package com.evvolio.mobiledealerconnect.common.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.StatusFlags;
import com.evvolio.mobiledealerconnect.common.action.SurveyDetails;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.LoginManager;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

public class LoginFragment extends AbstractFragment implements ActivityBackListener {

	/**
	 * Argument keys used only inside this class by newInstance and onActivityCreated.
	 */
	private static final String BUNDLE_KEY_USER_DATA = "bundle_key_user_data";
	private static final String BUNDLE_KEY_USER_SETTINGS = "bundle_key_user_settings";

	private EditText mEditTextUsername;
	private EditText mEditTextPassword;
	private ImageView mCheckboxUsername;
	private ImageView mCheckboxPassword;
	private TextView mTextViewUsername;
	private TextView mTextViewPassword;
	private Button mChangePwd;
	private Button mForgotPwd;

	/**
	 * Checkbox states, recomputed from the settings on every onStart. The checkbox images are
	 * updated alongside them.
	 */
	private boolean mCheckboxUsernameSelected;
	private boolean mCheckboxPasswordSelected;

	private SurveyDetails mUserData;
	private StatusFlags mUserSettings;

	public static LoginFragment newInstance (SurveyDetails bean, StatusFlags userSettings) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_KEY_USER_DATA, bean);
		args.putSerializable(BUNDLE_KEY_USER_SETTINGS, userSettings);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View loginView = inflater.inflate(AppResources.layout.fragment_login, container, false);

		mEditTextUsername = (EditText) loginView.findViewById(AppResources.id.edittext_username);
		mEditTextPassword = (EditText) loginView.findViewById(AppResources.id.edittext_password);

		Button loginBtn = (Button) loginView.findViewById(AppResources.id.button_login);
		loginBtn.setOnClickListener(mButtonLoginListener);

		mCheckboxUsername =  (ImageView) loginView.findViewById(AppResources.id.checkbox_saveusr);
		mCheckboxPassword = (ImageView) loginView.findViewById(AppResources.id.checkbox_savepwd);

		mTextViewUsername = (TextView) loginView.findViewById(AppResources.id.textview_username);
		mTextViewPassword = (TextView) loginView.findViewById(AppResources.id.textview_password);

		mForgotPwd = (Button) loginView.findViewById(AppResources.id.forgot_pwd);
		mChangePwd = (Button) loginView.findViewById(AppResources.id.change_pwd);

		return loginView;
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.get returns the same Serializable objects that newInstance stored.
		mUserData = (SurveyDetails)getArguments().get(BUNDLE_KEY_USER_DATA);
		mUserSettings = (StatusFlags)getArguments().get(BUNDLE_KEY_USER_SETTINGS);

		// The label next to each checkbox toggles it as well.
		mCheckboxUsername.setOnClickListener(view -> checkUserName());
		mCheckboxPassword.setOnClickListener(view -> checkPwd());
		mTextViewUsername.setOnClickListener(view -> checkUserName());
		mTextViewPassword.setOnClickListener(view -> checkPwd());

		mChangePwd.setOnClickListener(view -> mBridge.showChangePwd());
		mForgotPwd.setOnClickListener(view -> mBridge.showForgotPwd());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Both flags are reset, then set from the settings, each time the fragment starts. This
		// means returning from another screen reflects the latest saved settings.
		mCheckboxUsernameSelected = false;
		mCheckboxPasswordSelected = false;
		if(mUserSettings.getEnabled()) {
			mEditTextUsername.setText(mUserData.getPrimaryText());
			mCheckboxUsernameSelected = true;
			mCheckboxUsername.setImageResource(AppResources.drawable.bt_check_on);
		} else
			mEditTextUsername.setText("");

		if(mUserSettings.getVisible()) {
			mEditTextPassword.setText(mUserData.getSecondaryText());
			mCheckboxPasswordSelected = true;
			mCheckboxPassword.setImageResource(AppResources.drawable.bt_check_on);
		} else
			mEditTextPassword.setText("");
	}

	/**
	 * Unticking only clears the password flag. Ticking also forces the username box on, copies the
	 * typed credentials into mUserData and saves the settings with visible set to false and
	 * enabled set to true. It then saves the active user with an empty tertiary text and opens PIN
	 * creation; that screen sets visible to true once a PIN is confirmed.
	 */
	private void checkPwd(){
		if(mCheckboxPasswordSelected) {
			mCheckboxPassword.setImageResource(AppResources.drawable.bt_check_off);
			mCheckboxPasswordSelected = false;
		}else {
			mCheckboxPassword.setImageResource(AppResources.drawable.bt_check_on);
			mCheckboxUsername.setImageResource(AppResources.drawable.bt_check_on);
			mCheckboxUsernameSelected = true;
			mCheckboxPasswordSelected = true;
			mUserData.setPrimaryText(mEditTextUsername.getText().toString());
			mUserData.setSecondaryText(mEditTextPassword.getText ().toString ());
			mUserSettings.setVisible(false);
			mUserSettings.setEnabled(mCheckboxUsernameSelected);
			LoginManager.getInstance().saveUserSettings(getActivity(), mUserSettings, mUserData.getPrimaryText());
			mUserData.setTertiaryText("");
			LoginManager.getInstance().saveCurrentActiveUser(getActivity(), mUserData, true);
			AppUtils.hideKeyboard(getActivity(), mEditTextPassword.getWindowToken());
			mBridge.showCreatePinFragment();
		}
	}

	/**
	 * The username box cannot be unticked while the password box is ticked. Ticking it is always
	 * allowed.
	 */
	private void checkUserName(){
		if(mCheckboxUsernameSelected) {
			if(!mCheckboxPasswordSelected){
				mCheckboxUsername.setImageResource(AppResources.drawable.bt_check_off);
				mCheckboxUsernameSelected = !mCheckboxUsernameSelected;
			}
		}else {
			mCheckboxUsername.setImageResource(AppResources.drawable.bt_check_on);
			mCheckboxUsernameSelected = !mCheckboxUsernameSelected;
		}
	}

	private View.OnClickListener mButtonLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			String strUsername = "";
			String strPwd = "";

			if (mEditTextUsername.getText() != null) {
				strUsername = mEditTextUsername.getText().toString();
			}
			if (mEditTextPassword.getText() != null) {
				strPwd = mEditTextPassword.getText().toString();
			}

			// Only the username is uppercased, so "jdoe" is sent as "JDOE"; the password is sent
			// as typed.
			strUsername = strUsername.toUpperCase();

			// Both strings must pass AppUtils.isNotEmpty; otherwise an error dialog is shown and
			// no login is attempted.
			boolean valid = AppUtils.isNotEmpty(strUsername) && AppUtils.isNotEmpty(strPwd);

			if (!valid) {
				mBridge.showGenericErrorDialog(getString(AppResources.string.error), getString(AppResources.string.error_required_fields));
			} else {

				mUserData.setPrimaryText(strUsername);
				mUserData.setSecondaryText(strPwd);
				// The current checkbox states become the settings flags passed along with the
				// login request.
				mUserSettings.setVisible(mCheckboxPasswordSelected);
				mUserSettings.setEnabled(mCheckboxUsernameSelected);

				mBridge.loginWithPassword(mUserData, mUserSettings);
			}
		}
	};

	@Override
	public void onPause() {
		// Paired with onResume, so this fragment handles back only while it is resumed.
		mBridge.unregisterBackPressedConsumer();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mBridge.registerBackPressedConsumer(this);
	}

	@Override
	public boolean onActivityBackPressed() {
		// Finishes the host activity but returns false, reporting the event as not consumed.
		getActivity().finish();
		return false;
	}

	@Override
	public boolean isActionBarEnabled() {
		return false;
	}
}
