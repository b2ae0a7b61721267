/*
 * Phone version of the quick-calc result screen. It has no inline result view, so getResultView
 * returns null and resetCalculationResult does nothing. Each result is instead shown in a dialog
 * opened through the bridge, together with a formatted instruction line.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.quickcalc;

import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.fragment.quickcalc.QuickCalcMainAbstractFragment;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.phone.R;

public class QuickCalcMainFragment extends QuickCalcMainAbstractFragment {

	public static QuickCalcMainFragment newInstance(){
		return new QuickCalcMainFragment();
	}

	@Override
	protected TextView getResultView()
	{
		return null;
	}

	@Override
	protected void resetCalculationResult()
	{

	}

	@Override
	protected void showCalculationResult(float result, String resultUnit, String resultUnitPlural)
	{
		// Only the plural unit is capitalized; the singular unit goes into the instruction string
		// unchanged.
		resultUnitPlural = AppUtils.capitalize(resultUnitPlural);
		String resultLine = StringUtils.getFormattedString(mContext, R.string.quick_calc_result_instructions_lower, resultUnit, resultUnitPlural);
		// The result value goes to the dialog as the raw float, and the text is built from the
		// instruction line and the app title string.
		mBridge.showQuickCalcResultDialog(getString(R.string.cnh_connect), resultLine, result, R.layout.dialog_fragment_quick_calc_result);
	}

}
