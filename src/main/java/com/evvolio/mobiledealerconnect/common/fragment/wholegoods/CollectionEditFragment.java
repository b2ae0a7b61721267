/*
 * Lets the user either choose which collections a resource belongs to or rename a collection's
 * title or description, depending on the view type passed in the arguments. newInstance stores the
 * resource and view type, and onCreateView reads them back to set up either a selectable
 * collection list or a prefilled text editor. onActivityCreated puts a "done" button in the action
 * bar that saves the edit, and it also loads the profile's collections and then the resource's
 * collections into the list. The add and save buttons open and close an inline editor that creates
 * a new collection and selects it in the list. While attached, the fragment is registered as the
 * back-press consumer, and a back press pops the back stack.
 */
package com.evvolio.mobiledealerconnect.common.fragment.wholegoods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.survey.CollectionAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.CollectionsManager;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.model.Collection;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.List;

public class CollectionEditFragment extends AbstractFragment implements ActivityBackListener {

    /**
     * Argument keys written by newInstance and read in onCreateView, so both values must be
     * Serializable.
     */
    public static final String KEY_BUNDLE_RESOURCE = "com.evvolio.mobiledealerconnect.common.KEY_BUNDLE_RESOURCE";
    public static final String KEY_BUNDLE_VIEW_TYPE = "com.evvolio.mobiledealerconnect.common.KEY_BUNDLE_VIEW_TYPE";
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; it is
     * used only to post the enabling of the save button.
     */
    private Handler mHandler = new Handler();
    private ListView mList;
    private View mAddCollectionButton, mSaveButton;
    private EditText mCollectionEdit;
    private CollectionAdapter mAdapter;
    /**
     * May stay null: in both rename modes, a successful update only notifies and navigates back
     * when a notifier has been set.
     */
    private CollectionEditListener notifier;
    /**
     * Starts false, so the first call to toggleEditMode shows the inline editor.
     */
    private boolean mIsEditMode;
    private ImageView mImgDeleteCollectionName;

    /**
     * In both RENAMING modes the resource is cast to Collection, so callers must pass a Collection
     * for those types or a ClassCastException follows.
     */
    public enum CollectionEditViewType {NORMAL_EDITING, RENAMING_NAME, RENAMING_DESCRIPTION}

    private CollectionEditViewType mEnumCollectionEditViewType;
    private AbstractResource mResource;

    public void setNotifier(CollectionEditListener notifier) {
        this.notifier = notifier;
    }

    public interface CollectionEditListener {
        void onCollectionEditComplete();
    }

    /**
     * Packs the resource and type into the arguments Bundle instead of constructor fields, which
     * lets onCreateView read them back with getArguments.
     */
    public static CollectionEditFragment newInstance(AbstractResource resource, CollectionEditViewType type) {
        CollectionEditFragment fragment = new CollectionEditFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_BUNDLE_RESOURCE, resource);
        args.putSerializable(KEY_BUNDLE_VIEW_TYPE, type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        Logger.logMessage("COLLECTION EDIT: ON PAUSE");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.logMessage("COLLECTION EDIT: ON STOP");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.logMessage("COLLECTION EDIT: ON DESTROY");
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.logMessage("COLLECTION EDIT: ON ATTACH");
        super.onAttach(activity);
        // Registers this fragment so back presses reach onActivityBackPressed while it is
        // attached.
        mBridge.registerBackPressedConsumer(this);
    }

    @Override
    public void onDetach() {
        Logger.logMessage("COLLECTION EDIT: ON DETACH");
        // Undoes onAttach and restores the standard action bar buttons that onActivityCreated
        // replaced with the done button.
        mBridge.unregisterBackPressedConsumer();
        mBridge.showActionBarStandardButtons();
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.fragment_collection_edit, container, false);

        // Arguments are read each time the view is built, so mResource and the view type are set
        // before onActivityCreated uses them.
        mResource = (AbstractResource) getArguments().getSerializable(KEY_BUNDLE_RESOURCE);
        mEnumCollectionEditViewType = (CollectionEditViewType) getArguments().getSerializable(KEY_BUNDLE_VIEW_TYPE);

        mCollectionEdit = (EditText) view.findViewById(AppResources.Id.collection_edit_edit_text);
        mAddCollectionButton = view.findViewById(AppResources.Id.collection_edit_add_text);
        mSaveButton = view.findViewById(AppResources.Id.collection_edit_save_button);
        // The save button background comes from GUIManager, which maps the default drawable id to
        // the drawable it returns for this activity.
        mSaveButton.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(), AppResources.DrawableRes.selector_quick_calc_button_ih));
        mList = (ListView) view.findViewById(AppResources.Id.collection_edit_list_view);
        mImgDeleteCollectionName = (ImageView) view.findViewById(AppResources.Id.img_delete_collection_name);

        mAddCollectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createCollection reports back through a listener, so the editor is hidden right
                // away, before the new collection is created or fails.
                manageSaveButton();
                toggleEditMode();
            }
        });


        // Only NORMAL_EDITING creates an adapter. The renaming modes leave mAdapter null, and the
        // code that populates it later skips them.
        if (mEnumCollectionEditViewType == CollectionEditViewType.NORMAL_EDITING) {
            mAdapter = new CollectionAdapter(getActivity());
            mList.setAdapter(mAdapter);
        } else {
            // We need to fill the view with the corresponding description
            // or rename the name of the resource
            fillViewInRenameCollection((Collection) mResource);
        }

        return view;
    }

    /**
     * Sets the rename layout: shows the editor prefilled with the description or title, and hides
     * the list, the add button and the save button.
     */
    private void fillViewInRenameCollection(Collection coll) {
        mCollectionEdit.setVisibility(View.VISIBLE);
        mAddCollectionButton.setVisibility(View.GONE);

        if (mEnumCollectionEditViewType == CollectionEditViewType.RENAMING_DESCRIPTION) {
            // The description is wanted so we fill the EditText with the current desc
            mCollectionEdit.setText(coll.getDescriptionText());
        } else if (mEnumCollectionEditViewType == CollectionEditViewType.RENAMING_NAME) {
            mCollectionEdit.setText(coll.getTitle());
        }

        mList.setAdapter(null);
        mList.setVisibility(View.GONE);

        // Removing the save listener means manageSaveButton, which needs mAdapter, cannot run in
        // rename modes, where mAdapter is null.
        mSaveButton.setOnClickListener(null);
        mSaveButton.setVisibility(View.GONE);

        mImgDeleteCollectionName.setVisibility(View.VISIBLE);
        mImgDeleteCollectionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear icon only empties the field; nothing is saved until the done button is
                // pressed.
                mCollectionEdit.setText("");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Profile currentProfile = SessionDataManager.getInstance().getCurrentProfile();

        // The done handler branches on the view type, and each branch calls CollectionsManager and
        // waits for its callback before leaving the screen.
        mBridge.showActionBarButton(getResources().getString(AppResources.StringIds.done_upper_case), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mEnumCollectionEditViewType == CollectionEditViewType.RENAMING_NAME) {
                    String name = null;
                    // The text is only checked for null, so an empty string is still sent as the
                    // new name or description.
                    if(mCollectionEdit.getText() != null)
                        name = mCollectionEdit.getText().toString();
                    if (name != null) {
                        // Copied to a final local so the failure callback can compare it with the
                        // resource's current title.
                        final String newCollName = name;
                        CollectionsManager.getInstance(getActivity()).updateCollectionName(name, (Collection) mResource, new CollectionsManager.OnCreateCollectionListener() {
                            @Override
                            public void onCreateCollectionSuccess(Collection newCollection) {
                                // Keyboard hiding and back navigation sit inside this null check,
                                // so with no notifier a successful rename leaves the screen open.
                                if (notifier != null) {
                                    notifier.onCollectionEditComplete();
                                    AppUtils.hideKeyboard(getActivity(),
                                            mCollectionEdit.getWindowToken());
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onCreateCollectionFail(int error) {
                                Logger.logMessage("Error updating collection");
                                // Error 1: a collection with that name already exists; if it is the
                                // same name as before, nothing changed and we just leave
                                if (error == 1 && mResource.getTitle().equalsIgnoreCase(newCollName)) {
                                    AppUtils.hideKeyboard(getActivity(),
                                            mCollectionEdit.getWindowToken());
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                    }

                } else if (mEnumCollectionEditViewType == CollectionEditViewType.RENAMING_DESCRIPTION) {
                    String desc = null;

                    if(mCollectionEdit.getText() != null)
                        desc = mCollectionEdit.getText().toString();

                    if (desc != null) {
                        CollectionsManager.getInstance(getActivity()).updateCollectionDescription(desc, (Collection) mResource, new CollectionsManager.OnCreateCollectionListener() {
                            @Override
                            public void onCreateCollectionSuccess(Collection newCollection) {
                                if (notifier != null) {
                                    notifier.onCollectionEditComplete();
                                    AppUtils.hideKeyboard(getActivity(),
                                            mCollectionEdit.getWindowToken());
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onCreateCollectionFail(int error) {
                                // A failed description update is only logged, and the screen stays
                                // open.
                                Logger.logMessage("Error updating collection");
                            }
                        });
                    }
                } else if (mEnumCollectionEditViewType == CollectionEditViewType.NORMAL_EDITING) {
                    // First calls removeMappingsBetweenCollectionAndResource with the resource and
                    // the current selection, and only in its success callback inserts the
                    // mappings; the int result is ignored.
                    CollectionsManager.getInstance(getActivity()).removeMappingsBetweenCollectionAndResource(mResource, mAdapter.getSelectedCollections(),
                            new ProviderFacade.IntCallback() {
                                @Override
                                public void onSuccess(int result) {
                                    Logger.logMessage("removed all old mappings between the resource and collections");
                                    Logger.logMessage("adding the new ones");

                                    // The selection is read again at this point and kept in a
                                    // final local, so the download check after the insert uses the
                                    // same list that was inserted.
                                    final List<Collection> collectionsSelected = mAdapter.getSelectedCollections();

                                    CollectionsManager.getInstance(getActivity()).insertMappings(collectionsSelected, mResource,
                                            new CollectionsManager.OnResourceMappingsInsertListener() {
                                                @Override
                                                public void onSuccess() {
                                                    // Uses the window token of the clicked done button,
                                                    // because this code runs inside the button's click
                                                    // handler.
                                                    AppUtils.hideKeyboard(getActivity(), view.getWindowToken());

                                                    getActivity().onBackPressed();

                                                    // Here we should know that we've inserted correctly the
                                                    // relations between the selected collections and the resource
                                                    // so we should update the label of the services screen
                                                    // We also should check if it there's any document on the collection
                                                    // to download it

                                                    if (notifier != null)
                                                        notifier.onCollectionEditComplete();

                                                    // A collection item download starts only when
                                                    // AppUtils.hasElements accepts the selected list, so
                                                    // an empty selection only updates mappings.
                                                    if (AppUtils.hasElements(collectionsSelected))
                                                        CollectionsManager.getInstance(getActivity()).downloadCollectionItem(getActivity(), mResource);
                                                }

                                                @Override
                                                public void onFail() {
                                                    Logger.logMessage("Error inserting new mappings");
                                                    // When the insert fails, the failure is only logged
                                                    // and the screen still navigates back.
                                                    getActivity().onBackPressed();
                                                }
                                            });
                                }
                            });
                }
            }
        });

        // First we get all the user collections to populate the adapter
        CollectionsManager.getInstance(getActivity()).getCollectionsForProfile(currentProfile, new ProviderFacade.SuccessCallback() {
            // The result comes back untyped and is cast without a check, so the profile lookup
            // must deliver a List of Collection.
            @Override
            public void onSuccess(Object result) {
                handleCollections((List<Collection>) result);
            }

            // The resource's collections are requested inside the first callback, so both lists
            // are available before the adapter is filled.
            public void handleCollections(final List<Collection> collections) {
                // Then we get the collections where our documents is located (mapped) in order
                // to select the proper ones in the populated adapter
                CollectionsManager.getInstance(getActivity()).getCollectionsForResource(mResource, new ProviderFacade.SuccessCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResourceCollections((List<Collection>) result);
                    }

                    public void handleResourceCollections(List<Collection> resourceCollections) {

                        // Both lookups also run in rename modes; their results are simply dropped
                        // here.
                        if (mAdapter == null)
                            return;
                        // The full list is set before the selection, then one notifyDataSetChanged
                        // redraws rows with their selected state. For example, 5 profile
                        // collections with 2 resource mappings give 5 rows with 2 checked.
                        mAdapter.setCollections(collections);
                        mAdapter.setSelectedCollections(resourceCollections);
                        mAdapter.notifyDataSetChanged();

                        // Posted through mHandler, so the enabling runs on the Handler's looper
                        // thread whatever thread delivered this callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // We finish all the setup lets allow the usage of the 'Save' button
                                // so we can update all the mapping in the DB
                                mSaveButton.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Switches between two layouts: editor and save visible with add hidden, or add visible with
     * editor and save hidden, and flips mIsEditMode to match.
     */
    private void toggleEditMode() {
        if (mIsEditMode) {
            mCollectionEdit.setVisibility(View.GONE);
            mAddCollectionButton.setVisibility(View.VISIBLE);
            mSaveButton.setVisibility(View.GONE);
            mIsEditMode = false;
        } else {
            mCollectionEdit.setVisibility(View.VISIBLE);
            mAddCollectionButton.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.VISIBLE);
            mIsEditMode = true;
        }
    }

    /**
     * 1. Check if the new collection exists
     * 2. If its new then it will be created, else nothing will happen and an error message will be shown
     * 3. With the new Collection, lets add to the selectedOnes the new collection
     */
    private void manageSaveButton() {
        // The name is read when the user clicks save; blank names are left to createCollection,
        // which reports them as error 2.
        final String name = mCollectionEdit.getText().toString();

        final CollectionsManager.OnCreateCollectionListener listener = new CollectionsManager.OnCreateCollectionListener() {

            @Override
            public void onCreateCollectionSuccess(Collection newCollection) {
                // We had successfully inserted the new Collection
                // Lets refresh the adapter in order to provide the new created collection
                AppUtils.hideKeyboard(getActivity(),
                        mCollectionEdit.getWindowToken());

                // Add, select, then notify. A newly created collection appears checked, so
                // pressing done also maps it to the resource.
                mAdapter.addCollection(newCollection);
                mAdapter.selectCollection(newCollection);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCreateCollectionFail(int error) {
                AppUtils.hideKeyboard(getActivity(),
                        mCollectionEdit.getWindowToken());

                // Codes 1 and 2 use localized messages and 3 to 5 use fixed English text; any
                // other code shows no dialog.
                switch (error) {
                    case 1:
                        mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning),
                                getResources().getString(AppResources.StringIds.collections_already_exists));
                        break;
                    case 2:
                        mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning),
                                getResources().getString(AppResources.StringIds.collections_title_empty));
                        break;
                    case 3:
                        mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning),
                                "Collection insert error");
                        break;
                    case 4:
                        mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning),
                                "Resource insert error");
                        break;
                    case 5:
                        mBridge.showGenericErrorDialog(getResources().getString(AppResources.StringIds.warning),
                                "Relation insert error");
                        break;
                }
            }
        };

        CollectionsManager.getInstance(getActivity()).createCollection(name, listener);
    }

    /**
     * Pops this fragment off the back stack and restores the standard action bar buttons, then
     * returns true.
     */
    @Override
    public boolean onActivityBackPressed() {
        getFragmentManager().popBackStack();
        mBridge.showActionBarStandardButtons();
        return true;
    }
}
