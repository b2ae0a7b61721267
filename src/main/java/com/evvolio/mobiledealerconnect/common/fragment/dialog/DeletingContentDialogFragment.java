/*
 * Confirms and then removes a profile's local content: its folder on disk, plus either the whole
 * profile database or just the stored-content flags. The profile name, the folder and the
 * delete-database choice travel in the arguments Bundle from newInstance and are read back in
 * onCreateView. The result listener is set separately through setDeleteContentNotifier. The OK
 * handler deletes the folder and then takes the database branch or the flag-update branch; each
 * branch reports a success boolean to the listener when one is set. The OK button gets a
 * pressed-state background tinted with the theme color.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateQuery;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;

import java.io.File;

public class DeletingContentDialogFragment extends AbstractDialogFragment {

	/**
	 * Argument keys; newInstance writes with these exact strings and onCreateView reads with them.
	 */
	private static final String KEY_PROFILE = "KEY_PROFILE";
	private static final String KEY_FOLDER = "KEY_FOLDER";
	private static final String KEY_DELETE_DB = "KEY_DELETE_DB";

	private CustomButton btnDelWholeGoodsContentCancel;
	private CustomButton btnDelWholeGoodsContentOk;
	private DeleteContentListener deleteContentNotifier;
	private String profileName;
	private File folder;
	private boolean deleteDB;

	public void setDeleteContentNotifier(DeleteContentListener deleteContentNotifier) {
		this.deleteContentNotifier = deleteContentNotifier;
	}

	/**
	 * folder is stored with putSerializable, since File implements Serializable, and is read back
	 * with a cast.
	 */
	public static DeletingContentDialogFragment newInstance(String profileName, File folder, boolean deleteDB) {
		DeletingContentDialogFragment frag = new DeletingContentDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_DELETE_DB, deleteDB);
		args.putString(KEY_PROFILE, profileName);
		args.putSerializable(KEY_FOLDER, folder);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.Layout.dialog_fragment_del_content, container, false);
		// The fields are filled here rather than in newInstance, so they are reloaded from the
		// arguments each time the view is created.
		profileName = getArguments().getString(KEY_PROFILE);
		folder = (File) getArguments().getSerializable(KEY_FOLDER);
		deleteDB = getArguments().getBoolean(KEY_DELETE_DB);

		//set message in a different way depending on the device
		String message = (getResources().getBoolean(AppResources.BoolIds.isTablet)) ?
				getResources().getString(AppResources.StringIds.label_settings_del_content_dialog_message_tablet)
				: getResources().getString(AppResources.StringIds.label_settings_del_content_dialog_message);
		TextView tv = (TextView) view.findViewById(AppResources.Id.text_settings_del_content_dialog_message);
		tv.setText(message);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initWidgets(view);
		return view;
	}

	private View.OnClickListener getOkButtonOnClickListener() {
		return new View.OnClickListener() {// The user need to press 'Ok' to accept deleting all the content.

			@Override
			public void onClick(View v) {
				// The folder is removed in both branches, but its result is not passed on; only
				// the database or flag outcome reaches the listener.
				deleteFolderProfile();
				// With deleteDB true, the listener is called at once with deleteDatabase's result;
				// otherwise it is called from the UpdateQuery callback.
				if (deleteDB) {
					boolean delete = deleteDatabase();
					if (deleteContentNotifier != null) {
						deleteContentNotifier.onDeleteResult(delete);
					}
				} else {
					updateFlagFavoriteDB();
				}
				// dismissAllowingStateLoss lets the dialog close even after the host's state has
				// been saved.
				dismissAllowingStateLoss();
			}
		};
	}

	/**
	 * delete the folder of the selected profile
	 *
	 * @return true if the delete goes ok; false otherwise
	 */
	private boolean deleteFolderProfile() {
		// The result comes straight from AppUtils.deleteDirectory.
		return AppUtils.deleteDirectory(folder);
	}

	/**
	 * Sets the favorite and storedLocally columns on the content table to false, passing a null
	 * selection and null selection arguments. The callback maps onSuccess to true and onFailure to
	 * false for the listener.
	 */
	private void updateFlagFavoriteDB() {
		ContentValues values = new ContentValues();
		values.put("Content.favorite", false);
		values.put("Content.storedLocally", false);
		new UpdateQuery(getActivity().getContentResolver(),
				DealerProviderContract.ContentTable.CONTENT_URI, values, null, null,
				new UpdateQuery.UpdateCallback() {

					@Override
					public void onSuccess() {
						if (deleteContentNotifier != null) {
							deleteContentNotifier.onDeleteResult(true);
						}
					}

					@Override
					public void onFailure() {
						if (deleteContentNotifier != null) {
							deleteContentNotifier.onDeleteResult(false);
						}
					}
				}, null).onComplete();
	}

	/**
	 * delete the database of the selected profile
	 *
	 * @return true if the delete goes ok; false otherwise
	 */
	private boolean deleteDatabase() {
		// Context.deleteDatabase treats the profile name as the database name and returns false
		// when that database could not be deleted.
		return getActivity().deleteDatabase(profileName);
	}

	private void initWidgets(View view) {
		btnDelWholeGoodsContentCancel = (CustomButton) view
				.findViewById(AppResources.Id.btn_cancel);
		btnDelWholeGoodsContentCancel
				.setText(AppResources.StringIds.label_settings_delete_wholegoods_content_cancel);
		btnDelWholeGoodsContentOk = (CustomButton) view
				.findViewById(AppResources.Id.btn_ok);
		btnDelWholeGoodsContentOk
				.setText(AppResources.StringIds.label_settings_delete_wholegoods_content_ok);

		btnDelWholeGoodsContentCancel.setOnClickListener(new View.OnClickListener() {// The user need to press 'Cancel' to cancel deleting all the content.

			@Override
			public void onClick(View v) {
				DeletingContentDialogFragment.this.dismiss();
			}
		});

		btnDelWholeGoodsContentOk.setOnClickListener(getOkButtonOnClickListener());

		// A StateListDrawable uses the first entry whose states match, so the pressed entry must
		// come before the empty state set, which is added last as the default.
		StateListDrawable oldBtnBg = new StateListDrawable();
		oldBtnBg.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(AppResources.DrawableRes.shape_button_delete_wholegoods_content_ok_pressed));

		// The default shape is recolored with the defcolor_ih theme color before it is added as
		// the default state.
		GradientDrawable irs = (GradientDrawable) getResources().getDrawable(AppResources.DrawableRes.shape_button_delete_wholegoods_content_ok);
		int themeColorId = GUIManager.getColorValueFromDefaultColorResId(getActivity(), AppResources.ColorIds.defcolor_ih);
		irs.setColor(themeColorId);

		oldBtnBg.addState(new int[]{}, irs);
		AppUtils.setViewBackground(btnDelWholeGoodsContentOk, oldBtnBg);
	}

	/**
	 * Receives true when the chosen delete branch succeeded and false otherwise.
	 */
	public interface DeleteContentListener {
		void onDeleteResult(boolean succes);
	}
}
