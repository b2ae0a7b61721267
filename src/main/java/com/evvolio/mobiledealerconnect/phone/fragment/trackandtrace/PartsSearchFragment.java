/*
 * Phone version of the parts search screen. It puts a search icon in front of the upper-case
 * search label and attaches the search click listener that the abstract parent defines.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsSearchFragment;
import com.evvolio.mobiledealerconnect.phone.R;

public class PartsSearchFragment extends AbstractPartsSearchFragment {
    public static PartsSearchFragment newInstance() {
        PartsSearchFragment partsSearchFragment = new PartsSearchFragment();
        return partsSearchFragment;
    }

    @Override
    protected void initSearchButton() {
        // The three leading spaces leave room for the icon: the first character is replaced by the
        // image, and the other two act as a gap before the label.
        Spannable spannableString = new SpannableString("   " + getResources().getString(R.string.label_search_uppercase));
        ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ico_search, ImageSpan.ALIGN_BASELINE);
        // The span covers only index 0, so the icon draws in place of the first space.
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        mButtonSearch.setText(spannableString);
        mButtonSearch.setOnClickListener(mSearchButtonClickListener);
    }
}
