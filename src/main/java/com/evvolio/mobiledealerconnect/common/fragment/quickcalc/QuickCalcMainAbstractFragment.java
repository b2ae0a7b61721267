/*
 * Hosts a loan/lease payment calculator: a form fragment (loan or lease) and a buttons fragment
 * are child fragments, and the footer's LOAN/LEASE items swap the form in place. The buttons
 * fragment calls back into the package-private methods to calculate, reset, save and retrieve, all
 * of which go through one QuickCalcManager. mQuickCalcCurrentState records which form is showing,
 * and it is passed to the manager with the form's fields. After every save attempt and on view
 * creation, the stored forms are queried so the Retrieve button is enabled only when at least one
 * saved form exists. Subclasses supply the result TextView and decide how results are shown or
 * cleared.
 */
package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.AppResources.Id;
import com.evvolio.mobiledealerconnect.common.AppResources.Layout;
import com.evvolio.mobiledealerconnect.common.AppResources.StringIds;
import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.activity.AbstractActivity;
import com.evvolio.mobiledealerconnect.common.async.insert.SingleInsertTask;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFooterBreadcrumbFragment;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.QuickCalcSaveDialogFragment;
import com.evvolio.mobiledealerconnect.common.listener.HeaderHomeListener;
import com.evvolio.mobiledealerconnect.common.manager.MixpanelManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager.CalcType;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager.Fields;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager.OnCalculationEventListener;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager.RetrieveFormListener;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;

import java.util.LinkedList;
import java.util.List;

public abstract class QuickCalcMainAbstractFragment extends AbstractFooterBreadcrumbFragment
        implements QuickCalcSaveDialogFragment.SavePressedListener {

    /**
     * Current form fragment; replaced on every loan/lease switch, so always read it through this
     * field rather than caching it.
     */
    private QuickCalcFragment mFormFragment;
    private AbstractFragment mButtonsFragment;

    /**
     * Starts as LOAN because onCreateView adds the loan form first; the switch methods rely on it
     * matching the form actually shown.
     */
    private QuickCalcManager.CalcType mQuickCalcCurrentState = CalcType.LOAN;

    protected View mRootView;

    private QuickCalcManager mQuickCalcManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is inflated before the child fragments are added and before getResultView is
        // first called.
        mRootView = inflater.inflate(Layout.fragment_quick_calc_main, container, false);

        mQuickCalcManager = new QuickCalcManager();

        // The isFragmentAdded checks stop a recreated view from adding a second buttons or form
        // fragment on top of the one already attached.
        if (!AppUtils.isFragmentAdded(mButtonsFragment)) {
            addButtonsFragment();
        }
        if (!AppUtils.isFragmentAdded(mFormFragment)) {
            addLoanFormFragment();
        }

        // Check if there are any saved forms
        checkSavedForms();

        return mRootView;
    }

    /**
     * Retrieve the quick calc manager
     *
     * @return manager
     */
    QuickCalcManager getQuickCalcManager() {
        return mQuickCalcManager;
    }

    /**
     * Wipe internal state
     */
    void performReset() {
        mFormFragment.resetForm();
        resetCalculationResult();
    }

    /**
     * Implementation of click on lease tab
     * Interchanges the form fragment with Lease form,
     * resets the result view
     */
    private void switchToLease() {

        // Only a LOAN to LEASE change replaces the form; if lease is already showing, only the
        // result view is rebound below.
        if (mQuickCalcCurrentState == CalcType.LOAN) {

            mQuickCalcCurrentState = CalcType.LEASE;

            mFormFragment = QuickCalcLeaseFormFragment.newInstance();

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(Id.quick_calc_form_fragment_container, mFormFragment,
                    mFormFragment.getClass().getName());
            trans.commit();
            // Runs the replace immediately instead of on a later frame, so the new form is in the
            // fragment manager before callers such as the retrieve path populate it.
            fm.executePendingTransactions();

            resetCalculationResult();
            // Log Mixpanel event
            MixpanelManager.getInstance().trackQuickCalcShowed("LOAN");
        }
        // Runs in both branches so the current form always writes to the result view this fragment
        // supplies.
        mFormFragment.setResultView(getResultView());
    }

    /**
     * Implementation of click on loan tab
     * Interchanges the form fragment with Loan form,
     * resets the result view
     */
    private void switchToLoan() {

        // Mirror of switchToLease: the form is replaced only when leaving LEASE.
        if (mQuickCalcCurrentState == CalcType.LEASE) {

            mQuickCalcCurrentState = CalcType.LOAN;

            mFormFragment = QuickCalcLoanFormFragment.newInstance();

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(Id.quick_calc_form_fragment_container, mFormFragment,
                    mFormFragment.getClass().getName());
            trans.commit();
            fm.executePendingTransactions();

            resetCalculationResult();
            // Log Mixpanel event
            MixpanelManager.getInstance().trackQuickCalcShowed("LEASE");
        }

        mFormFragment.setResultView(getResultView());
    }

    /**
     * Adds the Loan form fragment
     */
    private void addLoanFormFragment() {
        mFormFragment = QuickCalcLoanFormFragment.newInstance();
        mFormFragment.setResultView(getResultView());
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(Id.quick_calc_form_fragment_container, mFormFragment, mFormFragment.getClass()
                .getName());
        trans.commit();
    }

    private void addButtonsFragment() {
        mButtonsFragment = QuickCalcButtonsFragment.newInstance();
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(Id.quick_calc_buttons_fragment_container, mButtonsFragment,
                mButtonsFragment.getClass().getName());
        trans.commit();
    }

    /**
     * Finds the buttons fragment by its class-name tag, the same tag addButtonsFragment used when
     * adding it.
     */
    void setCalculateButtonEnabled(boolean calculateButtonEnabled) {
        QuickCalcButtonsFragment buttonsFragment = (QuickCalcButtonsFragment) getChildFragmentManager()
                .findFragmentByTag(QuickCalcButtonsFragment.class.getName());
        buttonsFragment.setCalcButtonEnabled(calculateButtonEnabled);
    }

    void performCalculation() {

        // The progress wheel shown here is hidden in each of the three callback branches, success
        // and both error variants, so every outcome clears it.
        mBridge.showProgressWheel();

        // Log Mixpanel event
        MixpanelManager.getInstance().trackQuickCalcCalculate(
                mFormFragment.getFields().getAmountFinanced() + "",
                mQuickCalcCurrentState.toString());

        // The current state tells the manager whether to run the loan or the lease calculation on
        // the same field set.
        mQuickCalcManager.performCalculation(mFormFragment.getFields(),
                mQuickCalcCurrentState, new OnCalculationEventListener() {
                    @Override
                    public void onCalculationSuccess(float residual, String term, String rate) {
                        showCalculationResult(residual, term, rate);
                        mBridge.hideProgressWheel();
                    }

                    @Override
                    public void onCalculationError(String error) {
                        mBridge.showGenericErrorDialog(
                                getResources().getString(StringIds.label_error), error);
                        mBridge.hideProgressWheel();
                    }

                    @Override
                    public void onCalculationError(int errorId) {
                        mBridge.showGenericErrorDialog(
                                getResources().getString(StringIds.label_error),
                                getResources().getString(errorId));
                        mBridge.hideProgressWheel();
                    }
                });
    }

    /**
     * Shows the save dialog
     */
    void saveForm() {

        // Passes the current loan/lease state so the dialog knows which kind of form is being
        // saved.
        final QuickCalcSaveDialogFragment saveDialogFragment = QuickCalcSaveDialogFragment
                .newInstance(getResources().getString(StringIds.save_application),
                        mQuickCalcCurrentState, this);
        // The fragment manager keeps the target, so a dialog recreated after rotation finds this
        // fragment again as its listener.
        saveDialogFragment.setTargetFragment(this, 0);

        mBridge.show(saveDialogFragment);
    }

    @Override
    public void onSave(String itemName, String assetType) {
        QuickCalcManager.Fields fields = mFormFragment.getFields();
        // The asset type chosen in the dialog is stored on the fields before saving; retrieveForm
        // later uses it to pick the form, where "Lease" in any case means lease.
        fields.setLeaseType(assetType);
        // An empty name saves nothing and only shows the empty-name error.
        if (AppUtils.isNotEmpty(itemName)) {
            mQuickCalcManager.saveForm(getActivity(), fields, itemName, new SingleInsertTask.SingleInsertCallback() {
                @Override
                public void onSuccess() {
                    Logger.logMessage("SAVE FORM: onSuccess");
                    checkSavedForms(); // This will only make the "Retrieve" button enabled
                }

                @Override
                public void onFailure() {
                    Logger.logMessage("SAVE FORM: onFailure");
                    // Failure also re-queries, keeping the Retrieve button in line with what the
                    // table really holds.
                    checkSavedForms();
                }
            });
        } else {
            mBridge.showGenericErrorDialog(
                    getResources().getString(StringIds.label_error),
                    getResources().getString(StringIds.save_name_empty));
        }
    }

    void retrieveForm() {
        final QuickCalcRetrieveFragment retrieveFragment = QuickCalcRetrieveFragment.newInstance();
        retrieveFragment.setOnItemSelectedListener(new QuickCalcRetrieveFragment.ItemSelectedListener() {
            @Override
            public void onItemSelected(String itemName) {
                mQuickCalcManager.retrieveForm(getActivity(), itemName, new RetrieveFormListener() {
                    @Override
                    public void onSuccess(Fields fields) {
                        // The list is dismissed whether or not a form came back; with null fields
                        // nothing else changes.
                        mBridge.hideAndDestroyFragment();
                        if (fields != null) {
                            // Show proper form
                            if (fields.getLeaseType().equalsIgnoreCase("Lease")) {
                                switchToLease();
                            } else {
                                switchToLoan();
                            }
                            forceShowFooter();
                            // Footer indexes follow the order built in initFooter: LOAN is item 0
                            // and LEASE is item 1, so a retrieved lease form selects item 1.
                            switch (mQuickCalcCurrentState) {
                                case LEASE:
                                    ((AbstractActivity) getActivity()).selectFooterItem(1);
                                    break;
                                case LOAN:
                                    ((AbstractActivity) getActivity()).selectFooterItem(0);
                                    break;
                                default:
                                    break;
                            }
                            // Populate form
                            mFormFragment.populateForm(fields);
                        }
                    }
                });
            }
        });

        // The same slide-in/slide-out pair is given for entering, exiting and the back-stack pops.
        mBridge.show(retrieveFragment, true, android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void checkSavedForms() {
        // Reads the saved-form rows; the Retrieve button is enabled only when the cursor has at
        // least one row, e.g. 0 rows leaves it disabled.
        new AsyncQuery(getActivity().getContentResolver(), DealerProviderContract.QCResourceTable.CONTENT_URI,
                new String[] { "rowid _id", "name" }, new AsyncQuery.AsyncQueryListener() {
            @Override
            public void onSuccess(Cursor result) {
                QuickCalcButtonsFragment buttonsFragment = (QuickCalcButtonsFragment) getChildFragmentManager()
                        .findFragmentByTag(QuickCalcButtonsFragment.class.getName());
                buttonsFragment.setRetrieveButtonEnabled(result.getCount() > 0);
            }
        }, null).onComplete();
    }

    // BreadCrumbs
    @Override
    public void initFooter(FooterItemsCallback callback) {
        // Key and value hold the same label, and onFooterItemClickListener matches clicks by
        // comparing the key to that label.
        AnswerData loanAnswer = new AnswerData();
        loanAnswer.key = getResources().getString(StringIds.loan_upper_case);
        loanAnswer.value = getResources().getString(StringIds.loan_upper_case);

        AnswerData leaseAnswer = new AnswerData();
        leaseAnswer.key = getResources().getString(StringIds.lease_upper_case);
        leaseAnswer.value = getResources().getString(StringIds.lease_upper_case);

        // LOAN is added before LEASE; retrieveForm's footer indexes 0 and 1 depend on this order.
        List<AnswerData> answers = new LinkedList<AnswerData>();
        answers.add(loanAnswer);
        answers.add(leaseAnswer);

        callback.onFooterItemsReady(answers);
    }

    @Override
    public boolean onFooterItemClickListener(AnswerData answer) {

        // A key matching neither label changes nothing.
        if (answer.key.equals(getResources().getString(StringIds.loan_upper_case))) {
            switchToLoan();
        } else if (answer.key.equals(getResources().getString(StringIds.lease_upper_case))) {
            switchToLease();
        }
        return false;
    }

    /**
     * Called whenever the form is switched or reset so old results don't show for a different
     * form.
     */
    protected abstract void resetCalculationResult();

    protected abstract void showCalculationResult(float residual, String term, String ratestr);

    protected abstract TextView getResultView();

    /**
     * Close the keyboard
     *
     * @param nextFocus - view whose window token is used
     */
    protected void closeSoftKeyboard(View nextFocus) {
        // Hiding works through the given view's window token, so any attached view in the window
        // will do; the header-home handler passes the root view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nextFocus.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The home handler only closes the keyboard and returns true; it is registered here and
        // unregistered in onDetach, so the two must stay paired.
        mBridge.registerHeaderHomePressedConsumer(new HeaderHomeListener() {
            @Override
            public boolean onHeaderHomePressed() {
                closeSoftKeyboard(mRootView);
                return true;
            }
        });
    }

    @Override
    public void onDetach() {
        // Log Mixpanel event
        MixpanelManager.getInstance().trackSectionLeft("QuickCalc");
        mBridge.unregisterHeaderHomePressedConsumer();
        super.onDetach();
    }
}
