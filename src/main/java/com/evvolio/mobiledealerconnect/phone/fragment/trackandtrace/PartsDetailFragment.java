/*
 * Shows a list of tracked parts and lets the user search by PSO number, switch to locally stored
 * history, and open an item's details. Behaviour is split across three inner state objects:
 * InitialState, DefaultState and HistoryState. Each one decides how the header looks, whether
 * local items are loaded, and how footer clicks and back presses are handled. The item list, the
 * current PSO text and the state are static, so they carry over to the next instance of this
 * fragment. They live until a back press clears them, and that also makes the next initFragment
 * read its arguments again. Search results arrive through a track-and-trace callback, which
 * replaces the shared item list and refreshes the adapter.
 */
package com.evvolio.mobiledealerconnect.phone.fragment.trackandtrace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.action.AnswerData;
import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsDetailFragment;
import com.evvolio.mobiledealerconnect.common.listener.ActivityBackListener;
import com.evvolio.mobiledealerconnect.common.listener.ItemsCallback;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.Item;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.protocol.response.SearchResponse;
import com.evvolio.mobiledealerconnect.common.network.request.TrackAndTraceRequest;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.phone.R;
import com.evvolio.mobiledealerconnect.phone.adapter.PartsTrackingAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PartsDetailFragment extends AbstractPartsDetailFragment implements ActivityBackListener {

    /**
     * Shared by every instance of this fragment. It is set to null by clearFragmentState, which is
     * why the network callbacks check it before use.
     */
    private static List<Item> mItems;
    /**
     * Holds the PSO number as text. initFragment treats "0" as meaning no number was searched, and
     * onSuccess parses it again to save the response.
     */
    private static String mCurrentPsoNumber;
    
    private PartsTrackingAdapter mAdapter;
    /**
     * A null value marks a fresh start: the next initFragment then rebuilds the items and state
     * from the arguments.
     */
    private static BaseState mState;

    private ViewGroup mContainerSearchBox;
    private ImageView mButtonShowSearchBox;

    private ListView mListView;


    /**
     * The items are copied into a LinkedList so the cast to a Serializable type works whatever
     * List implementation the caller passed in.
     */
    public static PartsDetailFragment newInstance(final List<Item> items, final int searchedPsoNumber) {
        PartsDetailFragment partsDetailFragment = new PartsDetailFragment();
        Bundle args = new Bundle();
        List<Item> newItems = new LinkedList<Item>();
        newItems.addAll(items);
        args.putSerializable("bundle_key_items", (LinkedList<Item>)newItems);
        args.putInt("bundle_key_pso_number", searchedPsoNumber);
        partsDetailFragment.setArguments(args);
        return partsDetailFragment;
    }

    /**
     * No PSO number is stored here. Bundle.getInt then returns 0 for the missing key, so
     * initFragment picks InitialState.
     */
    public static PartsDetailFragment newInstance(final List<Item> items) {
        PartsDetailFragment partsDetailFragment = new PartsDetailFragment();
        Bundle args = new Bundle();
        List<Item> newItems = new LinkedList<Item>();
        newItems.addAll(items);
        args.putSerializable("bundle_key_items", (LinkedList<Item>)newItems);
        partsDetailFragment.setArguments(args);
        return partsDetailFragment;
    }

    private AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stops intercepting back presses before moving to the detail screen, so back on that
            // screen is not routed to this fragment.
            mBridge.unregisterBackPressedConsumer();
            mBridge.switchToPartsMoreDetail((Item)mListView.getItemAtPosition(position));
        }
    };

    private View.OnClickListener mShowSearchBoxButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each click flips the search box between GONE and VISIBLE and swaps the button icon
            // to match.
            if (mContainerSearchBox.getVisibility() == View.GONE) {
                mContainerSearchBox.setVisibility(View.VISIBLE);
                mButtonShowSearchBox.setImageResource(R.drawable.bt_search_on);
            } else {
                mContainerSearchBox.setVisibility(View.GONE);
                mButtonShowSearchBox.setImageResource(R.drawable.bt_search);
            }
        }
    };

    private View.OnClickListener mSearchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboard(getActivity(), mEditTextSearch.getWindowToken());
            // The raw text is kept in the static field so onSuccess can parse it again. Empty or
            // non-numeric text leaves psoNumber at 0, so "12a" still sends a request, with 0 as
            // the number.
            mCurrentPsoNumber = mEditTextSearch.getText().toString();
            int psoNumber = 0;
            if (AppUtils.isNotEmpty(mCurrentPsoNumber)) {
                try {
                    psoNumber = Integer.parseInt(mCurrentPsoNumber);
                } catch (NumberFormatException exc) {
                }

            }
            mBridge.showProgressWheel();
            ApiClientFactory.getInstance().enqueueTrackAndTrace(mSearchOnlineListener, psoNumber);
        }
    };

    /**
     * All three outcomes hide the progress wheel that the search click showed.
     */
    private TrackAndTraceRequest.TrackAndTraceCallback mSearchOnlineListener = new TrackAndTraceRequest.TrackAndTraceCallback(mHandler) {
        @Override
		public void onSuccess(SearchResponse result) {

            mBridge.hideProgressWheel();

            // If the stored text is not a valid integer, saving is skipped quietly, but the list
            // below is still updated.
            try {
                mBridge.savePartsDataPermanently(result, Integer.parseInt(mCurrentPsoNumber));
            } catch (NumberFormatException exc) {
            }

            // A null mItems means a back press has already cleared the fragment state, so late
            // results are dropped.
            if (result != null && mItems != null) {
                updateItems(result.getItems());
                updateAdapter(mItems);
            }
        }

        @Override
        public void onFailure(String message) {

            mBridge.hideProgressWheel();
            // A failure empties both the shared list and the adapter, which makes updateAdapter
            // show the empty-result message.
            if (mItems == null) {
                return;
            }
            updateItems(new ArrayList<Item>());
            updateAdapter(new ArrayList<Item>());
        }

        @Override
        public void onError(int errorCode) {

            mBridge.hideProgressWheel();
            if (mItems == null) {
                return;
            }
            // An error code is handled exactly like a failure message.
            updateItems(new ArrayList<Item>());
            updateAdapter(new ArrayList<Item>());
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parts_detail, container, false);

        // Only the header background is tinted here; the header's buttons are configured later by
        // the current state's updateHeader.
        view.findViewById(R.id.header_ref).setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));

        mErrorMessage = (TextView)view.findViewById(R.id.error_message);
        mListView = (ListView)view.findViewById(R.id.listView);

        ViewGroup searchButtonGroup = (ViewGroup)view.findViewById(R.id.header_button_search);
        mButtonShowSearchBox = (ImageView)view.findViewById(R.id.button_show_search_box);
        mContainerSearchBox = (ViewGroup)view.findViewById(R.id.container_search_box);
        mEditTextSearch = (EditText)view.findViewById(R.id.header_edittext_search);

        // The search runs when the whole header search group is clicked, not only its icon.
        searchButtonGroup.setOnClickListener(mSearchButtonClickListener);
        mButtonShowSearchBox.setOnClickListener(mShowSearchBoxButtonClickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // initFragment must run first, because initHeader uses the mState that it assigns.
        initFragment();
        initHeader();
    }

    /**
     * The arguments are read only on first entry, when mState is null. On later entries the static
     * items are reused and the state is rebuilt, of the same kind, for this instance.
     */
    private void initFragment() {
        if (mState == null) {
            Bundle args = getArguments();
            mItems = new LinkedList<Item>();
            mItems.addAll((List<Item>) args.getSerializable("bundle_key_items"));
            mCurrentPsoNumber = Integer.toString(args.getInt("bundle_key_pso_number"));
            // A PSO of 0, whether passed explicitly or absent, selects InitialState, which hides
            // the search controls. Any other number selects DefaultState.
            if ("0".equals(mCurrentPsoNumber)) {
                mState = new InitialState();
            } else {
                mState = new DefaultState();
            }
        } else if (mState instanceof HistoryState) {
            mState = new HistoryState();
        } else if (mState instanceof InitialState) {
            mState = new InitialState();
        } else {
            mState = new DefaultState();
        }
        // Registers this fragment so onActivityBackPressed receives back presses. Leaving the
        // fragment through a list click or through handleBackPressed unregisters it again.
        mBridge.registerBackPressedConsumer(this);
        // InitialState and HistoryState load stored items asynchronously and replace the adapter
        // contents when they arrive. DefaultState loads nothing.
        mState.loadLocalItems();
        mAdapter = new PartsTrackingAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListViewItemClickListener);
        // The check is posted so it runs after layout, when the list's visible positions and child
        // sizes are known.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                adjustListViewVisualization(mItems);
            }
        });
        // The message is based on mItems, which may still be empty here even though local items
        // are about to arrive.
        if ((mItems == null) || (mItems.size() == 0)) {
            notifyEmptySearchResult();
        }
    }


    private void initHeader() {
        mState.updateHeader();
    }

    /**
     * Replaces the adapter contents and, after layout, may append a filler row. An empty list
     * shows the error message; a non-empty one hides it.
     */
    private void updateAdapter(final List<Item> items) {
        mAdapter.setItems2(items);
        mAdapter.notifyDataSetChanged();
        mListView.post(new Runnable() {
            @Override
            public void run() {
                adjustListViewVisualization(items);
            }
        });
        if (items.size() > 0) {
            mErrorMessage.setVisibility(View.GONE);
        } else {
            notifyEmptySearchResult();
        }
    }

        /**
         * Changes the shared list in place, so callers must make sure mItems is not null first.
         */
        private void updateItems(List<Item> items) {
            mItems.clear();
            mItems.addAll(items);

        }

    /**
     * The filler row is added to a copy, so the passed list keeps only real items. The filler is
     * marked by its tracking number, "tag_empty_item".
     */
    private void adjustListViewVisualization(final List<Item> items) {
        if (isListViewLastElementUnderFooter()) {
            // add fake row which will overlap footer
            List<Item> newItems = new LinkedList<Item>();

            newItems.addAll(items);
            Item fakeItem = new Item();
            fakeItem.trackingNumber = "tag_empty_item";
            newItems.add(fakeItem);
            mAdapter.setItems2(newItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the last visible position is not the last element, when no child exists at
     * that index, or when that child's bottom lies below the list's height. For example, with 10
     * rows and position 7 as the last visible one, the result is true.
     */
    private boolean isListViewLastElementUnderFooter() {
        final int listViewLastVisibleItemPosition = mListView.getLastVisiblePosition();

        if (listViewLastVisibleItemPosition != AdapterView.INVALID_POSITION) {
            final int lastElementPos = mListView.getCount() - 1;
            final View lastChild = mListView.getChildAt(listViewLastVisibleItemPosition);

            return ((listViewLastVisibleItemPosition != lastElementPos) || (lastChild == null) ||
                    (lastChild.getBottom() > mListView.getHeight()));
        } else {
            // list view is empty, so return false
            return false;
        }
    }

    /**
     * The current state handles the footer click, and the method always returns false.
     */
    @Override
    public boolean onFooterItemClickListener(AnswerData itemClicked) {
        mState.handleFooterClick(itemClicked);
        return false;
    }

    /**
     * State for entering without a PSO number: the search is hidden and stored items are shown.
     */
    private class InitialState extends BaseState {
        @Override
        protected boolean handleBackPressed() {
            // Unregisters the back consumer but returns false, so the activity still performs its
            // normal back handling.
            super.handleBackPressed();
            return false;
        }

        @Override
        protected void handleFooterClick(AnswerData itemClicked) {
            // Tapping the track-and-trace footer item simply goes back.
            if (itemClicked.key.equals(getResources().getString(R.string.label_track_and_trace_uppercase))) {
                    getActivity().onBackPressed();
            }
        }

        @Override
        protected void updateHeader() {
            mContainerSearchBox.setVisibility(View.GONE);
            mButtonShowSearchBox.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void loadLocalItems() {
            mBridge.searchLocal(new ItemsCallback() {
                @Override
                public void onSuccess(final List<Item> items) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setItems(items);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }
            });
        }

    }

    /**
     * State that shows locally stored history in place of the search results.
     */
    private class HistoryState extends BaseState {
        @Override
        protected boolean handleBackPressed() {
            super.handleBackPressed();
            return popFragment();
        }

        @Override
        protected void handleFooterClick(AnswerData itemClicked) {
            // Tapping track-and-trace shows the search results kept in mItems again, then returns
            // to DefaultState and its header.
            if (itemClicked.key.equals(getResources().getString(R.string.label_track_and_trace_uppercase))) {
                updateAdapter(mItems);
                mState = new DefaultState();
                mState.updateHeader();
            }
        }

        @Override
        protected void updateHeader() {
            mContainerSearchBox.setVisibility(View.GONE);
            mButtonShowSearchBox.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void loadLocalItems() {
            mBridge.searchLocal(new ItemsCallback() {
                @Override
                public void onSuccess(final List<Item> items) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setItems(items);
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                }
            });
        }

    }

    /**
     * State for search results; it is the only state in which the search button is visible.
     */
    private class DefaultState extends BaseState {
        @Override
        protected boolean handleBackPressed() {
            super.handleBackPressed();
            return popFragment();
        }

        @Override
        protected void handleFooterClick(AnswerData itemClicked) {
            // Tapping history loads the stored items and shows them without changing mItems, so
            // HistoryState can restore the search results later.
            if (itemClicked.key.equals(getResources().getString(R.string.label_history_uppercase))) {
                    mBridge.searchLocal(new ItemsCallback() {
                        @Override
                        public void onSuccess(final List<Item> items) {
                            updateAdapter(items);
                            mState = new HistoryState();
                            mState.updateHeader();
                        }
                    });
            }
        }

        @Override
        protected void updateHeader() {
            mContainerSearchBox.setVisibility(View.GONE);
            mButtonShowSearchBox.setVisibility(View.VISIBLE);
            mButtonShowSearchBox.setImageResource(R.drawable.bt_search);
        }

        @Override
        protected void loadLocalItems() {
        }
    }

    /**
     * By default a back press drops the consumer registration and reports the press as handled.
     */
    private abstract class BaseState {
        protected boolean handleBackPressed() {
            if (mBridge != null) {
                mBridge.unregisterBackPressedConsumer();
            }
            return true;
        }

        protected abstract void handleFooterClick(AnswerData itemClicked);

        protected abstract void updateHeader();
        protected abstract void loadLocalItems();

        /**
         * Pops the back stack at once, then removes this fragment and refreshes the footer. It
         * returns true, so the activity does nothing further with the back press.
         */
        protected final boolean popFragment() {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            getActivity().getSupportFragmentManager().beginTransaction().remove(PartsDetailFragment.this).commit();
            mBridge.refreshFooter();
            return true;
        }

    }

    private void notifyEmptySearchResult() {
        mErrorMessage.setVisibility(View.VISIBLE);
        mErrorMessage.setText(getResources().getString(R.string.parts_detail_message_error));
    }

    @Override
    public boolean onActivityBackPressed() {
        boolean handled = false;
        // With no state there is nothing to handle, and false is returned.
        if (mState != null) {
            handled = mState.handleBackPressed();
            // The state is cleared whatever the handler returned, so the next instance starts
            // again from its arguments.
            clearFragmentState();
        }

        return handled;
    }

    /**
     * Setting all three static fields to null together keeps the null checks in the callbacks and
     * initFragment consistent with one another.
     */
    private void clearFragmentState() {
        mItems = null;
        mState = null;
        mCurrentPsoNumber = null;
    }
}
