/*
 * Base activity that places fragments in a main container and keeps the action bar and footer in
 * step with the page shown. Each show, replace or add path first sets action bar visibility from
 * the fragment's isActionBarEnabled() and shows the footer only for footer-type fragments, then
 * commits with commitAllowingStateLoss. Replaced pages are tagged TAG_CURRENT_PAGE, which
 * getCurrentPage uses to route footer clicks to the current page. The footer fragment is found by
 * initFooter() using the subclass's getFooter() id, and the footer methods need that lookup first.
 * While the activity is resumed, an error broadcast receiver shows the error text in a Snackbar.
 */
package com.evvolio.mobiledealerconnect.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterBreadcrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterFragment;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.FooterFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.home.AbstractAdaptiveDialogFragment;

import java.util.List;

public abstract class AbstractActivity extends AppCompatActivity {

    protected static final String BUNDLE_KEY_ACTIVITY_REFRESHED = "bundle_key_activity_refreshed";

    /**
     * Every dialog shown through either show(dialog) overload is registered under this one tag.
     */
    protected static final String DIALOG_TRANSACTION_TAG = "DIALOG_TRANSACTION_TAG";

    /**
     * Tag for fragments layered with add; getCurrentPage does not find these, so footer clicks
     * still go to the page beneath.
     */
    protected static final String TAG_ADDED = "TAG_ADDED";

    /**
     * Tag given to the page put in the container by replace; getCurrentPage looks pages up by it.
     */
    private static final String TAG_CURRENT_PAGE = "TAG_CURRENT_PAGE";

    /**
     * Null until initFooter() runs; selectFooterItem, updateFooter, forceShowFooter and the footer
     * data methods use it with no null check.
     */
    private FooterFragment mFooterFragment;

    /**
     * A new receiver is made in each onResume and unregistered in onPause, so one is registered
     * per resumed period.
     */
    private BroadcastReceiver errorReceiver;

    protected Handler mHandler;

    /**
     * Set in onPause and cleared in onResume; forceShowFooter does nothing while it is true.
     */
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and the colour takes effect only with
        // bar-background drawing on and translucent status off.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(AppResources.ColorIds.black));
        }

        initializeRateMyAPP();
    }

    /**
     * Sets the AppRate prompt to need 3 days since install and 10 launches, remind after 2 days,
     * and offer a later button; it runs from every onCreate of every subclass.
     */
    private void initializeRateMyAPP() {
        hotchemi.android.rate.AppRate.with(this)
                .setInstallDays(3)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .monitor();

    }

    /**
     * Must run after the footer fragment is in the layout; if no fragment has the getFooter() id,
     * the field stays null.
     */
    protected void initFooter() {
        mFooterFragment = (FooterFragment) getSupportFragmentManager().findFragmentById(getFooter());
    }

    /**
     * Replaces the container's content with no custom animations or transition; the back stack
     * entry, if any, has no name.
     */
    public void show(AbstractFragment fragment, boolean addToBackstack) {
        refreshActionBar(fragment);
        refreshFooter(fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .replace(AppResources.ViewIds.main_container, fragment,
                        TAG_CURRENT_PAGE);

        if (addToBackstack) {
            fragmentTransaction = fragmentTransaction.addToBackStack(null);
        }

        // Allows committing after state is saved without an exception, at the risk of the change
        // being lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment under its class name only if no fragment has that tag, so repeated calls
     * for one class are ignored. It neither refreshes the action bar or footer nor uses
     * TAG_CURRENT_PAGE, so getCurrentPage keeps returning the earlier page.
     */
    public void showFragmentActionBar(AbstractFragment fragment, final boolean addToBackstack) {
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction = transaction.add(AppResources.ViewIds.main_container, fragment, fragment.getClass().getName());
            if (addToBackstack){
                transaction.addToBackStack(fragment.getClass().getName());
            }

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        }
    }

    /**
     * Same as the full overload with the fade transition turned on.
     */
    public void show(AbstractFragment fragment, boolean addToBackstack, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        show(fragment, addToBackstack, enterAnim, exitAnim, popEnterAnim, popExitAnim, true);
    }

    public void show(AbstractFragment fragment, boolean addToBackstack, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean includeTransition) {
        replaceFragment(fragment, null, addToBackstack, enterAnim, exitAnim, popEnterAnim, popExitAnim, includeTransition);
    }

    /**
     * Passing -1 for every animation means no custom animations are set.
     */
    public void showWithBackStackState(AbstractFragment fragment, String backStackTag, boolean addToBackstack) {
        replaceFragment(fragment, backStackTag, addToBackstack, -1, -1, -1, -1, true);
    }

    public void showWithBackStackState(AbstractFragment fragment, String backStackTag, boolean addToBackstack, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean includeTransition) {
        replaceFragment(fragment, backStackTag, addToBackstack, enterAnim, exitAnim, popEnterAnim, popExitAnim, includeTransition);
    }

    /**
     * Shared replace path; backStackTag names the back stack entry and may be null.
     */
    public void replaceFragment(AbstractFragment fragment, String backStackTag, boolean addToBackstack, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean includeTransition) {
        refreshActionBar(fragment);
        refreshFooter(fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Custom animations apply only if all four are not -1; for example (a, b, -1, -1) gets
        // none. They must be set before replace to affect it.
        if (enterAnim != -1 && exitAnim != -1 && popEnterAnim != -1 && popExitAnim != -1) {
            fragmentTransaction = fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        }

        fragmentTransaction = fragmentTransaction.replace(AppResources.ViewIds.main_container, fragment, TAG_CURRENT_PAGE);

        if (addToBackstack) {
            fragmentTransaction = fragmentTransaction.addToBackStack(backStackTag);
        }

        if (includeTransition) {
            fragmentTransaction = fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds on top of the getMainContainer() view instead of replacing. It always sets the four
     * animations, with no -1 check. The TAG_CURRENT_PAGE tag makes the added fragment count as the
     * current page.
     */
    public void showAdding(AbstractFragment fragment, boolean addToBackstack, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean includeTransition) {
        refreshActionBar(fragment);
        refreshFooter(fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction = fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        fragmentTransaction = fragmentTransaction.add(getMainContainer(),
                fragment, TAG_CURRENT_PAGE);

        if (addToBackstack) {
            fragmentTransaction = fragmentTransaction.addToBackStack(null);
        }

        if (includeTransition) {
            fragmentTransaction = fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Always goes on the back stack and is tagged TAG_ADDED, so getCurrentPage does not return it.
     */
    public void showAdding(AbstractFragment fragment) {
        refreshActionBar(fragment);
        refreshFooter(fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .add(getMainContainer(),
                        fragment, TAG_ADDED);
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    /**
     * Like showAdding(fragment), but it uses main_container, the back stack is optional, and
     * subclasses cannot override it.
     */
    protected final void showAddingInMainContainer(AbstractFragment fragment, final boolean addToBackstack) {
        refreshActionBar(fragment);
        refreshFooter(fragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .add(AppResources.ViewIds.main_container, fragment, TAG_ADDED);
        if (addToBackstack) {
            fragmentTransaction = fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    /**
     * If the theme gives no action bar, nothing happens.
     */
    private void refreshActionBar(AbstractFragment fragment) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (fragment.isActionBarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * The footer shows only for AbstractFooterFragment or AbstractFooterBreadcrumbFragment pages;
     * any other page hides it.
     */
    public void refreshFooter(AbstractFragment fragment) {

        boolean isFooterVisible = fragment instanceof AbstractFooterFragment || fragment instanceof AbstractFooterBreadcrumbFragment;

        showFooter(isFooterVisible);

    }

    /**
     * Does nothing if the footer was not found or is not added. It shows or hides only when the
     * current state differs, and otherwise commits an empty transaction.
     */
    public void showFooter(boolean showFooter) {

        if (mFooterFragment != null && mFooterFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (showFooter && mFooterFragment.isHidden()) {
                fragmentTransaction.show(mFooterFragment);
            } else if (!showFooter && mFooterFragment.isVisible()) {
                fragmentTransaction.hide(mFooterFragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Unlike showFooter, it does not check whether the footer is null, added or already visible.
     * It is skipped while paused, when the state is saved.
     */
    public void forceShowFooter(boolean show) {
        if (!isPaused) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (show) {
                fragmentTransaction.show(mFooterFragment);
            } else {
                fragmentTransaction.hide(mFooterFragment);
            }

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sends the click to the current page only if it is a footer type. It returns false otherwise,
     * including when no page has the tag, because null fails instanceof.
     */
    public boolean onFooterItemClicked(AnswerData answerData) {
        AbstractFragment currentPage = getCurrentPage();
        boolean flagBool = false;
        if (currentPage instanceof AbstractFooterFragment) {
            flagBool = ((AbstractFooterFragment) currentPage).onFooterItemClickListener(answerData);
        }

        if (currentPage instanceof AbstractFooterBreadcrumbFragment) {
            flagBool = ((AbstractFooterBreadcrumbFragment) currentPage).onFooterItemClickListener(answerData);
        }

        return flagBool;
    }

    /**
     * Id of the footer fragment that initFooter() looks up.
     */
    public abstract int getFooter();

    /**
     * Container used by both showAdding overloads; the other show methods use main_container
     * directly.
     */
    public abstract int getMainContainer();

    /**
     * Needs initFooter() to have found the footer first.
     */
    public void selectFooterItem(int positionItem) {
        mFooterFragment.selectFooterItem(positionItem);
    }

    public void updateFooter(int position) {
        mFooterFragment.updateFooter(position);
    }

    /**
     * Skipped while finishing, because showing a dialog then would fail or leak.
     */
    public void show(final AbstractDialogFragment dialogFragment) {
        if (!isFinishing()) {
            dialogFragment.show(getSupportFragmentManager(), DIALOG_TRANSACTION_TAG);
        }
    }

    /**
     * Same as the AbstractDialogFragment overload, for plain support dialogs.
     */
    public void show(DialogFragment dialogFragment) {
        if (!isFinishing()) {
            dialogFragment.show(getSupportFragmentManager(), DIALOG_TRANSACTION_TAG);
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Shows the ERROR_DESCRIPTION_PARAM extra in a long Snackbar over the content view.
        errorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Snackbar.make(findViewById(android.R.id.content), intent.getStringExtra("ERROR_DESCRIPTION_PARAM"), Snackbar.LENGTH_LONG).show();
            }
        };

        // Registered only while resumed, so errors broadcast while paused or stopped are never
        // shown.
        registerReceiver(errorReceiver, new IntentFilter("com.evvolio.mobiledealerconnect.common.manager.ACTION_ERROR"));
    }

    /**
     * Pops the top back stack entry at once, not later; if the stack is empty, nothing happens.
     */
    protected void hideAndDestroy() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Returns null when no fragment has the tag. Only AbstractFragment instances get this tag
     * here, so the cast holds.
     */
    protected final AbstractFragment getCurrentPage() {
            return (AbstractFragment) getSupportFragmentManager().findFragmentByTag(TAG_CURRENT_PAGE);
    }

    /**
     * Returns the first visible AbstractAdaptiveDialogFragment in the manager, or null; the null
     * checks guard against the list or its entries being null.
     */
    public Fragment getVisibleGridMenuDialog() {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible() && f instanceof AbstractAdaptiveDialogFragment) {
                    return f;
                }
            }
        }

        return null;

    }

    /**
     * Passes the answer data to the footer; the no-argument initFooter() must have run first.
     */
    public final void initFooter(List<AnswerData> answerData) {
        mFooterFragment.setData(answerData);
    }

    /**
     * Clears the footer's earlier data; initFooter() must have run first.
     */
    public final void resetFooter() {
        mFooterFragment.clearPreviousData();
    }

    /**
     * Hides every footer item; initFooter() must have run first.
     */
    public final void hideFooterItems() {
        mFooterFragment.hideAll();
    }

    /**
     * Shows every footer item again after hideFooterItems.
     */
    public final void showFooterItems() {
        mFooterFragment.showAll();
    }
}
