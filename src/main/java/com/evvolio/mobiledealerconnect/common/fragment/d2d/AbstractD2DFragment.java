/*
 * Drives a dealer-to-dealer screen that shows either a requests list or a receiving list, chosen
 * by the STATUS fragment argument, and leaves the list and detail rendering to subclasses through
 * the abstract show methods. Each server call goes through ApiClientFactory with a SurveyCallback
 * built on mHandler. List and reason responses are kept in cached fields, sorted, and then passed
 * to showRequests or showReceiving. Adapter actions first store the row in mSelectedRequest and
 * open a CustomDialog; the dialog's confirm callbacks (onCancel, onBlock, onIgnore, onPickup with
 * their reason or order) later read that field, so the row must be chosen before the dialog is
 * confirmed. Only one dialog is kept in mDialog at a time, and the swipe-refresh spinner is turned
 * on before a call and off in the callbacks.
 */
package com.evvolio.mobiledealerconnect.common.fragment.d2d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.activity.ShippingLabelActivity;
import com.evvolio.mobiledealerconnect.common.adapter.receive.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.receive.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.d2d.BaseAcceptDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.BaseDealer;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcceptShipmentResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DAcknowledgeResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DBlockReasonResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DCancelReasonResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DGetRequestInfoResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DReceivingResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRecreateLabelResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRemoveBlockResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DRequestResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DTrackResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.DealerWithOrder;
import com.evvolio.mobiledealerconnect.common.model.d2d.Order;
import com.evvolio.mobiledealerconnect.common.model.d2d.Reason;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.model.d2d.Shipment;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.common.network.ApiClientFactory;
import com.evvolio.mobiledealerconnect.common.network.request.SurveyRequest;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;
import com.evvolio.mobiledealerconnect.common.util.Logger;
import com.evvolio.mobiledealerconnect.common.widget.AutoResizeCustomTextView;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.common.widget.D2DHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own adapter listener for both lists and as the CustomDialog listener, so every
 * user action on a row or in a dialog comes back to a method of this class.
 */
public abstract class AbstractD2DFragment extends AbstractFragment
		implements ReceiveAdapter.ReceiveActionListener, RequestAdapter.RequestListener,
		CustomDialog.D2DDialogListener {
	/**
	 * Argument key read in onCreateView; when the argument is absent the screen falls back to
	 * REQUESTS_STATUS.
	 */
	protected static final String STATUS_KEY = "STATUS";
	/**
	 * update loads the requests list only for this exact value and treats any other value as
	 * receiving, while getOnFilterDarStatus builds a receiving filter only for RECEIVING_STATUS
	 * and treats any other value as requests.
	 */
	public static final String REQUESTS_STATUS = "Requests";
	public static final String RECEIVING_STATUS = "Receiving";

	/**
	 * Compared exactly with getResponseStatus in the label, block, ignore, unblock, track and
	 * acknowledge handlers; the pickup and cancel handlers compare against the lowercase literal
	 * "success" instead.
	 */
	public static final String STATUS_SUCCESS = "STATUS_SUCCESS";
	/**
	 * Status value that filterRequests removes from mRequest before the list is shown.
	 */
	public static final String STATUS_IGNORED = "IGNORED";
	/**
	 * Request code used when opening ShippingLabelActivity; onActivityResult forces a requests
	 * reload whenever this code comes back, whatever the result code is.
	 */
	public static final int REQUEST_CODE_REFRESH = 101;
	/**
	 * Created with the fragment and handed to the constructor of each SurveyCallback below.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Assigned in onCreateView; every callback and perform method dereferences it, so none of them
	 * may run before the view exists.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	protected LinearLayout mHeader;
	protected AutoResizeCustomTextView mHeaderTitle;
	protected TextView mTitleBody;

	protected View mView;

	protected EditText     mSearchEditText;
	protected View         mSearchButton;
	/**
	 * The dialog currently on screen; each show method dismisses it before storing and showing the
	 * new one, so at most one dialog opened by this class stays visible.
	 */
	protected CustomDialog mDialog;
	protected D2DHeader mHeaderList;
	protected RecyclerView mRecyclerView;
	/**
	 * Filled from the cancel-reason response and handed to the spinner of the cancel dialog, so it
	 * must be assigned before showCancelReasonDialog runs.
	 */
	protected List<Reason> mCancelReason;
	/**
	 * Filled from the block-reason response and used as the spinner content of the block dialog.
	 */
	protected List<Reason> mBlockReason;

	protected List<Receive> mReceiving;
	/**
	 * The request the user last acted on; the adapter callbacks set it, and the dialog
	 * confirmations and the reason handlers read it.
	 */
	protected Request          mSelectedRequest;
	protected RequestAdapter   mRequestAdapter;
	protected ReceiveAdapter   mReceiveAdapter;
	protected CustomTextView   mReceivingLabel;
	protected CustomTextView   mRequestsLabel;
	protected TextView         mSlashLabel;
	/**
	 * Either REQUESTS_STATUS or RECEIVING_STATUS after onCreateView; decides which list update and
	 * the status filter load.
	 */
	protected String           mStatus;
	/**
	 * Tracks whether the search popup is shown, so the search icon toggles it open and closed.
	 */
	protected boolean popupSearchShowed = false;
	protected LinearLayout mSearchPopup;
	protected ImageView mShowSearchPopup;
	/**
	 * Last requests response; reused by performRequestsCall only while isRequestsCachedValid
	 * holds.
	 */
	private D2DRequestResponse mRequestsCached;
	private D2DReceivingResponse mReceivingCached;
	private D2DCancelReasonResponse mCancelReasonCached;
	private D2DBlockReasonResponse mBlockReasonCached;
	private List<Reason> mUnBlockReason;
	private D2DRemoveBlockResponse mRemoveBlockCached;
	/**
	 * The list shown on the requests tab; it is taken from the response data and then pruned in
	 * place by filterRequests.
	 */
	protected List<Request> mRequest;
	private D2DGetRequestInfoResponse mRequestInfoCached;

	/**
	 * Callback for the requests list; a failure only stops the spinner, so the list already on
	 * screen stays unchanged.
	 */
	protected SurveyRequest.SurveyCallback<D2DRequestResponse> mRequestListener = new SurveyRequest.SurveyCallback<D2DRequestResponse>(mHandler) {
		@Override
		public void getSurveyTaskPerformed(D2DRequestResponse response) {
			handleRequestResponse(response);
		}

		@Override public void getSurveyFailed(String error) {
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override public void getSurveyFailed(int omniError, Exception exception) {
			swipeRefreshLayout.setRefreshing(false);
		}

		// The isAdded guard drops a reply that arrives after the fragment has left its activity,
		// since showRequests and the views need a live fragment. A null response is stored as the
		// cache too, so the next non-forced call will go to the network again; showRequests is
		// still called with mRequest set to null.
		public void handleRequestResponse(D2DRequestResponse response) {
			if (isAdded()) {
				// Sorting relies on the element type's natural order and runs on every delivery,
				// including the cached replay from performRequestsCall.
				if (response != null && AppUtils.hasElements(response.getResponceData()))
					Collections.sort(response.getResponceData());
				mRequestsCached = response;
				mRequest = response != null ? response.getResponceData() : null;
				// Ignored requests are removed before showRequests, so subclasses never receive
				// them.
				filterRequests();
				showRequests();
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	};

    /**
     * Callback for the receiving list; as with requests, a failure only stops the spinner.
     */
    private final SurveyRequest.SurveyCallback<D2DReceivingResponse> mReceivingListener = new SurveyRequest.SurveyCallback<D2DReceivingResponse>(mHandler) {
        @Override
        public void getSurveyTaskPerformed(D2DReceivingResponse response) {
            handleReceivingResponse(response);
        }

        @Override public void getSurveyFailed(String error) {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override public void getSurveyFailed(int omniError, Exception exception) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Only a non-empty list is sorted and shown; for example a response whose data list is
        // empty is still cached, but mReceiving becomes null and isReceivingCachedValid stays
        // false, so the next non-forced call fetches again.
        public void handleReceivingResponse(D2DReceivingResponse response) {
            if (isAdded()) {
                List<Receive> receives = null;
                if (response != null && AppUtils.hasElements(response.getResponseData())) {
                    Collections.sort(response.getResponseData());
                    receives = response.getResponseData();
                }
                mReceivingCached = response;
                mReceiving = receives;
                showReceiving();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * Callback for the cancel reasons; when it succeeds it opens the cancel dialog for the request
     * that onCancel(Request) stored just before the fetch.
     */
    SurveyRequest.SurveyCallback<D2DCancelReasonResponse> mCancelListener = new SurveyRequest.SurveyCallback<D2DCancelReasonResponse>(mHandler) {
        @Override
        public void getSurveyTaskPerformed(D2DCancelReasonResponse response) {
            handleCancelReasonResponse(response);
        }

        @Override public void getSurveyFailed(String error) {
            Logger.logMessage("getD2DCancelReasonFailed from AbstractD2DFragment");
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override public void getSurveyFailed(int omniError, Exception exception) {
            Logger.logMessage("getD2DCancelReasonFailed from AbstractD2DFragment");
            swipeRefreshLayout.setRefreshing(false);
        }

        // The reasons are assigned first because showCancelReasonDialog reads mCancelReason to
        // fill its spinner; the dialog targets mSelectedRequest, not anything inside the response.
        public void handleCancelReasonResponse(D2DCancelReasonResponse response) {
            mCancelReasonCached = response;
            mCancelReason = response.getResponseData();
            showCancelReasonDialog(mSelectedRequest);
            swipeRefreshLayout.setRefreshing(false);
        }
    };
	/**
	 * Callback for the block reasons, the same pattern as the cancel listener: cache, assign, then
	 * open the dialog for mSelectedRequest.
	 */
	SurveyRequest.SurveyCallback<D2DBlockReasonResponse> mBlockListener = new SurveyRequest.SurveyCallback<D2DBlockReasonResponse>(mHandler) {
		@Override
		public void getSurveyTaskPerformed(D2DBlockReasonResponse response) {
			handleBlockReasonResponse(response);
		}

		@Override public void getSurveyFailed(String error) {
			Logger.logMessage("getD2DCancelReasonFailed from AbstractD2DFragment");
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override public void getSurveyFailed(int omniError, Exception exception) {
			Logger.logMessage("getD2DCancelReasonFailed from AbstractD2DFragment");
			swipeRefreshLayout.setRefreshing(false);
		}

		// mBlockReason must be set before showBlockReasonDialog, which passes it to the dialog's
		// spinner.
		public void handleBlockReasonResponse(D2DBlockReasonResponse response) {
			mBlockReasonCached = response;
			mBlockReason = response.getResponseData();
			showBlockReasonDialog(mSelectedRequest);
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Callback for removing a block from a request.
	 */
	SurveyRequest.SurveyCallback<D2DRemoveBlockResponse> mUnBlockListener = new SurveyRequest.SurveyCallback<D2DRemoveBlockResponse>(mHandler) {
		@Override
		public void getSurveyTaskPerformed(D2DRemoveBlockResponse response) {
			handleRemoveBlockResponse(response);
		}

		@Override public void getSurveyFailed(String error) {
			Logger.logMessage("getD2DRemoveBlockReasonFailed from AbstractD2DFragment");
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override public void getSurveyFailed(int omniError, Exception exception) {
			Logger.logMessage("getD2DRemoveBlockReasonFailed from AbstractD2DFragment");
			swipeRefreshLayout.setRefreshing(false);
		}

		// On success a forced requests reload follows, and its own callback stops the spinner; on
		// any other status the server's error text is shown under a warning title and the spinner
		// is stopped here.
		public void handleRemoveBlockResponse(D2DRemoveBlockResponse response) {
			mRemoveBlockCached = response;
			mUnBlockReason = response.getResponseData();
			if (response.getResponseStatus().equals(STATUS_SUCCESS)) {
				performRequestsCall(true, null, null);
			} else {
				String title = getString(R.string.warning);
				mBridge.showGenericErrorDialog(title, response.getErrorDesc());
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	};

	/**
	 * Callback for the credit information of a request; the response is not reused later, since
	 * performGetRequestInfo always calls the server.
	 */
	private SurveyRequest.SurveyCallback<D2DGetRequestInfoResponse> mRequestInfoListener = new SurveyRequest.SurveyCallback<D2DGetRequestInfoResponse>(mHandler) {
		@Override
		public void getSurveyTaskPerformed(D2DGetRequestInfoResponse response) {
			handleRequestInfoResponse(response);
		}

		@Override public void getSurveyFailed(String error) {
			Logger.logMessage("getD2DRequestInfoReasonFailed from AbstractD2DFragment " + error);
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override public void getSurveyFailed(int omniError, Exception exception) {
			Logger.logMessage("getD2DRequestInfoFailed from AbstractD2DFragment " + omniError);
			swipeRefreshLayout.setRefreshing(false);
		}

		// The spinner is stopped before the credit dialog is built, so the dialog does not appear
		// over a running refresh indicator.
		public void handleRequestInfoResponse(D2DGetRequestInfoResponse response) {
			mRequestInfoCached = response;
			swipeRefreshLayout.setRefreshing(false);
			showCreditDialog(response);
		}
	};

	/**
	 * Callback for recreating a shipping label for one order.
	 */
	private SurveyRequest.SurveyCallback<D2DRecreateLabelResponse> mRecreateLabelListener = new SurveyRequest.SurveyCallback<D2DRecreateLabelResponse>(mHandler) {
		@Override
		public void getSurveyTaskPerformed(D2DRecreateLabelResponse d2DRecreateLabelResponse) {
			handleRecreateLabelResponse(d2DRecreateLabelResponse);
		}

		@Override public void getSurveyFailed(String error) {
			swipeRefreshLayout.setRefreshing(false);
		}

		@Override public void getSurveyFailed(int omniError, Exception exception) {
			swipeRefreshLayout.setRefreshing(false);
		}

		// On success the returned shipping documents open ShippingLabelActivity for a result, so
		// coming back triggers the requests reload in onActivityResult; on failure the server's
		// error text is shown. In both cases the spinner is stopped at the end.
		public void handleRecreateLabelResponse(D2DRecreateLabelResponse response) {
			if (response.getResponseStatus().equals(STATUS_SUCCESS))
				startActivityForResult(ShippingLabelActivity.getIntent(getActivity(),
						response.getShippingDocuments(getActivity())), REQUEST_CODE_REFRESH);
			else {
				String title = getString(R.string.warning);
				mBridge.showGenericErrorDialog(title, response.getErrorDesc());
			}
			swipeRefreshLayout.setRefreshing(false);
		}
	};

    /**
     * Like the other cache checks below, a response counts only when it is non-null and its data
     * list has elements, so an empty but successful reply is treated the same as having no cache.
     */
    private boolean isBlockReasonCachedValid() {
		return mBlockReasonCached != null && AppUtils.hasElements(mBlockReasonCached.getResponseData());
	}

	private boolean isRemoveBlockCachedValid() {
		return mRemoveBlockCached != null && AppUtils.hasElements(mRemoveBlockCached.getResponseData());
	}

	private boolean isCancelReasonCachedValid() {
		return mCancelReasonCached != null && AppUtils.hasElements(mCancelReasonCached.getResponseData());
	}

	private boolean isRequestsCachedValid() {
        return mRequestsCached != null && AppUtils.hasElements(mRequestsCached.getResponceData());
    }

    private boolean isReceivingCachedValid() {
        return mReceivingCached != null && AppUtils.hasElements(mReceivingCached.getResponseData());
    }

    /**
     * A forced call or a missing cache goes to the server with the optional status filter filtro
     * and number d2dNumber; otherwise the cached response is replayed synchronously through
     * mRequestListener, which sorts, filters and shows it again. The cached branch ignores filtro
     * and d2dNumber, so a non-forced call with filters still returns the last unfiltered result.
     * For example performRequestsCall(true, null, null) always fetches the full list for the
     * dealer number in the session profile.
     */
    protected void performRequestsCall(boolean forceUpdate, String filtro, String d2dNumber) {
        boolean invalid = !isRequestsCachedValid();
        if (forceUpdate || invalid) {
            // Setting the spinner is posted to the view's message queue rather than done directly,
            // and it is only switched on if it is not already refreshing.
            swipeRefreshLayout.post(() -> {
                if(!swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);
            });
            ApiClientFactory.getInstance()
                    .enqueueD2DRequest(mRequestListener, getDealerPortalNumber(), filtro,
                            d2dNumber);
        } else {
            // On the cached path nothing is loading, so a spinner left on by the user's swipe is
            // switched off before the replay.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            mRequestListener.getSurveyTaskPerformed(mRequestsCached);
        }
    }

    /**
     * Same decision as performRequestsCall for the receiving list: forced or invalid cache fetches
     * with the filters, otherwise the cached response is replayed and the filters are ignored.
     */
    protected void performReceivingCall(boolean forceUpdate, String filtro, String number) {
        boolean invalid = !isReceivingCachedValid();
        if (forceUpdate || invalid) {
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
            ApiClientFactory.getInstance().enqueueD2DReceiving(mReceivingListener, getDealerPortalNumber(), filtro, number);
        } else
            mReceivingListener.getSurveyTaskPerformed(mReceivingCached);
    }

	/**
	 * Works only on the first shipping dealer of the request and only when that dealer has at
	 * least one order; otherwise it returns without a call and without starting the spinner. The
	 * payload carries just the one order passed in, wrapped in a new list together with the
	 * dealer's code, division and territory.
	 */
	public void performRecreateLabel(Request request, Order order) {
		ShippingDealer shippingDealer = getShippingDealer(request);
		if (shippingDealer != null) {
            List<Order> oriOrderList = shippingDealer.getOrderList();
            if(oriOrderList != null && !oriOrderList.isEmpty()) {
                swipeRefreshLayout.setRefreshing(true);
                List<Order> orderList = new ArrayList<>();
                orderList.add(order);
                DealerWithOrder dealerWithOrder = new DealerWithOrder(shippingDealer.getGpsDealerCode(), shippingDealer.getDivision(), shippingDealer.getTerritory(), orderList);
                ApiClientFactory.getInstance().enqueueRecreateLabel(request.getRequestNumber(), dealerWithOrder, mRecreateLabelListener);
            }
		}
	}

	/**
	 * Returns the first shipping dealer, or null for a null request or an empty dealer list; every
	 * dealer-based action in this class goes through it and does nothing when it returns null.
	 */
	private ShippingDealer getShippingDealer(Request request) {
		if(request == null || AppUtils.isListEmpty(request.getShippingDealers())) return null;
		return request.getShippingDealers().get(0);
	}

	/**
	 * Uses the cached block reasons unless forced or the cache is empty; the reasons are requested
	 * for the dealer number taken from the session profile.
	 */
	protected void performBlockReason(boolean forceUpdate) {
		boolean invalid = !isBlockReasonCachedValid();
		if (forceUpdate || invalid) {
			swipeRefreshLayout.setRefreshing(true);
			ApiClientFactory.getInstance().enqueueBlockReasons(mBlockListener, getDealerPortalNumber());
		} else {
			mBlockListener.getSurveyTaskPerformed(mBlockReasonCached);
		}
	}

	/**
	 * Builds the dealer identity from the request's first shipping dealer and sends it with the
	 * request's part. Clearing mRemoveBlockCached first makes the following validity check fail,
	 * so each unblock is sent to the server rather than answered from an earlier reply.
	 */
	public void performRemoveBlock(Request request) {
		ShippingDealer shippingDealer = getShippingDealer(request);
		if (shippingDealer != null) {
			BaseDealer baseDealer = new BaseDealer();
			baseDealer.setDivision(shippingDealer.getDivision());
			baseDealer.setGpsDealerCode(shippingDealer.getGpsDealerCode());
			baseDealer.setTerritory(shippingDealer.getTerritory());
			mRemoveBlockCached = null;
			if (!isRemoveBlockCachedValid()) {
				swipeRefreshLayout.setRefreshing(true);
				ApiClientFactory.getInstance()
						.enqueueRemoveBlock(baseDealer, request.getPart(), mUnBlockListener);
			} else {
				mUnBlockListener.getSurveyTaskPerformed(mRemoveBlockCached);
			}
		}
	}

	/**
	 * Unlike the block reasons, the cancel-reason request carries no dealer number, so one cached
	 * list serves every request.
	 */
	protected void performCancelReason(boolean forceUpdate) {
		boolean invalid = !isCancelReasonCachedValid();
		if (forceUpdate || invalid) {
			swipeRefreshLayout.setRefreshing(true);
			ApiClientFactory.getInstance().enqueueCancelReasons(mCancelListener);
		} else {
			mCancelListener.getSurveyTaskPerformed(mCancelReasonCached);
		}
	}

    /**
     * Has no cache: every call starts the spinner and asks the server; the reply is shown by the
     * credit dialog in mRequestInfoListener.
     */
    public void performGetRequestInfo(long requestNumber, ShippingDealer shippingDealer) {
	    swipeRefreshLayout.setRefreshing(true);
        ApiClientFactory.getInstance().enqueueRequestInfo(requestNumber, shippingDealer, mRequestInfoListener);
	}

	/**
	 * Clears any previous search text each time the fragment resumes, so a stale number is not
	 * shown in the search box.
	 */
	@Override public void onResume() {
		super.onResume();
		if(mSearchEditText != null)
			mSearchEditText.setText("");
	}

	/**
	 * The layout is inflated without attaching it to the container; the fragment manager attaches
	 * it. getArguments is dereferenced without a check, so this fragment must be created with an
	 * arguments bundle.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_d2d, container, false);

        mHeader = mView.findViewById(R.id.header_d2d);
		mHeaderTitle = mHeader.findViewById(R.id.d2d_text_header);
		mTitleBody = mView.findViewById(R.id.title_body_d2d);
		mSearchEditText = mView.findViewById(R.id.search_box);
		mSearchButton = mView.findViewById(R.id.d2d_search_button);
		mHeaderList =  mView.findViewById(R.id.header_list_equipments);
		mRecyclerView = mView.findViewById(R.id.recycler_view);
		mReceivingLabel = mView.findViewById(R.id.d2d_receiving_label);
		mRequestsLabel = mView.findViewById(R.id.d2d_requests_label);
		mSlashLabel = mView.findViewById(R.id.d2d_slash_label);
		mSearchPopup = mView.findViewById(R.id.container_search_popup);

		// The search popup icon is optional in the layout and is wired only when present; the
		// search button, header list and recycler view are used without null checks, so the layout
		// must contain them.
		mShowSearchPopup = mView.findViewById(R.id.img_show_search);
		if (mShowSearchPopup != null)
			mShowSearchPopup.setOnClickListener(getButtonSearchOnClickListener());

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(layoutManager);

		// The search runs only for non-empty text and is handed to the subclass through
		// performNumberFilter together with the current tab status.
		mSearchButton.setOnClickListener(v -> { if(mSearchEditText != null && AppUtils.isNotEmpty(mSearchEditText.getText().toString()))
            performNumberFilter(mSearchEditText.getText().toString());
        });
		// Looked up after the other views but before any network call, since the first load starts
		// only in onViewCreated.
		swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
		mStatus = getArguments().getString(STATUS_KEY, REQUESTS_STATUS);
		return mView;
	}

	/**
	 * Toggles the search popup: closing it hides the keyboard using the edit text's window token,
	 * and opening it focuses the edit text first so the keyboard that is shown is attached to it.
	 */
	protected View.OnClickListener getButtonSearchOnClickListener() {
		return v -> {
			if (popupSearchShowed) {
				mSearchPopup.setVisibility(View.GONE);
				popupSearchShowed = false;
				AppUtils.hideKeyboard(mContext, mSearchEditText.getWindowToken());
			} else {
				mSearchPopup.setVisibility(View.VISIBLE);
				popupSearchShowed = true;
				mSearchEditText.requestFocus();
				AppUtils.showKeyboard(mContext, mSearchEditText);
			}
		};
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	/**
	 * Runs after onCreateView, so every view field is already bound. The refresh listener and the
	 * first call to update share one path, which means the first load is always forced and never
	 * comes from a cache.
	 */
	void initView() {
		//header color
		mHeader.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
		//button color
		if (mSearchButton instanceof CustomButton)
			GUIManager.setBackgroundCustomShape(mSearchButton, mContext);
		if (mTitleBody != null)
			mTitleBody.setTextColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
		mHeaderList.setBridge(mBridge);
		swipeRefreshLayout.setOnRefreshListener(this::update);
		update();
		if(mSlashLabel != null)
			mSlashLabel.setTextColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
	}

	/**
	 * Always forced and always without a status filter, so a pull to refresh loads every status
	 * while still passing the current number filter.
	 */
	private void update() {
        if (mStatus.equals(REQUESTS_STATUS))
            performRequestsCall(true, null, filterD2DNumber);
        else
            performReceivingCall(true, null, filterD2DNumber);
    }

	/**
	 * Returns the callback that D2DHeader uses for a status choice. A value of -1 clears the
	 * status filter; any other value is used as an index into the enum of the current tab, whose
	 * name is sent as the filter. For example index 2 on the receiving tab sends COMPLETE, and
	 * index 4 on the requests tab sends BLOCKED; an index outside the enum throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected D2DHeader.D2DStatusFilter getOnFilterDarStatus() {
		if (mStatus.equals(RECEIVING_STATUS)) {
			return filterD2DStatus -> {
				String status;
				if (filterD2DStatus != -1) {
					isFilteringD2DStatus = true;
					this.filterD2DStatus = filterD2DStatus;
					status = ReceivingStatus.values()[filterD2DStatus].toString();
				} else {
					isFilteringD2DStatus = false;
					status = null;
				}
				performReceivingCall(true, status, filterD2DNumber);
			};

		} else {
			return filterD2DStatus -> {
				String status;
				if (filterD2DStatus != -1) {
					isFilteringD2DStatus = true;
					this.filterD2DStatus = filterD2DStatus;
					status = RequestStatus.values()[filterD2DStatus].toString();
				} else {
					isFilteringD2DStatus = false;
					status = null;
				}
				performRequestsCall(true, status, filterD2DNumber);
			};
		}
	}

	/**
	 * Filter state shared with subclasses; filterD2DStatus keeps the last chosen index even after
	 * the filter is cleared, and filterD2DNumber is passed to every refresh.
	 */
	protected boolean isFilteringD2DStatus  = false;
	protected int     filterD2DStatus       = 0;
	protected boolean isFilteringD2DNumber  = false;
	protected String  filterD2DNumber  = null;

	/**
	 * The number search is handed to the subclass together with the current tab status.
	 */
	private void performNumberFilter(String number) {
	    showD2dSearchResult(mStatus, number);
    }

	/**
	 * Subclasses perform the search for a number on the given tab.
	 */
	protected abstract void showD2dSearchResult(String status, String number);

	/**
	 * Subclasses show the detail dialog for a tapped request, for example with
	 * showRequestStatusNewDialog or showRequestStatusAcceptedDialog.
	 */
	protected abstract void showRequestSelectedDialog(Request request);

	/**
	 * Called after each requests response, fresh or cached, with mRequest already sorted and
	 * filtered; mRequest may be null.
	 */
	protected abstract void showRequests();

	protected abstract void showReceiveSelectedDialog(Receive receive);

	/**
	 * Called after each receiving response with mReceiving sorted, or null when the response had
	 * no elements.
	 */
	protected abstract void showReceiving();

	/**
	 * The header and footer settings are undone before the parent detaches, while mBridge can
	 * still be used.
	 */
	@Override public void onDetach() {
		mBridge.unregisterHeaderHomePressedConsumer();
		mBridge.forceShowFooter(false);
		super.onDetach();
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// Drops requests that were ignored from the displayed list
	private void filterRequests() {
		// Stepping i back after a removal re-checks the element that shifted into the freed slot.
		// For example with IGNORED, IGNORED, NEW: index 0 is removed and i returns to 0, the
		// second IGNORED is removed the same way, and NEW is then kept. Each request must have a
		// non-null status, since equals is called on it.
		if (AppUtils.hasElements(mRequest)) {
			for (int i = 0; i < mRequest.size(); i++) {
				if (mRequest.get(i).getStatus().equals(STATUS_IGNORED)) {
					mRequest.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * The receive itself is not used; only the informational cancel dialog is shown.
	 */
	@Override public void onCancel(Receive receive) {
		showCancelReceiveDialog();
	}

	@Override public void onTrack(Receive receive) {
		performTrackRequest(receive);
	}

	@Override
	public void onAck(Receive receive) {
		showPickUpConfirmationDialog(receive);
	}

	/**
	 * Reloads the list of the current tab through update, so the refresh is always forced.
	 */
	@Override public void onRefresh(Receive receive) {
		update();
	}

	@Override public void onItemSelected(Receive receive) {
		showReceiveSelectedDialog(receive);
	}

	/**
	 * The request is stored before the reasons are fetched because the cancel dialog opened by the
	 * reason callback, and later onCancel(Request, Reason), both read mSelectedRequest.
	 */
	@Override public void onCancel(Request request) {
		mSelectedRequest = request;
		performCancelReason(false);
	}

	/**
	 * onIgnore() reads mSelectedRequest when the user confirms, so the request must be stored
	 * before the dialog appears.
	 */
	@Override public void onIgnore(Request request) {
		mSelectedRequest = request;
		showIgnoreDialog();
	}

	/**
	 * Same order as onCancel: store the request, then fetch or replay the block reasons, which
	 * opens the block dialog.
	 */
	@Override public void onBlock(final Request request) {
		mSelectedRequest = request;
		performBlockReason(false);
	}

	/**
	 * Unblocking needs no dialog; the request goes straight to performRemoveBlock.
	 */
	@Override public void onUnBlock(final Request request) {
		mSelectedRequest = request;
		performRemoveBlock(request);
	}

	/**
	 * The pickup path started from the accept dialog ends in onPickup, which reads
	 * mSelectedRequest, so it is stored here.
	 */
	@Override public void onAccept(final Request request) {
		mSelectedRequest = request;
		showAcceptDialog(request);
	}

	/**
	 * Opens the shipment dialog in recreate-label mode for the stored request.
	 */
	@Override public void onLabel(Request request) {
		mSelectedRequest = request;
		showShipmentDialog(request, true);
	}

    /**
     * Requests without a shipping dealer are skipped, and no spinner or dialog appears for them.
     */
    @Override
    public void onCredit(Request request) {
	    ShippingDealer shippingDealer = getShippingDealer(request);
	    if(shippingDealer != null)
            performGetRequestInfo(request.getRequestNumber(), shippingDealer);
    }

	/**
	 * Opens the carrier page in whatever app handles ACTION_VIEW for the parsed URL; startActivity
	 * throws ActivityNotFoundException when no app can handle it.
	 */
	@Override public void onGoToCarrier(String carrierUrl) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(carrierUrl));
		startActivity(browserIntent);
	}

	@Override public void onItemSelected(Request request) {
		showRequestSelectedDialog(request);
	}

	/**
	 * Informational dialog with a single OK button; it has no receive attached and no close
	 * button.
	 */
	void showCancelReceiveDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_1_call)
				.withCloseButtonActive(false)
				.withHeaderTitleResId(R.string.d2d_dialog_label_cancel_receive_title)
				.withLabelResourceId(R.string.d2d_dialog_label_cancel_receive_header)
				.withCenterButtonAction(
						R.id.btn_center,
						getResources().getString(R.string.ok_upper_case),
						-1, 0)
				.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * The left button has no action, the center button moves to the pickup dialog and the right
	 * button to the shipment dialog. Both of those dialogs offer a cancel button that reopens this
	 * one.
	 */
	void showAcceptDialog(Request request) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_3)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_shipment_title)
				.withLabelResourceId(R.string.d2d_dialog_label_shipment)
				.withLeftButton(R.id.btn_left,
						getResources().getString(R.string.d2d_action_cancel),
						R.drawable.d2d_grey_button, null)
				.withCenterButton(R.id.btn_center,
						getResources().getString(R.string.d2d_action_pickup), -1,
						v -> showPickupDialog(request))
				.withRightButton(R.id.btn_right,
						getResources().getString(R.string.d2d_action_shipment), -1,
						v -> showShipmentDialog(request, false));

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * In normal mode the left button returns to the accept dialog; in recreate-label mode the
	 * dialog is opened straight from a row, so the left button instead sends an action code
	 * through the dialog listener. The right button sends a different action code in each mode,
	 * and the center button's code is the same in both.
	 */
	protected void showShipmentDialog(Request request, boolean isRecreateLabel) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(com.evvolio.mobiledealerconnect.common.R.layout.dialog_d2d_body_list)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_3)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_create_shipment_title)
				.withRequest(request)
				.withD2DDialogListener(this)
				.withCenterButtonAction(R.id.btn_center,
						getResources().getString(R.string.d2d_action_add_box), -1,
						12);
		builder.setIsRecreateLabel(isRecreateLabel);

		// The mode is stored on the builder before the buttons are chosen, so the dialog knows it
		// as well.
		if (!isRecreateLabel) {
			builder.withLeftButton(R.id.btn_left,
					getResources().getString(R.string.d2d_action_cancel),
							R.drawable.d2d_grey_button,
							v -> showAcceptDialog(request))
					.withRightButtonAction(R.id.btn_right,
							getResources().getString(R.string.d2d_action_createlabel), -1,
							6);
		} else {
			builder.withRightButtonAction(R.id.btn_right,
					getResources().getString(R.string.d2d_action_createlabel), -1,
					15);
			builder.withLeftButtonAction(R.id.btn_left,
					getResources().getString(R.string.d2d_action_cancel),
					R.drawable.d2d_grey_button,
					0);
		}
		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}
	
	/**
	 * The request is passed to the dialog, and the reason spinner id is set; the spinner content
	 * is not filled here.
	 */
	protected void showPickupDialog(Request request) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_label_and_spinner)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_shipment_title)
				.withLabelResourceId(R.string.d2d_dialog_label_pickup)
				.withLeftButton(R.id.btn_left,
						getResources().getString(R.string.d2d_action_cancel),
						R.drawable.d2d_grey_button, v -> showAcceptDialog(request))
				.withRightButtonAction(R.id.btn_right,
						getResources().getString(R.string.ok_upper_case), -1,
						8)
				.withRequest(request)
				.withD2DDialogListener(this)
				.withSpinnerRightId(R.id.reason_spinner);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * Shown after a successful pickup call; it has no close button, so the OK button is the only
	 * way out through the listener.
	 */
	void showPickupPerformedDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_1)
				.withCloseButtonActive(false)
				.withHeaderTitleResId(R.string.d2d_dialog_label_pickup_title)
				.withLabelResourceId(R.string.d2d_dialog_label_pickup_header)
				.withCenterButtonAction(
						R.id.btn_center,
						getResources().getString(R.string.ok_upper_case),
						-1, 9)
				.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * The spinner is filled from mCancelReason, so this must run after mCancelListener has stored
	 * the reasons, as it does.
	 */
	protected void showCancelReasonDialog(Request request) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_label_and_spinner)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_cancel_title)
				.withLabelResourceId(R.string.d2d_dialog_label_cancel_header)
				.withLabelDescResourceId(R.string.d2d_dialog_label_cancel_desc)
				.withLeftButton(R.id.btn_left,
						getResources().getString(R.string.d2d_action_cancel),
						R.drawable.d2d_grey_button, null)
				.withRightButtonAction(R.id.btn_right,
						getResources().getString(R.string.ok_upper_case), -1,
						11)
				.withRequest(request)
				.withSpinnerRightId(R.id.reason_spinner)
				.withObjectArraySpinnerRight(mCancelReason)
				.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * Same layout as the cancel dialog, with the block texts and mBlockReason as the spinner
	 * content.
	 */
	protected void showBlockReasonDialog(Request request) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_label_and_spinner)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_title_attention)
				.withLabelResourceId(R.string.d2d_dialog_label_block_header)
				.withLabelDescResourceId(R.string.d2d_dialog_label_block_desc)
				.withLeftButton(R.id.btn_left,
						getResources().getString(R.string.d2d_action_cancel),
						R.drawable.d2d_grey_button, null)
				.withRightButtonAction(R.id.btn_right,
						getResources().getString(R.string.ok_upper_case), -1,
						2)
				.withRequest(request)
				.withSpinnerRightId(R.id.reason_spinner)
				.withObjectArraySpinnerRight(mBlockReason)
				.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * No request is attached to this dialog; the confirmation reaches onIgnore(), which works on
	 * mSelectedRequest.
	 */
	void showIgnoreDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_title_attention)
				.withLabelResourceId(R.string.d2d_dialog_label_ignore_header)
				.withLeftButton(R.id.btn_left,
						getResources().getString(
								R.string.d2d_action_cancel),
								R.drawable.d2d_grey_button,
						null)
				.withRightButtonAction(R.id.btn_right,
						getResources().getString(R.string.ok_upper_case),
						-1, 4)
				.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

    /**
     * The whole request-info response is handed to the dialog's credit layout, which displays it.
     */
    private void showCreditDialog(D2DGetRequestInfoResponse response) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_credit_layout)
			   .withButtonsLayoutResource(R.layout.dialog_custom_buttons_1)
			   .withCloseButtonActive(true)
			   .withCreditResponse(response)
			   .withHeaderTitleResId(R.string.d2d_dialog_label_title_credit)
			   .withLabelResourceId(R.string.d2d_dialog_label_ignore_header)
			   .withCenterButtonAction(R.id.btn_center,
									   getResources().getString(R.string.ok_upper_case), -1,
									   0)
				   .withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

    /**
     * An empty map gives a not-available message with a plain OK button; otherwise the dialog
     * shows the go-to-carrier button and receives the map of shipment numbers to tracking links.
     */
    private void showTrackingDialog(HashMap<String, String> shipments) {
	    CustomDialog.Builder builder = new CustomDialog.Builder()
		.withBodyLayoutResource(R.layout.dialog_custom_body_label)
		.withButtonsLayoutResource(R.layout.dialog_custom_buttons_1)
		.withCloseButtonActive(true)
		.withHeaderTitleResId(R.string.d2d_dialog_label_tracking_confirmation);

	    if(shipments.isEmpty()) {
            builder.withLabelResourceId(R.string.d2d_dialog_label_tracking_not_available);
            builder.withCenterButtonAction(R.id.btn_center,
                                           getResources().getString(R.string.ok_upper_case), -1,
                                           0);
        } else {
            builder.withLabelResourceId(R.string.d2d_dialog_label_tracking);
	        builder.withCenterButtonAction(R.id.btn_center,
		                               getResources().getString(R.string.go_to_carrier), -1,
		                               13).withValueMap(shipments);
        }
		builder.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * Attaches the receive so the confirmation sent back through the listener can refer to it.
	 */
	public void showPickUpConfirmationDialog(Receive receive) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_custom_body_label)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_1)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_pickup_confirmation)
				.withReceive(receive)
				.withLabelResourceId(R.string.d2d_dialog_label_pickup_confirmation_body)
				.withCenterButtonAction(
						R.id.btn_center,
						getResources().getString(R.string.ok_upper_case),
						-1, 14)
				.withD2DDialogListener(this);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * The declaration order is the index order used by getOnFilterDarStatus, so reordering or
	 * inserting constants changes which status a given filter index sends.
	 */
	private enum ReceivingStatus {NEW, INPROCESS, COMPLETE, BOCANCELLED}

	/**
	 * Index order for the requests status filter, with the same ordering rule as the receiving
	 * enum.
	 */
	private enum RequestStatus {NEW, ACCEPTED, SHIPPED, FULFILLED, BLOCKED, BOCANCELLED, PICKUP, EXPIRED, CANCELLED, IGNORED}

	/**
	 * Called from the shipment dialog in recreate mode with the chosen order; sends only that
	 * order.
	 */
	@Override
	public void onLabel(Request request, Order order) {
		performRecreateLabel(request, order);
	}

	@Override
	public void onAcknowledge(Receive receive) {
		performAckRequest(receive);
	}

	/**
	 * Works on the request passed in, not on mSelectedRequest. The payload is one dealer, the
	 * request's first shipping dealer, carrying only the chosen order. On success the shipping
	 * documents open ShippingLabelActivity for a result, so returning reloads the requests list.
	 */
	@Override
	public void onAccept(Request request, final Order order) {
		List<Order> orders = new ArrayList<>();
		orders.add(order);
        ShippingDealer shippingDealer = getShippingDealer(request);
        if (shippingDealer != null) {
            BaseAcceptDealer acceptDealer = new BaseAcceptDealer();
            acceptDealer.setOrderList(orders);
            acceptDealer.setDivision(shippingDealer.getDivision());
            acceptDealer.setGpsDealerCode(shippingDealer.getGpsDealerCode());
            acceptDealer.setTerritory(shippingDealer.getTerritory());
            List<BaseAcceptDealer> acceptDealers = new ArrayList<>();
            acceptDealers.add(acceptDealer);
            swipeRefreshLayout.setRefreshing(true);
            ApiClientFactory.getInstance().enqueueAcceptShipments(new SurveyRequest.SurveyCallback<D2DAcceptShipmentResponse>(mHandler) {
                @Override
                public void getSurveyTaskPerformed(D2DAcceptShipmentResponse response) {
                    handleAcceptShipmentResponse(response);
                }

                @Override public void getSurveyFailed(String error) {
                    swipeRefreshLayout.setRefreshing(false);
                    String title = getString(R.string.warning);
                    mBridge.showGenericErrorDialog(title, error);
                }

                @Override public void getSurveyFailed(int omniError, Exception exception) {
                    swipeRefreshLayout.setRefreshing(false);
                    String title = getString(R.string.warning);
                    // The numeric error is looked up as a string resource id; getString throws
                    // Resources.NotFoundException if it is not one.
                    String errorText = getString(omniError);
                    mBridge.showGenericErrorDialog(title, errorText);
                }

                public void handleAcceptShipmentResponse(D2DAcceptShipmentResponse response) {
                    if (response.getResponseStatus().equals(STATUS_SUCCESS)) {
                        Intent intent = ShippingLabelActivity.getIntent(getActivity(),
                                response.getShippingDocuments(getActivity()));
                        startActivityForResult(intent, REQUEST_CODE_REFRESH);
                    } else {
                        String title = getString(R.string.warning);
                        mBridge.showGenericErrorDialog(title, response.getErrorDesc());
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, acceptDealers, request.getRequestNumber());
        }
	}

	/**
	 * Uses mSelectedRequest set earlier by onAccept(Request) or onLabel, since the pickup dialog
	 * only passes back the order. The payload is the same single-dealer, single-order shape as
	 * onAccept.
	 */
	@Override
	public void onPickup(final Order order) {
		List<Order> orders = new ArrayList<>();
		orders.add(order);
        ShippingDealer shippingDealer = getShippingDealer(mSelectedRequest);
        if (shippingDealer != null) {
            BaseAcceptDealer acceptDealer = new BaseAcceptDealer();
            acceptDealer.setOrderList(orders);
            acceptDealer.setDivision(shippingDealer.getDivision());
            acceptDealer.setGpsDealerCode(shippingDealer.getGpsDealerCode());
            acceptDealer.setTerritory(shippingDealer.getTerritory());
            List<BaseAcceptDealer> acceptDealers = new ArrayList<>();
            acceptDealers.add(acceptDealer);
            swipeRefreshLayout.setRefreshing(true);
            ApiClientFactory.getInstance().enqueueAcceptDealers(new SurveyRequest.SurveyCallback<D2DResponse>(mHandler) {
                @Override
                public void getSurveyTaskPerformed(D2DResponse response) {
                    handlePickupResponse(response);
                }

                @Override public void getSurveyFailed(String error) {
                    swipeRefreshLayout.setRefreshing(false);
                    String title = getString(R.string.warning);
                    mBridge.showGenericErrorDialog(title, error);
                }

                @Override public void getSurveyFailed(int omniError, Exception exception) {
                    swipeRefreshLayout.setRefreshing(false);
                    String title = getString(R.string.warning);
                    String errorText = getString(omniError);
                    mBridge.showGenericErrorDialog(title, errorText);
                }

                // On success only the confirmation dialog is shown here; onPickupPerformed below
                // forces the requests reload. On failure the spinner is stopped and the server's
                // error text is shown.
                public void handlePickupResponse(D2DResponse response) {
                    // Comparing with the literal first keeps a null status from throwing.
                    if ("success".equals(response.getResponseStatus()))
                        showPickupPerformedDialog();
                    else {
                        swipeRefreshLayout.setRefreshing(false);
                        String title = getString(R.string.warning);
                        mBridge.showGenericErrorDialog(title, response.getErrorDesc());
                    }
                }
            }, acceptDealers, mSelectedRequest.getRequestNumber());
        }
	}

	/**
	 * Forces a requests reload with no filters.
	 */
	@Override
	public void onPickupPerformed() {
		performRequestsCall(true, null, null);
	}

	/**
	 * The reason comes from the dialog, but the dealer and request number come from
	 * mSelectedRequest, not from the request argument. Unlike accept, the dealer's whole order
	 * list is sent, along with the reason code.
	 */
	@Override
	public void onCancel(Request request, Reason reason) {
		ShippingDealer shippingDealer = getShippingDealer(mSelectedRequest);
		if (shippingDealer != null) {
			swipeRefreshLayout.setRefreshing(true);
			List<Order> orderList = shippingDealer.getOrderList();
			DealerWithOrder dealerWithOrder = new DealerWithOrder(shippingDealer.getGpsDealerCode(), shippingDealer.getDivision(), shippingDealer.getTerritory(), orderList);
			List<DealerWithOrder> dealerWithOrders = new ArrayList<>();
			dealerWithOrders.add(dealerWithOrder);
			ApiClientFactory.getInstance().enqueueDealerOrders(
					new SurveyRequest.SurveyCallback<D2DResponse>(mHandler) {
						@Override
						public void getSurveyTaskPerformed(D2DResponse response) {
							handleCancelResponse(response);
						}

						@Override public void getSurveyFailed(String error) {
							swipeRefreshLayout.setRefreshing(false);
							String title = getString(R.string.warning);
							mBridge.showGenericErrorDialog(title, error);
						}

						@Override public void getSurveyFailed(int omniError, Exception exception) {
							swipeRefreshLayout.setRefreshing(false);
							String title = getString(R.string.warning);
							String errorText = getString(omniError);
							mBridge.showGenericErrorDialog(title, errorText);
						}

						public void handleCancelResponse(D2DResponse response) {
							// Matches the lowercase literal, while the block and ignore handlers
							// match STATUS_SUCCESS.
							if (response.getResponseStatus().equals("success"))
								performRequestsCall(true, null, null);
							else {
                                swipeRefreshLayout.setRefreshing(false);
                                String title = getString(R.string.warning);
                                mBridge.showGenericErrorDialog(title, response.getErrorDesc());
                            }
						}
					}, dealerWithOrders, mSelectedRequest.getRequestNumber(), reason.getReasonCode());
		}
	}

	/**
	 * Sends the first shipping dealer of mSelectedRequest with the chosen reason code; success
	 * forces a requests reload, and that reload's callback stops the spinner.
	 */
	@Override public void onBlock(final Request request, Reason reason) {
        ShippingDealer shippingDealer = getShippingDealer(mSelectedRequest);
        if (shippingDealer != null) {
            swipeRefreshLayout.setRefreshing(true);
            BaseDealer baseDealer = new BaseDealer();
            baseDealer.setDivision(shippingDealer.getDivision());
            baseDealer.setGpsDealerCode(shippingDealer.getGpsDealerCode());
            baseDealer.setTerritory(shippingDealer.getTerritory());
            List<BaseDealer> baseDealers = new ArrayList<>();
            baseDealers.add(baseDealer);
            ApiClientFactory.getInstance().enqueueDealerUpdate(
                    new SurveyRequest.SurveyCallback<D2DResponse>(mHandler) {
                        @Override
                        public void getSurveyTaskPerformed(D2DResponse response) {
                            handleBlockResponse(response);
                        }

                        @Override public void getSurveyFailed(String error) {
                            swipeRefreshLayout.setRefreshing(false);
                            String title = getString(R.string.warning);
                            mBridge.showGenericErrorDialog(title, error);
                        }

                        @Override public void getSurveyFailed(int omniError, Exception exception) {
                            swipeRefreshLayout.setRefreshing(false);
                            String title = getString(R.string.warning);
                            String errorText = getString(omniError);
                            mBridge.showGenericErrorDialog(title, errorText);
                        }

                        public void handleBlockResponse(D2DResponse response) {
                            if (response.getResponseStatus().equals(STATUS_SUCCESS))
                                performRequestsCall(true, null, null);
                            else {
                                swipeRefreshLayout.setRefreshing(false);
                                String title = getString(R.string.warning);
                                mBridge.showGenericErrorDialog(title, response.getErrorDesc());
                            }
                        }
                    }, baseDealers, mSelectedRequest.getRequestNumber(), reason.getReasonCode());
        }
	}

	/**
	 * Same as onBlock but sent with no reason; the dealer and the request number again come from
	 * mSelectedRequest.
	 */
	@Override
	public void onIgnore() {
        ShippingDealer shippingDealer = getShippingDealer(mSelectedRequest);
        if (shippingDealer != null) {
            swipeRefreshLayout.setRefreshing(true);
            BaseDealer baseDealer = new BaseDealer();
            baseDealer.setDivision(shippingDealer.getDivision());
            baseDealer.setGpsDealerCode(shippingDealer.getGpsDealerCode());
            baseDealer.setTerritory(shippingDealer.getTerritory());
            List<BaseDealer> baseDealers = new ArrayList<>();
            baseDealers.add(baseDealer);
            ApiClientFactory.getInstance().enqueueDealers(
                    new SurveyRequest.SurveyCallback<D2DResponse>(mHandler) {
                        @Override
                        public void getSurveyTaskPerformed(D2DResponse response) {
                            handleIgnoreResponse(response);
                        }

                        @Override public void getSurveyFailed(String error) {
                            swipeRefreshLayout.setRefreshing(false);
                            String title = getString(R.string.warning);
                            mBridge.showGenericErrorDialog(title, error);
                        }

                        @Override public void getSurveyFailed(int omniError, Exception exception) {
                            swipeRefreshLayout.setRefreshing(false);
                            String title = getString(R.string.warning);
                            String errorText = getString(omniError);
                            mBridge.showGenericErrorDialog(title, errorText);
                        }

                        public void handleIgnoreResponse(D2DResponse response) {
                            if (response.getResponseStatus().equals(STATUS_SUCCESS))
                                performRequestsCall(true, null, null);
                            else {
                                swipeRefreshLayout.setRefreshing(false);
                                String title = getString(R.string.warning);
                                mBridge.showGenericErrorDialog(title, response.getErrorDesc());
                            }
                        }
                    }, baseDealers, mSelectedRequest.getRequestNumber());
        }
	}

	/**
	 * Digits-only text can still be too large for an int, so parseInt is tried as a second check.
	 * For example 12345 passes, 12a fails the first check, and 99999999999 passes the digit check
	 * but overflows, throws NumberFormatException and returns false.
	 */
	protected final boolean checkD2DNumber(String d2dNumber) {
		if (!TextUtils.isDigitsOnly(d2dNumber))
			return false;
		try {
			Integer.parseInt(d2dNumber);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The receive's request number is a string and is parsed as a long, which throws
	 * NumberFormatException if it is not numeric. The dealer sent is the receiving dealer, which
	 * must be non-null.
	 */
	public void performTrackRequest(Receive request) {
		swipeRefreshLayout.setRefreshing(true);
		long requestNumber = Long.parseLong(request.getRequestNumber());

		ShippingDealer receivingDealer = request.getReceivingDealer();
		BaseDealer baseDealer = new BaseDealer();
		baseDealer.setTerritory(receivingDealer.getTerritory());
		baseDealer.setGpsDealerCode(receivingDealer.getGpsDealerCode());
		baseDealer.setDivision(receivingDealer.getDivision());
		ApiClientFactory.getInstance().enqueueTrack(requestNumber, baseDealer, new SurveyRequest.SurveyCallback<D2DTrackResponse>(mHandler) {
			@Override
			public void getSurveyTaskPerformed(D2DTrackResponse response) {
				handleTrackResponse(response);
			}

			@Override public void getSurveyFailed(String error) {
				swipeRefreshLayout.setRefreshing(false);
                String title = getString(R.string.warning);
                mBridge.showGenericErrorDialog(title, error);
			}

			@Override public void getSurveyFailed(int omniError, Exception exception) {
				swipeRefreshLayout.setRefreshing(false);
				String title = getString(R.string.warning);
				// Here the numeric error is shown as a plain number instead of being looked up as
				// a resource.
				String errorText = "Error code: " + omniError;
				mBridge.showGenericErrorDialog(title, errorText);
			}

			// Collects each shipment that has a tracking URL, keyed by its shipment number, across
			// all dealers and orders; dealers or orders without lists are skipped. Because a
			// HashMap is used, a repeated shipment number keeps the last URL. For example two
			// orders with shipments 100 and 200, where only 200 has a URL, give a one-entry map;
			// if none has a URL the dialog shows the not-available message.
			public void handleTrackResponse(D2DTrackResponse response) {
				if (response.getResponseStatus().equals(STATUS_SUCCESS)) {
					HashMap<String, String> shipments = new HashMap<>();
					// getRequestInfo is dereferenced directly, so a successful track response must
					// carry request info.
					final List<ShippingDealer> shippingDealers = response.getRequestInfo().getShippingDealers();
					if(shippingDealers != null && !shippingDealers.isEmpty()) {
						for (ShippingDealer shippingDealer : shippingDealers) {
							List<Order> orders = shippingDealer.getOrderList();
							if (orders == null || orders.isEmpty()) continue;
							for (Order order : orders) {
								List<Shipment> returnedShipments = order.getShipments();
								if (returnedShipments == null || returnedShipments.isEmpty()) continue;
								for (Shipment shipment : returnedShipments) {
									if (shipment.getTrackURL() != null)
										shipments.put(shipment.getShipmentNumber(), shipment.getTrackURL());
								}
							}
						}
					}
					showTrackingDialog(shipments);
				} else {
					String title = getString(R.string.warning);
					mBridge.showGenericErrorDialog(title, response.getErrorDesc());
				}
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Acknowledges the receive's single pick-up order for its receiving dealer. The request number
	 * must parse as a long, and on success the receiving list, not the requests list, is reloaded
	 * without filters.
	 */
	public void performAckRequest(Receive receive) {
		swipeRefreshLayout.setRefreshing(true);
        ShippingDealer shippingDealer = receive.getReceivingDealer();
        List<Order> orders = new ArrayList<>();
        orders.add(receive.getPickUpOrder());
        DealerWithOrder dealerWithOrder = new DealerWithOrder(shippingDealer.getGpsDealerCode(), shippingDealer.getDivision(), shippingDealer.getTerritory(), orders);
        ApiClientFactory.getInstance().enqueueAcknowledge(Long.parseLong(receive.getRequestNumber()), dealerWithOrder, new SurveyRequest.SurveyCallback<D2DAcknowledgeResponse>(mHandler) {
            @Override
            public void getSurveyTaskPerformed(D2DAcknowledgeResponse response) {
                handleAcknowledgeResponse(response);
            }

            @Override public void getSurveyFailed(String error) {
                swipeRefreshLayout.setRefreshing(false);
                String title = getString(R.string.warning);
                mBridge.showGenericErrorDialog(title, error);
            }

            @Override public void getSurveyFailed(int omniError, Exception exception) {
                swipeRefreshLayout.setRefreshing(false);
                String title = getString(R.string.warning);
                String errorText = "Error code: " + omniError;
                mBridge.showGenericErrorDialog(title, errorText);
            }

            public void handleAcknowledgeResponse(D2DAcknowledgeResponse response) {
                if (response.getResponseStatus().equals(STATUS_SUCCESS))
                    performReceivingCall(true, null, null);
                else {
                    String title = getString(R.string.warning);
                    mBridge.showGenericErrorDialog(title, response.getErrorDesc());
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
	}

	/**
	 * Takes the dealer number from the session's extended profile, which must be loaded before any
	 * list call.
	 */
	private String getDealerPortalNumber() {
        return SessionDataManager.getInstance().getExtendedProfile().dealershipNumber;
    }

	/**
	 * Any return from ShippingLabelActivity reloads the requests list, whatever the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_REFRESH == requestCode) {
			performRequestsCall(true, null, null);
		}
	}

	public void onConfirm(Receive receive) {
	}

	/**
	 * The track response arrives later, so at the moment of the click mDialog still refers to this
	 * dialog and the dismiss closes it; the tracking dialog then replaces it when the reply
	 * arrives.
	 */
	public void showReceiveTrackDialog(final Receive receive) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_receive)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_1)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_tracking_confirmation)
				.withCenterButton(R.id.btn_center,
						getResources().getString(R.string.d2d_action_track),
						GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
								R.drawable.selector_button_ih), v -> {
							performTrackRequest(receive);
                            mDialog.dismiss();
						})
				.withReceive(receive);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * The cancel button calls onCancel(Receive), whose dialog dismisses this one through mDialog
	 * before showing itself.
	 */
	public void showReceiveStatusNewDialog(Receive receive) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_receive)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_1_call)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_shipment_title)
				.withCenterButton(R.id.btn_center,
						getResources().getString(
								R.string.d2d_action_cancel),
						-1,
						v -> onCancel(receive))
				.withReceive(receive);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * Each button passes this request to the adapter-style handler, which first stores it in
	 * mSelectedRequest, so the later confirmation dialogs act on the right row.
	 */
	public void showRequestStatusNewDialog(final Request request) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_request)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_3)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_shipment_title)
				.withLeftButton(R.id.btn_left,
						getResources().getString(R.string.d2d_action_ignore),
						R.drawable.d2d_grey_button,
						v -> onIgnore(request))
				.withCenterButton(R.id.btn_center,
						getResources().getString(R.string.d2d_action_block),
						R.drawable.shape_button_black,
						v -> onBlock(request))
				.withRightButton(R.id.btn_right,
						getResources().getString(R.string.d2d_action_accept), -1,
						v -> onAccept(request))
				.withRequest(request);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	/**
	 * Each button dismisses this dialog before starting its action. Cancel may fetch reasons from
	 * the server before its dialog appears, while label opens the shipment dialog at once.
	 */
	public void showRequestStatusAcceptedDialog(final Request request) {
		CustomDialog.Builder builder = new CustomDialog.Builder();
		builder.withBodyLayoutResource(R.layout.dialog_d2d_body_request)
				.withButtonsLayoutResource(R.layout.dialog_custom_buttons_2)
				.withCloseButtonActive(true)
				.withHeaderTitleResId(R.string.d2d_dialog_label_shipment_title)
				.withLeftButton(R.id.btn_left,
						getResources().getString(R.string.d2d_action_cancel),
						R.drawable.d2d_grey_button,
						v -> {
							mDialog.dismiss();
							onCancel(request);
						})
				.withRightButton(R.id.btn_right,
						getResources().getString(R.string.d2d_action_label),
						GUIManager.getDrawableIdFromDefaultDrawableId(getActivity(),
								R.drawable.selector_button_ih),
						v -> {
							mDialog.dismiss();
							onLabel(request);
						})
				.withRequest(request);

		CustomDialog customDialog = builder.build();

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = customDialog;

		mBridge.show(customDialog);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
