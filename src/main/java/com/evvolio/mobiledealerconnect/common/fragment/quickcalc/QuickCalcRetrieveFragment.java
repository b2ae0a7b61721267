/*
 * Shows the saved quick-calc forms as a list and reports the name of a tapped row to a listener
 * set by the caller. The list adapter starts without a cursor and receives one when the query of
 * the saved-forms table returns rows with a rowid and a name. While the fragment is resumed, an
 * action-bar button toggles the adapter's edit mode and flips its own label; onDestroy restores
 * the standard action-bar buttons.
 */
package com.evvolio.mobiledealerconnect.common.fragment.quickcalc;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evvolio.mobiledealerconnect.common.AppResources.Id;
import com.evvolio.mobiledealerconnect.common.AppResources.Layout;
import com.evvolio.mobiledealerconnect.common.AppResources.StringIds;
import com.evvolio.mobiledealerconnect.common.adapter.qcresource.QcResourceAdapter;
import com.evvolio.mobiledealerconnect.common.async.query.AsyncQuery;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.provider.DealerProviderContract;

public class QuickCalcRetrieveFragment extends AbstractFragment {

    private ItemSelectedListener mOnItemSelectedListener;
    private QcResourceAdapter mAdapter;

    public static QuickCalcRetrieveFragment newInstance() {
        return new QuickCalcRetrieveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(Layout.fragment_quick_calc_retrieve, container, false);
        // Forces the root to fill its parent whatever layout params the inflated layout carried.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ListView listView = (ListView) root.findViewById(Id.quick_calc_retrieve_listview);
        // No cursor yet; the query callback below swaps the result in.
        mAdapter = new QcResourceAdapter(getActivity(), null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // With no listener set, taps are ignored.
                if (mOnItemSelectedListener != null) {
                    Cursor cursor = (Cursor) mAdapter.getItem(position);
                    String itemName = cursor
                            .getString(cursor.getColumnIndex("name"));
                    mOnItemSelectedListener.onItemSelected(itemName);
                }
            }
        });

        // Retrieve list of saved forms
        AsyncQuery query = new AsyncQuery(getActivity().getContentResolver(), DealerProviderContract.QCResourceTable.CONTENT_URI,
                new String[] { "rowid _id", "name" }, new AsyncQuery.AsyncQueryListener() {
                    @Override
                    public void onSuccess(Cursor result) {
                        mAdapter.swapCursor(result);
                    }
                }, null);
        query.onComplete();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        mBridge.showActionBarButton(getResources().getString(StringIds.edit_upper_case), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows the action the next tap performs: leaving edit mode sets EDIT,
                // entering it sets DONE, and the adapter's state is toggled after the label
                // changes.
                if (mAdapter.getChecked()) {
                    ((Button) view).setText(StringIds.edit_upper_case);
                } else {
                    ((Button) view).setText(StringIds.done_upper_case);
                }
                mAdapter.toggleChecked();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the custom EDIT/DONE button set in onResume.
        mBridge.showActionBarStandardButtons();
    }

    public void setOnItemSelectedListener(ItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public interface ItemSelectedListener {
        public void onItemSelected(String itemName);
    }
}
