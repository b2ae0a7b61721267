/*
 * Base landing screen that builds four section tiles, decides which are shown from the current
 * profile, and deactivates the network-backed ones when offline. onCreateView creates the tiles
 * and applies visibility and connectivity. It then calls the three abstract methods so a subclass
 * can lay out links, the section table and the background. onActivityCreated loads the menu and
 * hides the wholegoods tile when the menu is empty. A serial-number search box, shown only when
 * SurveyManager reports the NAFTA region, switches between a button mode and an active text mode;
 * while active mode is showing, the back key returns to button mode.
 */
package com.evvolio.mobiledealerconnect.common.fragment.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.MenuItem;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.provider.ProviderFacade;
import com.evvolio.mobiledealerconnect.common.provider.loaders.MenuItemProvider;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.widget.HomeSectionView;

import java.util.List;

/**
 * Landing page of the application
 */
public abstract class HomeFragment extends AbstractFragment implements ActivityBackListener {

	/**
	 * These are not resource ids: they are passed to checkSectionVisibility in place of a string
	 * id to select the composite rules for the financial and service tiles, which combine several
	 * profile entries.
	 */
	private static final int FAKE_SECTION_ID_FINANCIAL_SERVICE = 1;
	private static final int FAKE_SECTION_ID_SERVICE = 2;

	protected HomeSectionView mSectionWholegoods;
	protected HomeSectionView mSectionFinancialService;
	protected HomeSectionView mSectionParts;
	protected HomeSectionView mSectionService;
	protected Profile mProfile;
	protected TableLayout mTableSection;

	/**
	 * Search box state: the button-mode view, the active-mode view with its text field, and
	 * whether active mode is showing, which decides what the back key does.
	 */
	private View mSearchActiveModeView;
	private View mSearchButtonModeView;
	private EditText mSearchSearchModeEdit;

	private boolean mIsLookupSNActive;

	/**
	 * Only the financial and parts tiles are toggled; wholegoods and service stay active whatever
	 * the connectivity.
	 */
	public void notifyConnectivityOff() {
		mSectionFinancialService.setActive(false);
		mSectionParts.setActive(false);
	}

	public void notifyConnectivityOn() {
		mSectionFinancialService.setActive(true);
		mSectionParts.setActive(true);
	}


	/**
	 * Wholegoods follows its own profile entry, while parts, financial and service need their own
	 * entry plus at least one sub-section entry. Example: parts enabled but track-trace, d2d and
	 * ot1 all disabled gives false, so the tile is GONE. An id that matches no branch leaves the
	 * result false.
	 */
	private void checkSectionVisibility(HomeSectionView section, int sectionGlobalId) {

		FragmentActivity activity = getActivity();
		boolean visibilitySection = false;

		if (sectionGlobalId == AppResources.StringIds.section_db_wholegoods) {

			visibilitySection = mProfile.isSectionEnabled(sectionGlobalId, activity);

		} else if (sectionGlobalId == AppResources.StringIds.section_db_parts) {

			boolean visibileSubsection = false;

			// At least any sub-section of Parts must be visible
			visibileSubsection = mProfile.isSectionEnabled(AppResources.StringIds.section_db_track_trace, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_d2d, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_ot1, activity);

			visibilitySection = visibileSubsection &
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_parts, activity);

		} else if (sectionGlobalId == FAKE_SECTION_ID_FINANCIAL_SERVICE) {

			boolean visibileSubsection = false;

			// At least one sub-section of Financial Services must be visible
			visibileSubsection = mProfile.isSectionEnabled(AppResources.StringIds.section_db_credit_app_status, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_quickcalc, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_submit_credit_app, activity);

			visibilitySection = visibileSubsection &
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_finance, activity);

		} else if (sectionGlobalId == FAKE_SECTION_ID_SERVICE) {

			boolean visibileSubsection = false;

			// At least one sub-section of Service must be visible
			visibileSubsection = mProfile.isSectionEnabled(AppResources.StringIds.section_db_initial_quality, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_cpdp, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_asist, activity) ||
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_thd, activity);

			visibilitySection = visibileSubsection &
				mProfile.isSectionEnabled(AppResources.StringIds.section_db_service, activity);

		}

		section.setItemVisibility(visibilitySection ? View.VISIBLE : View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.Layout.fragment_home, container, false);

		// Must be read before the checkSectionVisibility calls, which call into it for every tile.
		mProfile = SessionDataManager.getInstance().getCurrentProfile();

		mTableSection = (TableLayout) view.findViewById(AppResources.Id.table_section_home);

		String wholegoodsTitle = mProfile.getSectionTitleBySectionId(getString(AppResources.StringIds.section_db_wholegoods));
		String financialServicesTitle = mProfile.getSectionTitleBySectionId(getString(AppResources.StringIds.section_db_finance));
		String partsTitle = mProfile.getSectionTitleBySectionId(getString(AppResources.StringIds.section_db_parts));
		String serviceTitle = mProfile.getSectionTitleBySectionId(getString(AppResources.StringIds.section_db_service));

		// All four tiles are created before the visibility checks and before the abstract fill
		// methods, so they exist when a subclass places or counts them.
		mSectionWholegoods = new HomeSectionView(getActivity(), wholegoodsTitle,
				AppResources.DrawableRes.img_wholegoods_ih,
				listenerWholegoods);
		mSectionFinancialService = new HomeSectionView(getActivity(), financialServicesTitle,
				AppResources.DrawableRes.img_finance_ih,
				listenerFinancialServices);
		mSectionParts = new HomeSectionView(getActivity(), partsTitle, AppResources.DrawableRes.img_parts_ih,
				listenerParts);
		mSectionService= new HomeSectionView(getActivity(), serviceTitle, AppResources.DrawableRes.img_service_ih,
				listenerService);

		// Show/hide by base on profile
		checkSectionVisibility(mSectionWholegoods, AppResources.StringIds.section_db_wholegoods);
		checkSectionVisibility(mSectionParts, AppResources.StringIds.section_db_parts);
		checkSectionVisibility(mSectionFinancialService, FAKE_SECTION_ID_FINANCIAL_SERVICE);
		checkSectionVisibility(mSectionService, FAKE_SECTION_ID_SERVICE);

		// Sets the starting state of the network-backed tiles; later changes come through
		// notifyConnectivityOn/Off and onResume.
		boolean isNetworkOk = AppUtils.isNetworkAvailable(getActivity());

		mSectionFinancialService.setActive(isNetworkOk);
		mSectionParts.setActive(isNetworkOk);

		//-------------------------------------------------------
		// Setup variable data on the home screen
		//-------------------------------------------------------
		createLinkList(view);
		// Runs after visibility has been set, so getNumActiveSection called from a subclass here
		// sees the profile-based result.
		fillSectionsTable();
		fillBackground(view);

		initSearchBox(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		// A connected network turns the network tiles on and no active network turns them off. An
		// active network that is not yet connected leaves them unchanged.
		if(isConnected){
			notifyConnectivityOn();
		}else if(activeNetwork== null){
			notifyConnectivityOff();
		}
	}

	/**
	 * Layouts lacking either search view skip the whole setup, leaving the edit field unset and
	 * the search box unused.
	 */
	private void initSearchBox(View view) {
		mSearchButtonModeView = view.findViewById(AppResources.Id.home_search_button_mode);
		mSearchActiveModeView = view.findViewById(AppResources.Id.home_search_active_mode);

		if (mSearchButtonModeView == null || mSearchActiveModeView == null) {
			return;
		}

		// Only the NAFTA region shows the search button. Active mode starts hidden at alpha 0 so
		// that switchSearchToActiveMode can fade it in.
		if (SurveyManager.getInstance().isRegionNafta()) {
			mSearchButtonModeView.setVisibility(View.VISIBLE);
			mSearchActiveModeView.setVisibility(View.GONE);
			mSearchActiveModeView.setAlpha(0);

			((TextView)mSearchButtonModeView.findViewById(AppResources.Id.home_link_title)).setText(
					AppResources.StringIds.home_search_button_mode_text);

			mSearchButtonModeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchSearchToActiveMode();
				}
			});

			mSearchSearchModeEdit = (EditText) mSearchActiveModeView.findViewById(AppResources.Id.home_lookup_edit);
			mSearchSearchModeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
					// Only the keyboard's search action triggers a lookup; other editor actions
					// are not consumed.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						searchForSN();
						return true;
					}
					return false;
				}
			});

			mSearchActiveModeView
					.findViewById(AppResources.Id.home_lookup_button)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							searchForSN();
						}
					});
		} else {
			mSearchButtonModeView.setVisibility(View.GONE);
			mSearchActiveModeView.setVisibility(View.GONE);
		}

		mIsLookupSNActive = false;
	}

	private void searchForSN() {
		// The typed text is trimmed before the lookup screen opens, so ' 123 ' becomes '123'.
		mBridge.showLookupBySerialNumber(mSearchSearchModeEdit.getText().toString().trim());
		hideSoftKeyboard(mSearchSearchModeEdit);
	}

	private void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Fades the button view in and the active view out over 200 ms. The active view is made
	 * visible first so the fade can run, and it becomes INVISIBLE only when the fade ends. The
	 * flag is cleared at once, before the animation finishes.
	 */
	private void switchSearchToButtonMode() {
		ObjectAnimator fadeActiveModeIn = ObjectAnimator.ofFloat(mSearchButtonModeView, "alpha", 1f);
		fadeActiveModeIn.setDuration(200);
		fadeActiveModeIn.start();

		mSearchActiveModeView.setVisibility(View.VISIBLE);

		ObjectAnimator fadeActiveModeOut = ObjectAnimator.ofFloat(mSearchActiveModeView, "alpha", 0f);
		fadeActiveModeOut.setDuration(200);
		fadeActiveModeOut.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mSearchActiveModeView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		fadeActiveModeOut.start();

		mIsLookupSNActive = false;
	}

	/**
	 * Mirrors switchSearchToButtonMode: fades the button out and the active view in, then focuses
	 * the field and opens the keyboard. Setting the flag makes the next back press return to
	 * button mode.
	 */
	private void switchSearchToActiveMode() {
		ObjectAnimator anim;
		anim = ObjectAnimator.ofFloat(mSearchButtonModeView, "alpha", 0f);
		anim.setDuration(200);
		anim.start();

		mSearchActiveModeView.setVisibility(View.VISIBLE);
		anim = ObjectAnimator.ofFloat(mSearchActiveModeView, "alpha", 1f);
		anim.setDuration(200);
		anim.start();

		mSearchSearchModeEdit.requestFocus();

		AppUtils.showKeyboard(getActivity(), mSearchSearchModeEdit);

		mIsLookupSNActive = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Profile profile = SessionDataManager.getInstance().getCurrentProfile();

		// The wholegoods tile is shown when the loaded menu has items. Otherwise it is set
		// INVISIBLE, which keeps its space unlike GONE, and the bridge is notified if one is set.
		MenuItemProvider.getInstance().loadMenu(getActivity(), profile, new ProviderFacade.SuccessCallback() {

			@Override
			public void onSuccess(Object object) {
				updateWholegoodsSection((List<MenuItem>)object);
			}

			public void updateWholegoodsSection(List<MenuItem> items) {
				boolean isMenuNotEmpty = AppUtils.hasElements(items);
				if (isMenuNotEmpty) {
					mSectionWholegoods.setItemVisibility(View.VISIBLE);
				} else {
					// Hide Section
					mSectionWholegoods.setItemVisibility(View.INVISIBLE);

					if (mBridge != null) {
						mBridge.notifyMenuWholegoodsDisabled();
					}
				}
			}
		}, false);

		mBridge.forceShowFooter(false);
	}

	@Override
	public void onStart() {
		super.onStart();
        // Registered in onStart and removed in onStop, so back presses reach onActivityBackPressed
        // only while the fragment is started.
        mBridge.registerBackPressedConsumer(this);
	}

	@Override
	public void onStop() {
		mBridge.unregisterBackPressedConsumer(this);
		super.onStop();
	}

	/**
	 * Listener fields are initialized with the instance, so they are already non-null when
	 * onCreateView passes them to the tiles.
	 */
	View.OnClickListener listenerWholegoods = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBridge.showWholegoods();
		}
	};

	View.OnClickListener listenerParts = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBridge.showParts();
		}
	};

	View.OnClickListener listenerFinancialServices = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBridge.showFinancialServices();
		}
	};

	View.OnClickListener listenerService = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBridge.showService();
		}
	};

	@Override
	public void onDetach() {
		// Falls back to the activity's application context when mContext was never set.
		if (mContext == null) {
			mContext = getActivity().getApplicationContext();
		}
		MixpanelManager.getInstance().trackSectionLeft("Home");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		// The hosting activity must implement NavigationView or this cast fails; mBridge is set
		// before super.onAttach runs.
		mBridge = (NavigationView) activity;
		if (mContext == null) {
			mContext = activity.getApplicationContext();
		}
		MixpanelManager.getInstance().trackSectionShow("Home");
		super.onAttach(activity);

	}

	protected abstract void createLinkList(View view);

	protected abstract void fillSectionsTable();

	protected abstract void fillBackground(View view);

	/**
	 * Counts the tiles whose isVisible is true; with only wholegoods and parts visible it returns
	 * 2. Call it only after onCreateView has created all four tiles.
	 */
	protected final int getNumActiveSection() {
		int count = 0;

		if (mSectionWholegoods.isVisible())
			count++;
		if (mSectionFinancialService.isVisible())
			count++;
		if (mSectionParts.isVisible())
			count++;
		if (mSectionService.isVisible())
			count++;

		return count;
	}

	/**
	 * Returning true consumes back and closes active search mode; returning false leaves the press
	 * to the activity.
	 */
	@Override
	public final boolean onActivityBackPressed() {
		if (mIsLookupSNActive) {
			switchSearchToButtonMode();
			return true;
		}
		return false;
	}
}
