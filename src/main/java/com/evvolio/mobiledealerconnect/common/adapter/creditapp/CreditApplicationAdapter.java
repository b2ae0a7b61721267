/*
 * Backs a RecyclerView of credit applications: each row is inflated from the item_cas_table layout
 * and filled by a CreditAppViewHolder, which also gets the navigator so a tapped row can open its
 * details. The adapter keeps the list passed to its constructor. Each public sort method reorders
 * that list in place with Collections.sort and then calls notifyDataSetChanged so the visible rows
 * rebind at their new positions. Each sort uses a private comparator that negates the ascending
 * result for descending order; the null branches at the end of five of them are not negated.
 */
package com.evvolio.mobiledealerconnect.common.adapter.creditapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.adapter.creditapp.holder.CreditAppViewHolder;
import com.evvolio.mobiledealerconnect.common.bridge.NavigationView;
import com.evvolio.mobiledealerconnect.common.model.creditApp.CreditApplication;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;

import java.util.Collections;
import java.util.List;

public class CreditApplicationAdapter extends RecyclerView.Adapter<CreditAppViewHolder> {
	/**
	 * This is the same list object the caller passed in, so sorting here also reorders the
	 * caller's list.
	 */
	private List<CreditApplication> applications;
	private final NavigationView navigator;

	public CreditApplicationAdapter(List<CreditApplication> orders, NavigationView navigator) {
		this.applications = orders;
		this.navigator = navigator;
	}

    @Override
    public CreditAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(AppResources.Layout.item_cas_table, parent, false);
        return new CreditAppViewHolder(view, navigator);
    }

    @Override
    public void onBindViewHolder(CreditAppViewHolder holder, int position) {
        holder.bind(applications.get(position));
    }

    @Override
    public int getItemCount() {
        return applications.size();
    }

	public void sortByApplicationStatus(boolean isDescending) {
		Collections.sort(applications,
						 (o1, o2) -> compareApplicationStatus(isDescending, o1, o2));
		// Any row may have moved, so the whole list is rebound rather than single items.
		notifyDataSetChanged();
	}

	private static int compareApplicationStatus(boolean isDescending, CreditApplication application1, CreditApplication application2) {
		String val1 = application1.getApplicationStatus();
		String val2 = application2.getApplicationStatus();
		// Rows with a null value sort after all rows with a value, in either direction, as in the
		// name, product, amount and number sorts below.
		if (val1 != null && val2 != null) {
			// String.compareTo is case-sensitive and compares character codes, so "Pending" sorts
			// before "approved" because uppercase letters come first.
			int result = val1.compareTo(val2);
			return isDescending ? -result : result;
		}
		return val1 == null ? (val2 == null ? 0 : 1) : -1;
	}


	public void sortByApplicantName(boolean isDescending) {
		Collections.sort(applications,
						 (o1, o2) -> compareApplicantName(isDescending, o1, o2));
		notifyDataSetChanged();
	}

	private static int compareApplicantName(boolean isDescending, CreditApplication application1, CreditApplication application2) {
		String val1 = application1.getApplicantName();
		String val2 = application2.getApplicantName();
		if (val1 != null && val2 != null) {
			int result = val1.compareTo(val2);
			return isDescending ? -result : result;
		}
		return val1 == null ? (val2 == null ? 0 : 1) : -1;
	}

	public void sortByFinanceProduct(boolean isDescending) {
		Collections.sort(applications,
						 (o1, o2) -> compareFinanceProduct(isDescending, o1, o2));
		notifyDataSetChanged();
	}

	private static int compareFinanceProduct(boolean isDescending, CreditApplication application1, CreditApplication application2) {
		String val1 = application1.getFinanceProduct();
		String val2 = application2.getFinanceProduct();
		if (val1 != null && val2 != null) {
			int result = val1.compareTo(val2);
			return isDescending ? -result : result;
		}
		return val1 == null ? (val2 == null ? 0 : 1) : -1;
	}
	public void sortByAmountFinanced(boolean isDescending) {
		Collections.sort(applications,
						 (o1, o2) -> compareAmountFinanced(isDescending, o1, o2));
		notifyDataSetChanged();
	}
	private int compareAmountFinanced(boolean isDescending, CreditApplication application1, CreditApplication application2) {
		String val1 = application1.getAmountFinanced();
		String val2 = application2.getAmountFinanced();
		if (val1 != null && val2 != null) {

			// Amounts are compared as numbers, not text: 900 comes before 1500, although "1500"
			// sorts first as a string. A value that Double.parseDouble rejects, such as "$1,200",
			// counts as 0.0 and ties with zero and with other unparsable values.
			int result = parseAmount(val1).compareTo(parseAmount(val2));
			return isDescending ? -result : result;
		}
		return val1 == null ? (val2 == null ? 0 : 1) : -1;
	}



	public void sortByAppNumber(boolean isDescending) {
		Collections.sort(applications,
						 (o1, o2) -> compareAppNumber(isDescending, o1, o2));
		notifyDataSetChanged();
	}

	private int compareAppNumber(boolean isDescending, CreditApplication application1, CreditApplication application2) {
		String val1 = application1.getAppNumber();
		String val2 = application2.getAppNumber();
		if (val1 != null && val2 != null) {

			// Application numbers are compared numerically through parseAmount, so "99" comes
			// before "100", and any number that does not parse counts as 0.0.
			int result = parseAmount(val1).compareTo(parseAmount(val2));
			return isDescending ? -result : result;
		}
		return val1 == null ? (val2 == null ? 0 : 1) : -1;
	}

	public void sortByContractStatus(boolean isDescending) {
		Collections.sort(applications,
						 (o1, o2) -> compareContractStatus(isDescending, o1, o2));
		notifyDataSetChanged();
	}

	private static int compareContractStatus(boolean isDescending, CreditApplication application1, CreditApplication application2) {
		String val1 = application1.getContractStatus();
		String val2 = application2.getContractStatus();
		// Here a null status is replaced by StringUtils.emptyValue and compared like any other
		// string, so its place flips with the direction instead of always going last.
		int result = (val1 != null ? val1 : StringUtils.emptyValue).compareTo((val2 != null ? val2 : StringUtils.emptyValue));
		return isDescending ? -result : result;
	}

	/**
	 * Returns 0.0 for any text that Double.parseDouble rejects, so a sort does not throw. Callers
	 * check for null first because parseDouble throws NullPointerException on null, not
	 * NumberFormatException.
	 */
	private Double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

}
