/*
 * Shows storage usage per profile folder in two lists: one row for the current profile directory
 * and one row for each other directory under the external files directory. Both lists are built
 * when the activity is created and rebuilt whenever a deletion dialog reports success, so the
 * sizes follow the disk after a delete. Each row's listener opens a deletion dialog through the
 * shared bridge, and every dialog reports back to one notifier that triggers the rebuild. The
 * current profile folder name flows from the first calculation into the second, which leaves that
 * folder out of the other-users list.
 */
package com.evvolio.mobiledealerconnect.common.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.UserQuotaAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.DeletingContentDialogFragment;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.UserQuotas;
import com.evvolio.mobiledealerconnect.common.storage.FileStorage;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.util.StorageUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;

import java.io.File;
import java.util.ArrayList;

public class UsersQuotaFragment extends AbstractFragment {

    /**
     * List and adapter for the single current-profile row; the adapter is replaced on each
     * rebuild.
     */
    private ListView mAdminUserQuotasListView;
    private UserQuotaAdapter mAdminUserQuotasAdapter;

    /**
     * List and adapter for the other profile folders; the list is hidden instead of filled when
     * there are none.
     */
    private ListView mOthersUserQuotasListView;
    private UserQuotaAdapter mOtherUserQuotasAdapter;

    /**
     * Heading above the other-profiles list, hidden together with it.
     */
    private TextView mOtherProfileText;

    public UsersQuotaFragment() {
        // Required empty public constructor
    }

    public static UsersQuotaFragment newInstance() {
        UsersQuotaFragment fragment = new UsersQuotaFragment();
        // Passes an empty argument bundle, as the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the container.
        View v = inflater.inflate(AppResources.Layout.fragment_setting_userquotas, null);
        initWidgets(v);
        return v;
    }

    private void initWidgets(View v) {
        // header
        View header = v.findViewById(AppResources.Id.container_settings_header_fragment_settings);
        header.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(
                getActivity(), AppResources.ColorIds.defcolor_ih));

        mAdminUserQuotasListView = (ListView) v.findViewById(AppResources.Id.user_quotas_list_admin);
        mOthersUserQuotasListView = (ListView) v.findViewById(AppResources.Id.user_quotas_list_other_users);
        mOtherProfileText = (TextView) v.findViewById(AppResources.Id.text_quotas_profile);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Builds both lists before calling super; the views it fills already exist because
        // onCreateView has run.
        showUserAdminPerspective();
        super.onActivityCreated(savedInstanceState);
    }

    private void showUserAdminPerspective() {
        // The admin step must run first: it returns the current profile folder name that the
        // second step excludes.
        String clear = calculateAdminQuotas();
        calculateOtherQuotas(clear);
    }

    private String calculateAdminQuotas() {
        File f = FileStorage.getInstance().getCurrentProfileDirectory(getActivity());

        UserQuotas quota = new UserQuotas();
        quota.setProfileName(f.getName());
        long bytes = StorageUtils.getDirectorySize(f);
        // The size is converted to megabytes once and reused for both the progress value and the
        // label, e.g. 12.5 becomes the text "12.5 MB".
        Double valueOfMb = StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes, bytes);
        quota.setProgress(valueOfMb);
        quota.setSpace(valueOfMb + " MB");
        quota.setFolder(f);

        ArrayList<UserQuotas> quotas = new ArrayList<UserQuotas>();
        quotas.add(quota);

        // A new adapter is created on each call, so a refresh after deletion discards the previous
        // rows.
        mAdminUserQuotasAdapter = new UserQuotaAdapter(getActivity(), listenerAdmin);
        mAdminUserQuotasAdapter.setQuotas(quotas);
        mAdminUserQuotasListView.setAdapter(mAdminUserQuotasAdapter);
        return f.getName();
    }

    private void calculateOtherQuotas(String clear) {

        ArrayList<UserQuotas> quotas = new ArrayList<UserQuotas>();

        File externalStorage = FileStorage.getInstance().getExternalFilesDirectory(getActivity());
        File[] files = externalStorage.listFiles();
        for (File file : files) {
            // Only subdirectories count; plain files are skipped. The current profile folder is
            // excluded by a case-insensitive name match, so "Profile1" also excludes "PROFILE1".
            // If clear were null, no folder would pass and the list would be hidden.
            if (file.isDirectory() && (clear != null && !clear.equalsIgnoreCase(file.getName()))) {
                UserQuotas quota = new UserQuotas();
                long bytes = StorageUtils.getDirectorySize(file);
                Double valueOfMb = StorageUtils.convertBytes(StorageUtils.ByteUnit.megabytes, bytes);
                quota.setProfileName(file.getName());
                quota.setSpace(valueOfMb + " MB");
                quota.setProgress(valueOfMb);
                quota.setFolder(file);
                quotas.add(quota);
            }
        }
        // With no other folders, both the list and its heading are hidden rather than showing an
        // empty list.
        if (quotas.size() != 0) {
            mOtherUserQuotasAdapter = new UserQuotaAdapter(getActivity(), listenerOthers);
            mOtherUserQuotasAdapter.setQuotas(quotas);
            mOthersUserQuotasListView.setAdapter(mOtherUserQuotasAdapter);
        } else {
            mOthersUserQuotasListView.setVisibility(View.GONE);
            mOtherProfileText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setActionBar() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup v = (ViewGroup) inflater.inflate(AppResources.Layout.action_bar_settings, null);
        TextView title = (TextView) v.findViewById(AppResources.Id.action_bar_title);
        title.setText(getResources().getString(AppResources.StringIds.label_settings_title));
        // Tapping the title acts as back navigation.
        title.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                goBack();
            }
        });

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        // Without a support action bar, the custom view is built but never shown.
        if (null != actionBar) {
            actionBar.setCustomView(v);
        }

        // Hide the "update" button
        CustomButton updateButton = (CustomButton) v.findViewById(AppResources.Id.action_bar_update_button);
        updateButton.setVisibility(View.GONE);
    }

    private void goBack() {
        // Assumes the parent fragment is a SettingsFragment; any other parent, or none, fails at
        // the cast or at the call.
        SettingsFragment sf = (SettingsFragment) this.getParentFragment();
        sf.onActivityBackPressed();
    }

    /**
     * Shared by both listeners: on success both lists are rebuilt from disk; on failure only a log
     * line is written and the lists stay as they were.
     */
    private DeletingContentDialogFragment.DeleteContentListener notifier = new DeletingContentDialogFragment.DeleteContentListener() {
        @Override public void onDeleteResult(boolean result) {
            if (result) {
                showUserAdminPerspective();
            } else {
                Logger.logMessage("Error deleting content from Users Quota");
            }
        }
    };

    private UserQuotaAdapter.QuotaListener listenerAdmin = new UserQuotaAdapter.QuotaListener() {
        @Override public void onUpdateRequested(String title, File path) {
            mBridge.showDeletingContentDialog(title, path, false, notifier);
        }
    };

    /**
     * Differs from the admin listener only in the boolean flag passed to the dialog.
     */
    private UserQuotaAdapter.QuotaListener listenerOthers = new UserQuotaAdapter.QuotaListener() {
        @Override public void onUpdateRequested(String title, File path) {
            mBridge.showDeletingContentDialog(title, path, true, notifier);
        }
    };

}
