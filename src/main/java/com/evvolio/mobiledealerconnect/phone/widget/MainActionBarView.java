/*
 * Builds the main custom action bar and keeps the navigation drawer's menu and header in step with
 * it. The constructor stores the listeners and inflates the bar into this view. It then adds two
 * count badges beside the sync and bell buttons, installs itself as the action bar's custom view
 * and shows the sections menu. Title and logo clicks forward to their listeners and then toggle
 * the drawer; sync and user clicks forward and then close it. hideDetails and showDetails swap
 * between the offline icons and the sync button and disable or enable the menu items. Each menu
 * switch rebuilds the DrawerMenuAdapter and swaps the list header, so menuAdapter refers to the
 * latest menu.
 */
package com.evvolio.mobiledealerconnect.phone.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.widget.BaseSectionSummaryView;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.adapter.DrawerMenuAdapter;

/**
 * Custom action bar that also drives the drawer menu.
 */
public class MainActionBarView extends BaseSectionSummaryView {
	
	/**
	 * The drawer and its menu list are fixed for the view's lifetime; every drawer method below
	 * acts on them.
	 */
	private final DrawerLayout drawerLayout;
	private final ExpandableListView menuListView;
	
	/**
	 * Replaced on each showMenuHeader call; hideDetails, showDetails and refreshMenu act on
	 * whichever adapter is current.
	 */
	private DrawerMenuAdapter menuAdapter;
	
	/**
	 * Header of the menu now shown; refreshCurrentProfile looks for the profile name view inside
	 * it.
	 */
	private View menuHeaderView;
	
	/**
	 * The header attached last time, kept so that the next showMenuHeader can remove it before
	 * adding the new one.
	 */
	private View previousHeaderView;
	
	private final View.OnClickListener userClickListener;
	private final View.OnClickListener logoutClickListener;

	private final DrawerMenuAdapter.ProfileSwitchListener menuSectionListener;
	private final View.OnClickListener quickCalcClickListener;
	private final View.OnClickListener creditAppStatusClickListener;
	private final View.OnClickListener thdClickListener;
	private final View.OnClickListener trackTraceClickListener;
	private final View.OnClickListener initialQualityClickListener;
	private final View.OnClickListener etimClickListener;
	private final View.OnClickListener d2dClickListener;
	private final View.OnClickListener ot1ClickListener;
	private final View.OnClickListener wholegoodsClickListener;
	private final View.OnClickListener bellClickListener;
	private final View.OnClickListener submitCreditAppClickListener;
	private final View.OnClickListener homeClickListener;

	/**
	 * Fields are assigned before anything else because showMenuSections, at the end of the
	 * constructor, builds the adapter from them, and refreshDownloadCount needs the badges to
	 * exist already.
	 */
	public MainActionBarView( Context context, ActionBar actionbar, DrawerLayout drawerLayout, 
			ExpandableListView menuListView, OnClickListener titleClickListener, OnClickListener logoClickListener, OnClickListener syncClickListener,
			final OnClickListener userClickListener, final OnClickListener networkClickListener,
			DrawerMenuAdapter.ProfileSwitchListener menuSectionListener, View.OnClickListener quickCalcClickListener,
			View.OnClickListener creditAppStatusClickListener,
			View.OnClickListener thdClickListener,
			View.OnClickListener trackTraceClickListener,
			View.OnClickListener initialQualityClickListener,
			View.OnClickListener etimClickListener,
			View.OnClickListener d2dClickListener,
			final OnClickListener logoutClickListener,
			View.OnClickListener ot1ClickListener,
			View.OnClickListener wholegoodsClickListener,
			View.OnClickListener bellClickListener,
			View.OnClickListener submitCreditAppClickListener,
			View.OnClickListener homeClickListener) {
		super(context);
		
		this.drawerLayout = drawerLayout;
		this.menuListView = menuListView;
		this.logoClickListener = logoClickListener;
		this.syncClickListener = syncClickListener;
		this.titleClickListener = titleClickListener;
		this.userClickListener = userClickListener;
		this.networkClickListener = networkClickListener;
		this.logoutClickListener = logoutClickListener;
		this.menuSectionListener = menuSectionListener;
		this.quickCalcClickListener = quickCalcClickListener;
		this.creditAppStatusClickListener = creditAppStatusClickListener;
		this.thdClickListener = thdClickListener;
		this.trackTraceClickListener = trackTraceClickListener;
		this.initialQualityClickListener = initialQualityClickListener;
		this.etimClickListener = etimClickListener;
		this.d2dClickListener = d2dClickListener;
		this.ot1ClickListener = ot1ClickListener;
		this.wholegoodsClickListener = wholegoodsClickListener;
		this.bellClickListener = bellClickListener;
		this.submitCreditAppClickListener = submitCreditAppClickListener;
		this.homeClickListener = homeClickListener;
		
		// We are going to use a custom view as the action bar
		actionbar.setDisplayShowHomeEnabled(false);
		// Show-home is turned off and show-custom turned on, so the bar draws only the custom view
		// set near the end of this constructor.
		actionbar.setDisplayShowCustomEnabled(true);
		
		LayoutInflater li = getLayoutInflater();
		
		// Inflate our layout.
		View actionBarView = getLayoutInflater().inflate(R.layout.action_bar, this, true);

		// The badges are inflated without a parent and added to the buttons container later, so
		// their position is set by hand through setX and setY.
		downloadCountView = (CustomTextView)li.inflate(R.layout.ico_allert_ih, null);
		downloadCountView.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.ico_allert_ih));
		downloadCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

		reportCountView = (CustomTextView)li.inflate(R.layout.ico_allert_ih, null);
		reportCountView.setBackgroundResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.ico_allert_ih));
		reportCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

		// hook up click listeners. 
		View title = actionBarView.findViewById(R.id.action_bar_title);
		ImageView logo = (ImageView)actionBarView.findViewById(R.id.action_bar_logo);
		
		logo.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.ico_logo_ih));
		
		syncButton = actionBarView.findViewById(R.id.action_bar_sync); 
		networkOffIcon = (ImageView)actionBarView.findViewById(R.id.imageview_network_connection_off);
		syncOffIcon = (ImageView)actionBarView.findViewById(R.id.imageview_network_sync_off);
		bellButton = actionBarView.findViewById(R.id.action_bar_bell);
		View user = actionBarView.findViewById(R.id.action_bar_user);

		RelativeLayout actionBarStandardButtonsContainer = (RelativeLayout)actionBarView.findViewById(R.id.action_bar_standard_buttons_container);

		// Method references route each click through the handlers below, which call the caller's
		// listener first and then act on the drawer.
		title.setOnClickListener(this::onTitleClicked);
		logo.setOnClickListener(this::onLogoClicked);
		syncButton.setOnClickListener(this::onSyncClicked);
		user.setOnClickListener(this::onUserClicked);
		bellButton.setOnClickListener(this::onBellClicked);

		// Add listeners that keep each badge positioned on its button
		downloadCountView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> repositionSyncBadge(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
		// Fires on each layout of a badge, once its size is known; the handler re-centres it on
		// the button's corner and refreshes its count.
		reportCountView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> repositionReportsBadge(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

		// Add badge to badge container.
		actionBarStandardButtonsContainer.addView(downloadCountView);
		// Added after the container's existing children, so by default the badges are drawn on top
		// of them.
		actionBarStandardButtonsContainer.addView(reportCountView);

		// Give the view a tag
		this.setTag("action_bar_default");
		
		// Set custom view on the action bar.
		actionbar.setCustomView(this);
		
		// Fill badge with current count.
		refreshDownloadCount();
		
		// Remove indicator around the group items of the drawer menu.
		menuListView.setGroupIndicator(null);
		
		// Builds the first adapter and header; menuAdapter is null until this call runs.
		showMenuSections();
	}
	
	private void onTitleClicked(View v) {
		if (titleClickListener != null) titleClickListener.onClick(v);
		
		// The caller's listener runs first, then the drawer closes if it is open and opens if it
		// is closed.
		toggleDrawer();
	}

	private void onLogoClicked(View v) {
		if (logoClickListener != null) logoClickListener.onClick(v);
		
		toggleDrawer();
	}
	
	private void onSyncClicked(View v) {
		if (syncClickListener != null) syncClickListener.onClick(v);
		
		// Sync always leaves the drawer closed, whatever its state was before.
		closeDrawer();
	}

	private void onUserClicked(View v) {
		if (userClickListener != null) userClickListener.onClick(v);
		
		closeDrawer();
	}

	private void onBellClicked(View v) {
		// Unlike the other buttons, the bell leaves the drawer as it is.
		if (bellClickListener != null) bellClickListener.onClick(v);
	}

	private void repositionSyncBadge(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// place the badge centered on the bottom-right corner of the button
		final float syncBarX = syncButton.getX() + syncButton.getWidth() - (downloadCountView.getWidth() / 2) - syncButton.getPaddingRight();
		// Example: a button at x 100, y 0, 48 wide and 48 high with padding 4, and a 16 by 16
		// badge, gives x = 100 + 48 - 8 - 4 = 136 and y = 0 + 48 - 8 - 4 = 36. Integer division
		// halves the badge size, so a badge 15 wide subtracts 7.
		final float syncBarY = syncButton.getY() + syncButton.getHeight() - (downloadCountView.getHeight() / 2) - syncButton.getPaddingBottom();
		downloadCountView.setX(syncBarX);
		downloadCountView.setY(syncBarY);

		// Refreshing here keeps the count current after every layout pass of the badge.
		refreshDownloadCount();
	}

	private void repositionReportsBadge(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// place the badge centered on the bottom-right corner of the button
		final float syncBarX = bellButton.getX() + bellButton.getWidth() - (reportCountView.getWidth() / 2) - bellButton.getPaddingRight();
		final float syncBarY = bellButton.getY() + bellButton.getHeight() - (reportCountView.getHeight() / 2) - bellButton.getPaddingBottom();
		reportCountView.setX(syncBarX);
		reportCountView.setY(syncBarY);

		// The report count is refreshed only from this layout callback; the constructor refreshes
		// just the download count.
		refreshReportCount();
	}

	@Override
	public void hideDetails() {
		// The pressed state is added before the empty state set because a StateListDrawable uses
		// the first matching entry, and the empty set matches every state.
		StateListDrawable networkIcon = new StateListDrawable();
		
		final Drawable networkEnabled = getResources()
				.getDrawable(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.bt_wifi_off_pres_ih));
		
		networkIcon.addState( new int[] { android.R.attr.state_pressed }, networkEnabled );
		
		final Drawable networkDisabled = getResources()
				.getDrawable(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.bt_wifi_off_ih));
		
		networkIcon.addState( new int[] { }, networkDisabled);
		
		networkOffIcon.setImageDrawable( networkIcon );
		networkOffIcon.setVisibility( View.VISIBLE );
		// Both offline icons share networkClickListener, so tapping either one runs the same
		// handler.
		networkOffIcon.setOnClickListener( networkClickListener );
		
		syncOffIcon.setVisibility( View.VISIBLE );
		syncOffIcon.setImageResource(GUIManager.getDrawableIdFromDefaultDrawableId(context, R.drawable.bt_sync_off_ih));
		syncOffIcon.setOnClickListener( networkClickListener );
		
		// The sync button and its badge are hidden while the offline icons take their place.
		syncButton.setVisibility(View.GONE);
		downloadCountView.setVisibility(View.GONE);
		
		// Relies on menuAdapter being set, which the constructor ensures through showMenuSections.
		menuAdapter.disableItems();
	}

	@Override
	public void showDetails() {
		networkOffIcon.setVisibility( View.GONE );
		syncButton.setVisibility(View.VISIBLE);
		syncOffIcon.setVisibility( View.GONE );
		
		// Re-enables the items of whichever adapter is current, which may be a different one from
		// the adapter hideDetails disabled.
		menuAdapter.enableItems();
	}
	
	private void onMenuSectionClicked(View v)
	{
		// A click on the sections header switches the drawer to the profile switching menu.
		showSwitchProfileMenu();
	}
	
	private void showMenuSections() {
		OnClickListener l = this::onMenuSectionClicked;
		
		showMenuHeader(R.layout.item_menu_drawer_header, DrawerMenuAdapter.MenuDrawerType.menu_drawer_sections, l);
	}
	
	private void showSwitchProfileMenu() {
		OnClickListener l = this::onSwitchProfileBackClicked;
		
		showMenuHeader(R.layout.item_menu_drawer_switch_profile_header, DrawerMenuAdapter.MenuDrawerType.menu_drawer_switching_profile, l);
	}

	private void onSwitchProfileBackClicked(View v) {
		// The switching header leads back to the sections menu, and the new header's profile name
		// is then filled if that header has a name field.
		showMenuSections();
		
		refreshCurrentProfile();
	}
	
	private void showMenuHeader(int layoutResource, DrawerMenuAdapter.MenuDrawerType menuType, OnClickListener l) {
		// Network state is read once per rebuild, so the adapter keeps the value from the moment
		// this menu was shown.
		final boolean isNetworkAvailable = AppUtils.isNetworkAvailable(context);
		// Lose old adapter
		menuAdapter = new DrawerMenuAdapter(context, drawerLayout, menuType, isNetworkAvailable, menuSectionListener, quickCalcClickListener,
				creditAppStatusClickListener, thdClickListener, trackTraceClickListener, initialQualityClickListener, etimClickListener,
				d2dClickListener, ot1ClickListener, wholegoodsClickListener,
				submitCreditAppClickListener, homeClickListener);
		
		// Inflate the correct header layout
		menuHeaderView = getLayoutInflater().inflate(layoutResource, null);
		// The whole header reacts to clicks, which is how the two menus switch to each other.
		menuHeaderView.setOnClickListener(l);
		
		// Hook up interaction for the current drawer
		switch(menuType) {
		// Only the sections header gets a logout button wired up; the switching header needs
		// nothing extra.
		case menu_drawer_sections:
			// Tint the logout button with the default color.
			CustomButton logut = (CustomButton) menuHeaderView.findViewById(R.id.button_logout_item_menu_drawer_header);
			// SRC_ATOP tints the button background with the default colour while keeping the
			// background's shape.
			logut.getBackground().setColorFilter(GUIManager.getColorValueFromDefaultColorResId(context, R.color.defcolor_ih), PorterDuff.Mode.SRC_ATOP);
			logut.setOnClickListener(logoutClickListener);
			break;
		default:
			break;
		}
		
		// Hook it up
		if(menuListView.getHeaderViewsCount() > 0 ) {
			// The count check makes the first call, when there is no header yet, skip the removal.
			menuListView.removeHeaderView(previousHeaderView);
		}
	    menuListView.addHeaderView(menuHeaderView);
	    // The new header is added before setAdapter, so the adapter that the list wraps includes
	    // it.
	    menuListView.setAdapter(menuAdapter);
	    previousHeaderView = menuHeaderView;
	    
	    // Update the adapter
	    menuAdapter.notifyDataSetChanged();
	}

	public void refreshCurrentProfile() {
		if(menuHeaderView != null) {
			CustomTextView profileName = (CustomTextView)menuHeaderView.findViewById(R.id.text_view_current_profile);
			if(profileName != null) {
				Profile profile = SessionDataManager.getInstance().getCurrentProfile();
				// A missing name field, a null profile or an empty user id leaves the text as it
				// was.
				if(profile != null && AppUtils.isNotEmpty(profile.getUserId())) {
					profileName.setText(profile.getUserId());
				}
			}
		}
	}
	
	/**
	 * Mark the given groups of the drawer menu as selected.
	 * 
	 * @param groupNumbers
	 */
	public void setExpandedGroups(int... groupNumbers) {
		// Does nothing until an adapter is set; the cast expects the DrawerMenuAdapter that
		// showMenuHeader installs.
		if(drawerLayout != null && menuListView!= null && menuListView.getExpandableListAdapter() != null) {
			((DrawerMenuAdapter)menuListView.getExpandableListAdapter()).updateSelectedSections(groupNumbers);
		}
	}
	
	private LayoutInflater getLayoutInflater() {
		return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refreshMenu(){
		// Acts on the adapter last built by showMenuHeader; a later menu switch builds a fresh
		// adapter.
		menuAdapter.removeSecondGroup();
	}

	// DRAWER FUNCTIONS
	protected void toggleDrawer() {
		if(isDrawerOpen()) {
			closeDrawer();
		}
		else {
			openDrawer();
		}
	}
	
	private void openDrawer() {
		if(isDrawerOpen()) {
			return;
		}
		
		// Opening goes through START gravity while closing targets menuListView; isDrawerOpen
		// checks both.
		drawerLayout.openDrawer(Gravity.START);
		
		// The header's profile name is refreshed each time the drawer opens.
		refreshCurrentProfile();
	}
	
	public void closeDrawer() {
		if(!isDrawerOpen()) return;
		
		drawerLayout.closeDrawer(menuListView);
	}
	
	public boolean isDrawerOpen() {
		// Open if the menu list view is shown or the START drawer is open
		return (drawerLayout != null && drawerLayout.isDrawerOpen(menuListView)) ||
				drawerLayout.isDrawerOpen(Gravity.START);
	}
	
	public void lockDrawer() {
		// LOCKED_CLOSED keeps the drawer closed against user gestures; unlockDrawer restores
		// normal behaviour.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	public void unlockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}
