/*
 * Singleton ListLoader for user Profile records that stores a profile together with its menu
 * items, menu links, related profiles and sections. saveProfile runs a strict chain of nested
 * callbacks in this order: look up which menu items already exist, store the missing ones, store a
 * link for every menu item, store related profiles, clear sections, store the profile's sections,
 * then report the profile. A failed store step ends with callback.onFailed, and the later steps
 * never run. List requests use ProfileInsert and updates use UserProfileUpdate. updateProfileField
 * writes one column of the current session's profile row.
 */
package com.evvolio.mobiledealerconnect.common.provider.entity;

import android.content.ContentValues;
import android.content.Context;

import com.evvolio.mobiledealerconnect.common.async.insert.BulkInsertCommand;
import com.evvolio.mobiledealerconnect.common.async.insert.ListCallback;
import com.evvolio.mobiledealerconnect.common.async.insert.ProfileInsert;
import com.evvolio.mobiledealerconnect.common.database.writers.ProviderUpdate;
import com.evvolio.mobiledealerconnect.common.database.writers.UpdateListener;
import com.evvolio.mobiledealerconnect.common.database.writers.UserProfileUpdate;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.MenuItemToUserProfile;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.model.RelatedProfile;
import com.evvolio.mobiledealerconnect.common.model.Section;
import com.evvolio.mobiledealerconnect.common.provider.ProfileDatabaseHelper;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.provider.link.SectionOps;
import com.evvolio.mobiledealerconnect.common.provider.loaders.MenuItemProvider;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides indirect access to profile data from the database
 */
public class ProfileStore extends ListLoader<Profile> {
	//region Member Variables
	private static ProfileStore instance;
	//endregion

	//region Overridden Methods
	@Override
	protected void loadItem(Context context, Profile object, ProviderFacade.FailableCallback<Profile> callback) {
		saveProfile(context, object, callback);
	}

	@Override
	protected ProviderUpdate<Profile> createItemRequest(Context context, Profile object, ProviderFacade.ResultCallback<Profile> callback) {
		return createProfileOperation(context, object, callback);
	}
	//endregion

	//region Constructors
	private ProfileStore() {}
	//endregion

	//region Getters and Setters
	public static synchronized ProfileStore getInstance() {
		// Lazy creation under the class lock, so every caller shares one instance.
		if (instance == null) {
			instance = new ProfileStore();
		}

		return instance;
	}
	//endregion

	//region Protected Methods
	protected void saveProfile (final Context context, final Profile obj, final ProviderFacade.FailableCallback<Profile> callback) {
		// menuItemIds stays null when the profile has no menu items, and that null is passed to
		// loadMenuItems as is.
		List<String> menuItemIds = null;

		if (AppUtils.hasElements(obj.getMenu())) {
			menuItemIds = new ArrayList<>();

			for (MenuItem item : obj.getMenu()) {
				menuItemIds.add(item.getId());
			}
		}

		// The lookup result arrives only through this SuccessCallback; the rest of the save
		// continues inside it.
		MenuItemProvider.getInstance().loadMenuItems(context, menuItemIds, new ProviderFacade.SuccessCallback<List<MenuItem>>() {
			@Override
			public void onSuccess(List<MenuItem> items) {
				List<MenuItem> menuItems = new ArrayList<>();

				// Only menu items absent from the found list are kept, and contains relies on
				// MenuItem.equals. For example, a menu of A, B and C with A already stored leaves
				// B and C. When nothing is found, the whole menu is stored.
				if (AppUtils.hasElements(items)) {
					for (MenuItem item : obj.getMenu()) {
						if (!items.contains(item)) {
							menuItems.add(item);
						}
					}
				} else {
					menuItems.addAll(obj.getMenu());
				}

				// Only the missing menu items are inserted here. The links built next still cover
				// the full menu.
				MenuItemStore.getInstance().loadList(context, menuItems, new ProviderFacade.FailableCallback<List<MenuItem>>() {
					@Override
					public void onSuccess(List<MenuItem> menuItems) {
						// Links are built from the profile's whole menu, so items that already
						// existed get a link row as well as the newly stored ones.
						List<MenuItemToUserProfile> links = new ArrayList<>(obj.getMenu().size());

						// One link is made per menu entry, pairing its id with obj.getProfileId().
						// For example, three menu items give three links.
						for (MenuItem menuItem : obj.getMenu()) {
							MenuItemToUserProfile link = new MenuItemToUserProfile();
							link.setMenuItemID(menuItem.getId());
							link.setUserProfileId(obj.getProfileId());
							links.add(link);
						}

						MenuItemToUserProfileStore.getInstance().loadList(context, links, new ProviderFacade.FailableCallback<List<MenuItemToUserProfile>>() {
							@Override
							public void onSuccess(List<MenuItemToUserProfile> result) {
								// Each related profile is given obj as its user profile before it
								// is stored. The hasElements guard covers only this loop;
								// getRelatedProfiles() is passed to loadList unchanged.
								if (AppUtils.hasElements(obj.getRelatedProfiles())) {
									for (RelatedProfile relatedProfile : obj.getRelatedProfiles()) {
										relatedProfile.setUserProfile(obj);
									}
								}

								RelatedProfileProvider.getInstance().loadList(context, obj.getRelatedProfiles(), new ProviderFacade.FailableCallback<List<RelatedProfile>>() {
									@Override
									public void onSuccess(List<RelatedProfile> result) {
										// Existing sections are cleared first. The profile's
										// sections are pointed at obj and stored only after the
										// clear succeeds.
										SectionOps.getInstance().clearSections(context, new ProviderFacade.IntCallback() {
											@Override
											public void onSuccess(int value) {
												// Unlike the related-profile loop, there is no
												// hasElements guard here, so getSections() must be
												// non-null at this point.
												for (Section section : obj.getSections()) {
													section.setUserProfile(obj);
												}

												SectionProvider.getInstance().loadList(context, obj.getSections(), new ProviderFacade.FailableCallback<List<Section>>() {
													@Override
													public void onSuccess(List<Section> result) {
														// This is the only place the profile is reported as
														// saved, after every earlier step has succeeded.
														callback.onSuccess(obj);
													}

													@Override
													public void onFailed() {
														callback.onFailed();
													}
												}, false);
											}
										});
									}

									@Override
									public void onFailed() {
										Logger.logMessage("Database error.");
										callback.onFailed();
									}
								}, false);
							}

							@Override
							public void onFailed() {
								Logger.logMessage("Database error.");
								callback.onFailed();
							}
						}, false);
					}

					@Override
					public void onFailed() {
						Logger.logMessage("Database error.");
						callback.onFailed();
					}
				}, false);
			}
		});
	}

	@Override
	protected BulkInsertCommand createListRequest(final Context context, final List<Profile> toLoad,
	                                              final ProviderFacade.FailableCallback<List<Profile>> callback,
	                                              final boolean loadInOrder) {
		// When loadInOrder is true, inserted profiles go through loadItemsInOrder and so through
		// saveProfile's chain; otherwise they are returned directly. onFinished becomes a failure
		// when a callback exists.
		return new ProfileInsert(context.getContentResolver(), toLoad, new ListCallback<Profile>() {
			@Override
			public void onItems(List<Profile> items) {
				if (loadInOrder) {
					loadItemsInOrder(context, items, callback);
				} else {
					callback.onSuccess(items);
				}
			}

			@Override
			public void onFinished() {
				if (callback != null) {
					callback.onFailed();
				}
			}
		}, null);
	}

	protected ProviderUpdate<Profile> createProfileOperation (final Context context, final Profile obj,
	                                                          final ProviderFacade.ResultCallback<Profile> callback) {
		// The UpdateListener is mapped onto the ResultCallback: success passes the updated profile
		// on, and failure becomes onFailed. callback must be non-null.
		return new UserProfileUpdate(context.getContentResolver(), obj, new UpdateListener<Profile>() {
			@Override
			public void onSuccess(Profile obj) {
				callback.onSuccess(obj);
			}

			@Override
			public void onFailure() {
				callback.onFailed();
			}
		}, null);
	}
	//endregion

	public void updateProfileField(Context context, String key, String value) {
		// key is used as the column name as given. The row is chosen by the current session
		// profile's id, so SessionDataManager must have a current profile set. The updated-row
		// count is not returned, and no callback reports the outcome.
		ContentValues values = new ContentValues();
		values.put(key, value);
		String[] selectionColumns = new String[]{"UserProfile.profileID"};
		String[] selectionValues = new String[]{SessionDataManager.getInstance().getCurrentProfile().getProfileId()};

		ProfileDatabaseHelper helper = ProfileDatabaseHelper.getInstance(context);
		helper.updateRows("UserProfile", values, selectionColumns, selectionValues);
	}
}
