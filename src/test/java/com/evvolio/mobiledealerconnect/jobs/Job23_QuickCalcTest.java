/*
 * Drives the phone QuickCalc screens against a DealerServer. The first test fills the loan form,
 * calculates through the finance SOAP service, saves the result under a name, resets, retrieves it
 * from the saved list and recalculates with a new term. The second test checks the input limits of
 * the loan amount and of the lease advance payment. Steps that post fragment transactions or
 * network calls are followed by Await.until, because the screens change asynchronously. The
 * helpers find the current form and the inner views of its compound fields.
 */
package com.evvolio.mobiledealerconnect.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.quickcalc.QuickCalcLeaseFormFragment;
import com.evvolio.mobiledealerconnect.common.fragment.quickcalc.QuickCalcLoanFormFragment;
import com.evvolio.mobiledealerconnect.common.fragment.quickcalc.QuickCalcRetrieveFragment;
import com.evvolio.mobiledealerconnect.common.manager.QuickCalcManager;
import com.evvolio.mobiledealerconnect.common.util.FormatUtils;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.activity.MainActivitySmartphone;
import com.evvolio.mobiledealerconnect.phone.fragment.dialog.QuickCalcResultDialogFragment;
import com.evvolio.mobiledealerconnect.phone.fragment.quickcalc.QuickCalcMainFragment;
import com.evvolio.mobiledealerconnect.server.DealerServer;
import com.evvolio.mobiledealerconnect.testing.AppTestRunner;
import com.evvolio.mobiledealerconnect.testing.Await;
import com.evvolio.mobiledealerconnect.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class Job23_QuickCalcTest {

    @Test
    public void aLoanIsCalculatedSavedAndRetrieved() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            FragmentManager fm = main.getSupportFragmentManager();

            main.showQuickCalc();
            // The form is a child fragment of QuickCalcMainFragment, so both the parent and the
            // child's view must exist before any field can be filled.
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof QuickCalcMainFragment
                    && form(fm) != null && form(fm).getView() != null);
            View form = form(fm).getView();
            edit(form, R.id.quick_calc_rate_edit).setText("5");
            edit(form, R.id.quick_calc_term_edit).setText("24");
            ((SeekBar) form.findViewById(R.id.quick_calc_amount_financed_seekbar).findViewById(R.id.seekbar)).setProgress(20000);
            View calculate = main.findViewById(R.id.quick_calc_calculate_button);
            assertTrue(calculate.isEnabled());

            calculate.performClick();
            Await.until(() -> fm.findFragmentByTag("DIALOG_TRANSACTION_TAG") instanceof QuickCalcResultDialogFragment);
            // server.last returns the newest request on the SOAP path, which is the calculation
            // just triggered. It must carry LOAN, monthly frequency, 20000.0 from the seekbar
            // progress, term 24, and 5.0 parsed from the typed "5".
            DealerServer.Request soap = server.last("/FinancePlusCalculationServiceSoap");
            assertEquals("stg.calc-portal.example", soap.host);
            assertTrue(soap.body, soap.body.contains("<FinancePlusCalculationService:Product_Type>LOAN</")
                    && soap.body.contains("<FinancePlusCalculationService:Financed_Amount>20000.0</")
                    && soap.body.contains("<FinancePlusCalculationService:Frequency>M</")
                    && soap.body.contains("<FinancePlusCalculationService:Term1>24</")
                    && soap.body.contains("<FinancePlusCalculationService:Rate1>5.0</"));
            Fragment result = fm.findFragmentByTag("DIALOG_TRANSACTION_TAG");
            // The standard monthly annuity formula gives the same figure: 20000 × (0.05/12) / (1 −
            // (1 + 0.05/12)^−24) ≈ 83.33 / 0.09498 ≈ 877.43.
            assertEquals("$877.43", ((TextView) result.getView().findViewById(R.id.textview_result)).getText().toString());
            ((android.support.v4.app.DialogFragment) result).dismiss();

            TextView interestStart = date(form, R.id.quick_calc_interest_start_calendar);
            // Month 11 means December here, because the same field is later expected to read "Dec
            // 24, 2030", so formatDate takes a zero-based month.
            interestStart.setText(FormatUtils.formatDate(2030, 11, 24));
            main.findViewById(R.id.quick_calc_save_button).performClick();
            // The save button opens a naming dialog under the same transaction tag, and its view
            // must exist before its edit text can be filled.
            Await.until(() -> fm.findFragmentByTag("DIALOG_TRANSACTION_TAG") != null
                    && fm.findFragmentByTag("DIALOG_TRANSACTION_TAG").getView() != null);
            View save = fm.findFragmentByTag("DIALOG_TRANSACTION_TAG").getView();
            ((EditText) save.findViewById(R.id.quick_calc_save_dialog_edit)).setText("Tractor loan");
            save.findViewById(R.id.quick_calc_save_dialog_save_button).performClick();
            // The retrieve button becomes enabled once a saved calculation exists, so this marks
            // the save as done.
            Await.until(() -> main.findViewById(R.id.quick_calc_retrieve_button).isEnabled());

            main.findViewById(R.id.quick_calc_reset_button).performClick();
            // Reset must clear the term, so the non-empty term later proves that the values came
            // back from the saved entry.
            assertEquals("", edit(form(fm).getView(), R.id.quick_calc_term_edit).getText().toString());
            main.findViewById(R.id.quick_calc_retrieve_button).performClick();
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof QuickCalcRetrieveFragment
                    && ((ListView) main.findViewById(R.id.quick_calc_retrieve_listview)).getCount() == 1);
            ListView saved = main.findViewById(R.id.quick_calc_retrieve_listview);
            // Passing the adapter's view for row 0 to performItemClick acts as a tap on the single
            // saved entry.
            saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
            Await.until(() -> fm.findFragmentById(R.id.main_container) instanceof QuickCalcMainFragment
                    && edit(form(fm).getView(), R.id.quick_calc_term_edit).getText().length() > 0);
            assertEquals("24 Months", edit(form(fm).getView(), R.id.quick_calc_term_edit).getText().toString());
            // The effective date comes back as today, while the interest start date keeps the
            // saved value.
            assertEquals(FormatUtils.formatToday(), date(form(fm).getView(), R.id.quick_calc_effective_date_calendar).getText().toString());
            assertEquals("Dec 24, 2030", date(form(fm).getView(), R.id.quick_calc_interest_start_calendar).getText().toString());
            QuickCalcManager.Fields retrieved = form(fm).getFields();
            assertEquals(5.0f, retrieved.getRate(), 0f);
            assertEquals(20000.0, retrieved.getAmountFinanced(), 0.0);

            edit(form(fm).getView(), R.id.quick_calc_term_edit).setText("36");
            main.findViewById(R.id.quick_calc_calculate_button).performClick();
            // Comparing against result lets the wait pass only for a new result dialog, not the
            // one from the first calculation.
            Await.until(() -> fm.findFragmentByTag("DIALOG_TRANSACTION_TAG") instanceof QuickCalcResultDialogFragment
                    && fm.findFragmentByTag("DIALOG_TRANSACTION_TAG") != result);
            assertTrue(server.last("/FinancePlusCalculationServiceSoap").body.contains("<FinancePlusCalculationService:Term1>36</"));
            // With a term of 36 the same formula gives 83.33 / 0.13902 ≈ 599.42.
            assertEquals("$599.42", ((TextView) fm.findFragmentByTag("DIALOG_TRANSACTION_TAG").getView()
                    .findViewById(R.id.textview_result)).getText().toString());
        }
    }

    @Test
    public void theFormsRefuseAnAmountOverAMillionAndAnAdvancePaymentTooLongToRead() throws Exception {
        try (DealerServer server = Session.server()) {
            MainActivitySmartphone main = Session.login(server);
            FragmentManager fm = main.getSupportFragmentManager();
            main.showQuickCalc();
            Await.until(() -> form(fm) != null && form(fm).getView() != null);

            // A refused amount loses its last character as it is typed.
            EditText amount = edit(form(fm).getView(), R.id.quick_calc_amount_financed_seekbar);
            amount.setText("1,500,000.00");
            // 1,500,000.00 is over one million, so the field must not keep that text.
            assertNotEquals("1,500,000.00", amount.getText().toString());

            Wholegoods.footer(main, R.string.lease_upper_case).performClick();
            // form() casts to QuickCalcLoanFormFragment, so this check passes only if the lease
            // form is also a loan form.
            Await.until(() -> form(fm) instanceof QuickCalcLeaseFormFragment && form(fm).getView() != null);
            View lease = form(fm).getView();
            EditText advance = edit(lease, R.id.quick_calc_advance_payment_edit);
            advance.setText("99999999999");
            // setText moves no focus, so the focus-loss listener is called directly, and it is
            // that listener that clears the eleven-digit value.
            advance.getOnFocusChangeListener().onFocusChange(advance, false);
            assertEquals("", advance.getText().toString());
            assertTrue(edit(lease, R.id.quick_calc_irregular_advance_payment_edit).isEnabled());
        }
    }

    /**
     * Returns the form child of the main container's fragment, or null while that container is
     * empty.
     */
    private static QuickCalcLoanFormFragment form(FragmentManager fm) {
        Fragment main = fm.findFragmentById(R.id.main_container);
        return main == null ? null : (QuickCalcLoanFormFragment) main.getChildFragmentManager()
                .findFragmentById(R.id.quick_calc_form_fragment_container);
    }

    /**
     * A date field is a compound view whose text sits in an inner view with the id content.
     */
    private static TextView date(View form, int field) {
        return form.findViewById(field).findViewById(R.id.content);
    }

    /**
     * A text field is a compound view whose editable part has the id edit, and the amount seekbar
     * field is read the same way.
     */
    private static EditText edit(View form, int field) {
        return form.findViewById(field).findViewById(R.id.edit);
    }
}
