/*
 * Builds a fragment-hosted alert dialog from three inflated pieces: a header with a title and an
 * optional close button, an optional body layout, and an optional row of one to three buttons. The
 * nested Builder copies its settings into the dialog's fields. onCreateDialog then inflates the
 * layouts, and initBody and initButtons fill them by comparing the configured layout resource IDs
 * against known layouts. A click goes either to a caller-supplied listener or to launchAction,
 * which turns an integer action code into a D2DDialogListener callback and usually dismisses. For
 * the box-list body, one adapter of pack counts per box feeds the spinners, the add-box check, the
 * right button's enabled state and the Order built on accept.
 */
package com.evvolio.mobiledealerconnect.common.fragment.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.receive.ReceiveAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.receive.RequestAdapter;
import com.evvolio.mobiledealerconnect.common.adapter.survey.ItemListAdapter;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.model.d2d.CreditPSO;
import com.evvolio.mobiledealerconnect.common.model.d2d.D2DGetRequestInfoResponse;
import com.evvolio.mobiledealerconnect.common.model.d2d.Order;
import com.evvolio.mobiledealerconnect.common.model.d2d.Part;
import com.evvolio.mobiledealerconnect.common.model.d2d.Reason;
import com.evvolio.mobiledealerconnect.common.model.d2d.Receive;
import com.evvolio.mobiledealerconnect.common.model.d2d.Request;
import com.evvolio.mobiledealerconnect.common.model.d2d.RequestInfoCL;
import com.evvolio.mobiledealerconnect.common.model.d2d.Shipment;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;
import com.evvolio.mobiledealerconnect.common.model.dps.Incident;
import com.evvolio.mobiledealerconnect.common.model.dps.OrderTypeEnum;
import com.evvolio.mobiledealerconnect.common.util.OrderCreditLookup;
import com.evvolio.mobiledealerconnect.common.util.StringUtils;
import com.evvolio.mobiledealerconnect.common.widget.CustomButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class creates a custom type of dialog
 * It has a header with a title and an optional close button. The user can pass a custom close button listener, which is called before the dialog
 * is dismissed.
 * <p/>
 * The body is delivered as an XML layout.
 * <p/>
 * It can have an optional layout row of buttons (1, 2 or 3 buttons), each with its own listener or action.
 */

public class CustomDialog extends AbstractDialogFragment {

    public static final String PHONE_NUMBER = "tel:(000) 000 000";
    /**
     * Action codes passed to launchAction. Only codes with a case there do anything. BLOCK_ACTION,
     * IGNORE_ACTION, ACCEPT_ACTION, PICKUP_ACTION and CANCEL_ACTION reach no case and leave the
     * dialog open.
     */
    public static final int DISMISS_ACTION = 0;
    public static final int BLOCK_ACTION = 1;
    public static final int PERFORM_BLOCK_ACTION = 2;
    public static final int IGNORE_ACTION = 3;
    public static final int PERFORM_IGNORE_ACTION = 4;
    public static final int ACCEPT_ACTION = 5;
    public static final int PERFORM_ACCEPT_ACTION = 6;
    public static final int PICKUP_ACTION = 7;
    public static final int PERFORM_PICKUP_ACTION = 8;
    public static final int PICKUP_PERFORMED = 9;
    public static final int CANCEL_ACTION = 10;
    public static final int PERFORM_CANCEL_ACTION = 11;
    public static final int ADD_BOX = 12;
    public static final int GO_TO_CARRIER = 13;
    public static final int ACKNOWLEDGE_ACTION = 14;
    public static final int PERFORM_RECREATE_LABLE_ACTION = 15;
    public static final int ACTION_REFRESH = 16;
    /**
     * Upper bound for the default left spinner: createArray(1, MAX_NUM_OF_BOX) gives the six
     * choices "0" through "5".
     */
    private static final int MAX_NUM_OF_BOX = 5;
    /**
     * Both listeners are called with a null argument from onDismiss and onCancel, not with the
     * dialog, so they must not rely on that parameter.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private String mHeaderTitle;
    private View.OnClickListener listenerButtonLeft;
    private View.OnClickListener listenerButtonCenter;
    private View.OnClickListener listenerButtonRight;
    private View.OnClickListener onCloseClickListener;
    /*
     * Header title values
     */
    private int mHeaderTitleResId;
    /**
     * Defaults to true here, but Builder.build always overwrites it with the builder's value,
     * which defaults to false.
     */
    private boolean mIsCloseButtonActive = true;
    /**
     * Container layout. -1 selects the default container in onCreateDialog, and equality with the
     * brand-header layout also decides the header background colour.
     */
    private int mDialogLayoutResource;
    /**
     * Window size in pixels, applied in onStart. -1 means the d2d_dialog_width dimension for width
     * and wrap-content for height.
     */
    private int mDialogWidth;
    private int mDialogHeight;
    /*
     * Body layout resource
     */
    private int mBodyLayoutResource;

    /*
     * Buttons layout resource
     */
    private int mButtonsLayoutResource;

    /*
     * Buttons ids and actions
     */
    private int mButtonLeftId = -1;
    private int mButtonCenterId = -1;
    private int mButtonRightId = -1;
    /**
     * Action codes used when a button has no explicit listener. -1 here means none, but
     * Builder.build copies the builder's int fields, which start at 0, the value of
     * DISMISS_ACTION.
     */
    private int actionButtonLeft = -1;
    private int actionButtonCenter = -1;
    private int actionButtonRight = -1;

    /*
     * Buttons labels
     */
    private String buttonLeftLabel;
    private String buttonCenterLabel;
    private String buttonRightLabel;
    /**
     * Background drawable IDs. -1 falls back to GUIManager.setBackgroundCustomShape in the button
     * setup methods.
     */
    private int buttonLeftBackgroundId = -1;
    private int buttonCenterBackgroundId = -1;
    private int buttonRightBackgroundId = -1;
    /*
     * Optional spinners
     */
    private int mSpinnerLeftId = -1;
    private int mSpinnerRightId = -1;
    /**
     * String choices for the spinners. When null, initLeftSpinner and initRightSpinner build
     * numeric ranges instead.
     */
    private List<String> mArraySpinnerLeft;
    private List<String> mArraySpinnerRight;
    /*
     * Optional object list for spinners
     */
    private List<? extends Object> mObjectArraySpinnerRight;

    /*
     * Layouts
     */
    private LinearLayout body;
    /**
     * Inflated body and button rows. buttons is kept as a field because the box adapter's
     * notifyDataSetChanged looks up the right button in it after creation.
     */
    private LinearLayout buttons;
    /*
     * D2D labels
     */
    private int labelResourceID;
    /**
     * labelResourceID takes precedence over labelBody for the plain label and checkbox bodies.
     * labelDescResourceID fills the footer of the label-and-spinner body; -1 leaves each view with
     * its layout text.
     */
    private int labelDescResourceID;
    private String labelBody;
    /*
     * D2D pojos
     */
    private Request mRequest;
    private Receive mReceive;
    /**
     * Source of the credit body: its request info supplies the dealer, part, quantities and the
     * first credit PSO.
     */
    private D2DGetRequestInfoResponse creditResponse;
    private RequestAdapter.RequestListener mRequestListener;

    private ReceiveAdapter.ReceiveActionListener mReceiveListener;

    /**
     * CallBacks to fragment
     */
    private D2DDialogListener d2DDialogListener;
    /**
     * HTML shown by the web-view body, loaded with no base URL.
     */
    private String mHtmlData;
    /*
     * OT1 pojo
     */
    private Incident mIncident;
    /**
     * One Integer per box holding the number of packs chosen for that box. It equals the selected
     * spinner index, because spinner entries step by the part's pack quantity.
     */
    private ItemListAdapter<Integer> bodyAdapter;
    private Spinner leftSpinner;
    private Spinner rightSpinner;
    private RelativeLayout header;
    /**
     * GO_TO_CARRIER sends only its first value in the map's iteration order.
     */
    private Map<String, String> valueMap;
    /**
     * When true, the quantity boxes may share also includes the quantity already accepted on the
     * first order. Accept then builds the Order with that order's number.
     */
    private boolean isRecreateLabel;
    /**
     * Mirrors the checkbox body. It is reset to true in each onCreateDialog and attached to the
     * right button's view as a tag before that button's listener runs.
     */
    private boolean isChecked;
    private boolean anyBoxEmpty;

    /**
     * Returns 0, start, 2*start, and so on up to and including max, as strings, so list index
     * times start is the value. start is the step and must be positive for the loop to end.
     * Example: createArray(1, 5) gives "0".."5", createArray(4, 10) gives "0","4","8", and a
     * negative max gives an empty list.
     */
    private static ArrayList<String> createArray(int start, int max) {
        ArrayList<String> res = new ArrayList<>();

        for (int i = 0; i <= max; i += start) {
            res.add(Integer.toString(i));
        }

        return res;
    }

    public void setHtmlData(String htmlData) {
        mHtmlData = htmlData;
    }

    public void setDialogWidth(int dialogWidth) {
        mDialogWidth = dialogWidth;
    }

    public void setDialogHeight(int dialogHeight) {
        mDialogHeight = dialogHeight;
    }

    /**
     * set request listener
     *
     * @param RequestListener
     */
    public void setRequestListener(RequestAdapter.RequestListener RequestListener) {
        this.mRequestListener = RequestListener;
    }

    /**
     * set receive listener
     *
     * @param ReceiveListener
     */
    public void setReceiveListener(ReceiveAdapter.ReceiveActionListener ReceiveListener) {
        this.mReceiveListener = ReceiveListener;
    }

    public void setObjectArraySpinnerRight(List<? extends Object> objectArraySpinnerRight) {
        this.mObjectArraySpinnerRight = objectArraySpinnerRight;
    }

    public void setLabelDescResourceID(int labelDescResourceID) {
        this.labelDescResourceID = labelDescResourceID;
    }

    public void setD2DDialogListener(D2DDialogListener d2DDialogListener) {
        this.d2DDialogListener = d2DDialogListener;
    }

    public void setActionButtonLeft(int actionButtonLeft) {
        this.actionButtonLeft = actionButtonLeft;
    }

    public void setActionButtonCenter(int actionButtonCenter) {
        this.actionButtonCenter = actionButtonCenter;
    }

    public void setActionButtonRight(int actionButtonRight) {
        this.actionButtonRight = actionButtonRight;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request request) {
        this.mRequest = request;
    }


    public Receive getReceive() {
        return mReceive;
    }

    public void setReceive(Receive receive) {
        this.mReceive = receive;
    }

    public D2DGetRequestInfoResponse getCreditResponse() {
        return creditResponse;
    }

    public void setCreditResponse(D2DGetRequestInfoResponse creditResponse) {
        this.creditResponse = creditResponse;
    }

    public void setIncident(Incident incident) {
        mIncident = incident;
    }

    public void setLabelResourceID(int labelResourceID) {
        this.labelResourceID = labelResourceID;
    }

    public void setLabelBody(String str) {
        labelBody = str;
    }

    // HEADER:

    /**
     * Set the resource ID for the header string resource
     */
    public void setHeaderTitleResourceID(int headerTitleResId) {
        mHeaderTitleResId = headerTitleResId;
    }

    /**
     * Set the header string by param
     */
    public void setmHeaderTitle(String mHeaderTitle) {
        this.mHeaderTitle = mHeaderTitle;
    }

    /**
     * set if close button is active
     */
    public void setIsCloseButtonActived(boolean mIsCloseButtonActive) {
        this.mIsCloseButtonActive = mIsCloseButtonActive;
    }

    /**
     * set the layout used for the dialog's container
     *
     * @param mDialogLayoutResource can be set to default or the layout to be used
     */
    public void setDialogLayoutResource(int mDialogLayoutResource) {
        this.mDialogLayoutResource = mDialogLayoutResource;
    }

    // BODY:

    /**
     * Set the layout used for the dialog's body
     */
    private void setBodyLayoutResource(int layoutResourceID) {
        mBodyLayoutResource = layoutResourceID;
    }

    // BUTTONS

    /**
     * Set the layout used for the dialog's buttons
     */
    private void setButtonsLayoutResource(int layoutResourceID) {
        mButtonsLayoutResource = layoutResourceID;
    }

    /**
     * Set a listener for left button
     */
    private void setListenerButtonLeft(View.OnClickListener listener) {
        listenerButtonLeft = listener;
    }

    /**
     * Set a listener for center button
     */
    private void setListenerButtonCenter(View.OnClickListener listener) {
        listenerButtonCenter = listener;
    }

    public void setListenerButtonRight(View.OnClickListener listenerButtonRight) {
        this.listenerButtonRight = listenerButtonRight;
    }

    /**
     * set a listener for onDismissDialog event
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    /**
     * Left buttons attributes
     */
    private void setButtonLeftId(int mButtonLeftId) {
        this.mButtonLeftId = mButtonLeftId;
    }

    /**
     * Center buttons attributes
     */
    private void setButtonCenterId(int mButtonCenterId) {
        this.mButtonCenterId = mButtonCenterId;
    }

    /**
     * Right buttons attributes
     */
    private void setButtonRightId(int mButtonRightId) {
        this.mButtonRightId = mButtonRightId;
    }

    /**
     * Buttons labels
     */
    public void setButtonLeftLabel(String buttonLeftLabel) {
        this.buttonLeftLabel = buttonLeftLabel;
    }

    public void setButtonCenterLabel(String buttonCenterLabel) {
        this.buttonCenterLabel = buttonCenterLabel;
    }

    public void setButtonRightLabel(String buttonRightLabel) {
        this.buttonRightLabel = buttonRightLabel;
    }

    /**
     * Buttons background
     */
    public void setButtonLeftBackgroundId(int buttonLeftBackgroundId) {
        this.buttonLeftBackgroundId = buttonLeftBackgroundId;
    }

    public void setButtonCenterBackgroundId(int buttonCenterBackgroundId) {
        this.buttonCenterBackgroundId = buttonCenterBackgroundId;
    }

    public void setButtonRightBackgroundId(int buttonRightBackgroundId) {
        this.buttonRightBackgroundId = buttonRightBackgroundId;
    }

    /**
     * Left spinner attributes
     */
    private void setSpinnerLeftId(int mSpinnerLeftId) {
        this.mSpinnerLeftId = mSpinnerLeftId;
    }

    /**
     * Right spinner attributes
     */
    private void setSpinnerRightId(int mSpinnerRightId) {
        this.mSpinnerRightId = mSpinnerRightId;
    }

    /**
     * Left spinner data values
     */
    private void setArraySpinnerLeft(List<String> arrayLeft) {
        mArraySpinnerLeft = arrayLeft;
    }

    /**
     * Right spinner data values
     */
    private void setArraySpinnerRight(List<String> arrayRight) {
        mArraySpinnerRight = arrayRight;
    }

    /**
     * Listener called before the dialog is dismissed by the header close button
     */

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * Applies the configured dialog size when the dialog starts
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so there is no window to
        // size.
        if (getDialog() == null) {
            return;
        }
        int dialogwidth = mDialogWidth;
        // ViewGroup.LayoutParams.MATCH_PARENT is also -1, so -1 here always means the default
        // dimension and never a full-width window.
        if (dialogwidth == -1) {
            dialogwidth = getResources().getDimensionPixelOffset(R.dimen.d2d_dialog_width);
        }

        int dialogheight = mDialogHeight;
        if (dialogheight == -1) {
            dialogheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Example: with both fields at -1 the window is d2d_dialog_width pixels wide and wraps its
        // content in height.
        getDialog().getWindow().setLayout(dialogwidth, dialogheight);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDismissListener != null) {
            // The custom listener runs before the fragment's own dismiss handling and receives
            // null instead of the DialogInterface.
            onDismissListener.onDismiss(null);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onCancelListener != null) {
            // Same order as onDismiss: the custom cancel listener runs first, with a null
            // argument, then the fragment's handling.
            onCancelListener.onCancel(null);
        }
        super.onCancel(dialog);
    }

    /**
     * Builds the dialog from the configured header, body and buttons layouts
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // -1 selects dialog_custom_container_default. Any other container must hold a
        // RelativeLayout dialog_header, plus LinearLayout dialog_body and buttons_container views
        // when a body or buttons are configured, because the lookups below cast to those types.
        int dialogLayout = R.layout.dialog_custom_container_default;
        if (mDialogLayoutResource != -1) {
            dialogLayout = mDialogLayoutResource;
        }
        // Inflated without a parent; AlertDialog.Builder.setView attaches the whole container
        // later.
        LinearLayout container = (LinearLayout) inflater.inflate(dialogLayout, null);
        Resources r = getActivity().getResources();

        // ** Header **

        // Set header title
        header = (RelativeLayout) container.findViewById(R.id.dialog_header);
        // The header is always set up, so every container layout needs text_header_title and
        // bt_close views.
        initHeader(header, r, onCloseClickListener);
        // ** Body **
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Prepare and set the layout corresponding to custom body
        if (mBodyLayoutResource != -1) {
            // The body is inflated only when a layout was configured. Otherwise body stays null,
            // and initBody matches none of its layout cases.
            body = (LinearLayout) inflater.inflate(mBodyLayoutResource, null);
            LinearLayout bodyContainer = (LinearLayout) container.findViewById(R.id.dialog_body);
            bodyContainer.addView(body, layoutParams);
        }

        // ** Buttons **

        // Preparing buttons
        if (mButtonsLayoutResource != -1) {
            // Likewise the button row is inflated only when configured; otherwise buttons stays
            // null and initButtons wires nothing.
            buttons = (LinearLayout) inflater.inflate(mButtonsLayoutResource, null);
            LinearLayout buttonsContainer = (LinearLayout) container.findViewById(R.id.buttons_container);
            buttonsContainer.addView(buttons, layoutParams);
        }

        // isChecked starts true on each creation, and the checkbox handlers overwrite it only
        // after a user click.
        isChecked = true;

        // Initialize dynamic components
        initBody(body, r);
        // The buttons row is inflated before initBody creates the box adapter, whose
        // notifyDataSetChanged needs the buttons field to find the right button.
        initButtons(buttons, r);

        builder.setView(container);

        return builder.create();
    }

    /**
     * Initialize the header dynamic information if configuration apply
     */
    private void initHeader(ViewGroup header, Resources resources, final View.OnClickListener customCloseClickListener) {
        // Any value other than -1 is looked up as a string resource; -1 falls back to the
        // mHeaderTitle string.
        if (mHeaderTitleResId != -1) {
            ((TextView) header.findViewById(R.id.text_header_title)).setText(resources.getString(mHeaderTitleResId));
        } else {
            ((TextView) header.findViewById(R.id.text_header_title)).setText(mHeaderTitle);
        }

        if (mIsCloseButtonActive) {
            // Without a custom listener the close button only dismisses. With one, the custom
            // listener runs first and the dialog is dismissed afterwards either way.
            if (customCloseClickListener == null) {
                header.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                header.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customCloseClickListener.onClick(v);
                        dismiss();
                    }
                });
            }
        } else {
            // When inactive, the close button is removed from the layout rather than just made
            // invisible.
            header.findViewById(R.id.bt_close).setVisibility(View.GONE);
        }
        // Only the brand-header container gets the brand colour on its header background.
        if (mDialogLayoutResource == R.layout.dialog_custom_container_brand_header) {
            header.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
        }
    }

    /**
     * Initialize the body dynamic information if configuration apply
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initBody(LinearLayout body, Resources resources) {
        /**
         * Create the corresponding body for the type of D2D views
         */
        if (mBodyLayoutResource == R.layout.dialog_custom_body_label) {
            // Each branch matches one known body layout and fills its views; any other body layout
            // is shown as inflated. The plain label prefers labelResourceID, then labelBody, and
            // otherwise keeps the layout's text.
            TextView aux = (TextView) body.findViewById(R.id.d2d_label);
            if (labelResourceID != -1) {
                aux.setText(labelResourceID);
            } else if (labelBody != null) {
                aux.setText(labelBody);
            }
        } else if (mBodyLayoutResource == R.layout.dialog_d2d_body_request) {
            // The request body requires a receiving dealer, a part and at least one shipping
            // dealer, since the three date and time fields come from the first shipping dealer.
            if (mRequest != null) {
                String auxDealerN = mRequest.getReceivingDealer().getName();
                ((TextView) body.findViewById(R.id.d2d_dealer_name)).setText(auxDealerN);

                // The location is shown as "city, state, country", joined with comma and space.
                String auxDealerC = mRequest.getReceivingDealer().getCity() + ", " + mRequest.getReceivingDealer().getState() + ", " + mRequest.getReceivingDealer().getCountry();
                ((TextView) body.findViewById(R.id.d2d_dealer_country)).setText(auxDealerC);

                String auxPartD = mRequest.getPartDescription();
                ((TextView) body.findViewById(R.id.d2d_description)).setText(auxPartD);

                String auxPartN = mRequest.getPart().getPartNumber();
                ((TextView) body.findViewById(R.id.d2d_part_number)).setText(auxPartN);

                String auxReqQ = mRequest.getRequestQuantity();
                ((TextView) body.findViewById(R.id.d2d_required_quantity)).setText(auxReqQ);

                String auxAvaQ = mRequest.getAvailableQuantity();
                ((TextView) body.findViewById(R.id.d2d_available_quantity)).setText(auxAvaQ);

                String auxReqD = mRequest.getShippingDealers().get(0).getReqBlastDate();
                ((TextView) body.findViewById(R.id.d2d_req_date)).setText(auxReqD);

                String auxExpD = mRequest.getShippingDealers().get(0).getBlastExpiryDate();
                ((TextView) body.findViewById(R.id.d2d_expiring_date)).setText(auxExpD);

                String auxExpT = mRequest.getShippingDealers().get(0).getBlastExpiryTime();
                ((TextView) body.findViewById(R.id.d2d_expiring_time)).setText(auxExpT);
            }
        } else if (mBodyLayoutResource == R.layout.dialog_d2d_body_receive) {
            // The receive body uses Receive's already formatted time, date and expiry strings as
            // they are.
            if (mReceive != null) {
                String auxCompN = mReceive.getPartDescription();
                ((TextView) body.findViewById(R.id.d2d_description)).setText(auxCompN);

                String auxPartN = mReceive.getPart().getPartNumber();
                ((TextView) body.findViewById(R.id.d2d_part_number)).setText(auxPartN);

                String auxReqQ = mReceive.getBOQuantity();
                ((TextView) body.findViewById(R.id.d2d_required_quantity)).setText(auxReqQ);

                String auxOrderD = mReceive.getFormattedInitiatedTime();
                ((TextView) body.findViewById(R.id.d2d_req_date)).setText(auxOrderD);

                String auxExpD = mReceive.getFormattedExpiryDate();
                ((TextView) body.findViewById(R.id.d2d_expiring_date)).setText(auxExpD);

                String auxExpT = mReceive.getFormattedExpiryTime();
                ((TextView) body.findViewById(R.id.d2d_expiring_time)).setText(auxExpT);
            }
        } else if (mBodyLayoutResource == R.layout.dialog_d2d_body_label_and_spinner) {
            // Label and footer are optional here. With a Request the right spinner is shown;
            // without one, the left spinner.
            if (labelResourceID != -1) {
                ((TextView) body.findViewById(R.id.label_title)).setText(labelResourceID);
            }
            if (labelDescResourceID != -1) {
                ((TextView) body.findViewById(R.id.label_footer)).setText(labelDescResourceID);
            }

            if (mRequest != null) {
                initRightSpinner(body, resources);
            } else {
                initLeftSpinner(body, resources);
            }
        } else if (mBodyLayoutResource == R.layout.dialog_d2d_body_list) {
            // Box-list body; isRecreateLabel changes the total quantity the boxes may share.
            initBodyBox(body, isRecreateLabel);
        } else if (mBodyLayoutResource == R.layout.dialog_ot1_body_incident) {
            if (mIncident != null) {
                // Fields passed through setText show StringUtils.emptyValue when null or empty.
                // The incident number, PSO and the date field set directly are shown exactly as
                // returned.
                String auxInciN = mIncident.getIncidentNumber();
                ((TextView) body.findViewById(R.id.ot1_incident)).setText(auxInciN);

                String auxPartNumber = mIncident.getPartNumber();
                setText(((TextView) body.findViewById(R.id.ot1_part_number)), auxPartNumber);

                // An order type with no enum match, for which the lookup returns null, shows the
                // empty placeholder instead of a string resource.
                String auxOrderT = OrderTypeEnum.getOrderTypeByValue(mIncident.getOrderType()) == null ? StringUtils.emptyValue : resources.getString(OrderTypeEnum.getOrderTypeByValue(mIncident.getOrderType()).getStringRes());
                setText(((TextView) body.findViewById(R.id.ot1_order_type)), auxOrderT);

                String auxBO = Integer.toString(mIncident.getBoQty());
                setText(((TextView) body.findViewById(R.id.ot1_backorder_quantity)), auxBO);

                String auxBOS = Integer.toString(mIncident.getQtyShipped());
                setText(((TextView) body.findViewById(R.id.ot1_backorder_quantity_shipped)), auxBOS);

                String auxPso = mIncident.getPso();
                ((TextView) body.findViewById(R.id.ot1_pso)).setText(auxPso);

                String auxLeb = mIncident.getDateToLebanonFormatted();
                ((TextView) body.findViewById(R.id.ot1_date_to_lebanon)).setText(auxLeb);

                String auxEta = mIncident.getRevisedPromiseShipDateFormatted();
                // The revised promise ship date is preferred. When it equals the empty
                // placeholder, the estimated arrival date is shown instead.
                auxEta = (auxEta.equals(StringUtils.emptyValue)) ? mIncident.getEstimatedArrivalDateFormatted() : auxEta;

                setText(((TextView) body.findViewById(R.id.ot1_estimated_ship_date)), auxEta);

                String auxAsp = mIncident.getActualShipDateFormatted();
                setText(((TextView) body.findViewById(R.id.ot1_actual_ship_date)), auxAsp);

                String auxCarrier = mIncident.getCarrier();
                setText(((TextView) body.findViewById(R.id.ot1_carrier)), auxCarrier);

                String auxTracking = mIncident.getTracking();
                setText(((TextView) body.findViewById(R.id.ot1_tracking)), auxTracking);

                // Both flags reuse the same pair of on/off strings.
                String auxDirect = getString(mIncident.isDealerLocator() ? R.string.ot1_direct_shipment_on : R.string.ot1_direct_shipment_off);
                setText(((TextView) body.findViewById(R.id.ot1_dealer_locator)), auxDirect);

                String auxSub = getString(mIncident.isSubs() ? R.string.ot1_direct_shipment_on : R.string.ot1_direct_shipment_off);
                setText(((TextView) body.findViewById(R.id.ot1_subs)), auxSub);

                String auxComm = mIncident.getDpsComments();
                setText(((TextView) body.findViewById(R.id.ot1_dealers_parts_support_comments)), auxComm);
            }
        } else if (mBodyLayoutResource == R.layout.dialog_custom_body_webview) {
            // Overview mode with a wide viewport fits the page width to the view. The transparent
            // background lets the dialog's own background show through.
            WebView myWebView = (WebView) body.findViewById(R.id.custom_dialog_web_view);

            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setBackgroundColor(Color.TRANSPARENT);
            // Loaded as UTF-8 HTML with no base URL and no history URL.
            myWebView.loadDataWithBaseURL(null, mHtmlData, "text/html", "UTF-8", null);
        } else if (mBodyLayoutResource == R.layout.dialog_credit_layout) {
            ViewGroup aux = (ViewGroup) body.findViewById(R.id.content);
            TextView dealer = (TextView) body.findViewById(R.id.d2d_dialer);
            TextView desc = (TextView) body.findViewById(R.id.d2d_description);
            TextView partNumber = (TextView) body.findViewById(R.id.d2d_part_number);
            TextView requiredQuantity = (TextView) body.findViewById(R.id.d2d_req_quantity);
            TextView request = (TextView) body.findViewById(R.id.d2d_number);
            TextView creditPso = (TextView) body.findViewById(R.id.d2d_credit_PSO);
            TextView credit = (TextView) body.findViewById(R.id.d2d_credit_label);
            TextView amount = (TextView) body.findViewById(R.id.d2d_credit);
            TextView additionalInfo = (TextView) body.findViewById(R.id.additional_info);
            // Without a credit response, every credit view keeps its layout default.
            if (creditResponse != null) {
                RequestInfoCL requestInfoCL = creditResponse.getRequestInfo();
                //Dealer Info
                dealer.setText(requestInfoCL.getReceivingDealer().getName());
                Part part = requestInfoCL.getPartVO();
                desc.setText(part.getPartDesc());
                partNumber.setText(part.getPartNumber());
                requiredQuantity.setText(String.valueOf(requestInfoCL.getRequestQuantity()));
                request.setText(String.valueOf(requestInfoCL.getRequestNumber()));
                // Only the first shipping dealer's order list is searched. OrderCreditLookup
                // returns a credit PSO or null.
                ShippingDealer shippingDealer = requestInfoCL.getShippingDealers().get(0);
                CreditPSO creditPSODetails = OrderCreditLookup.findFirstCreditPso(shippingDealer.getOrderList());
                if (creditPSODetails != null) {
                    aux.setVisibility(View.VISIBLE);
                    creditPso.setText(creditPSODetails.getCreditPSO());
                    // DecimalFormat("#0.00") always shows two decimals and at least one integer
                    // digit. 12.5 gives "$12.50", and 0.125 gives "$0.12" under its default
                    // half-even rounding.
                    amount.setText("$" + new DecimalFormat("#0.00").format(creditPSODetails.getCredit()));
                } else {
                    // With no credit PSO the section is still shown, with a blank PSO and "$0.00".
                    aux.setVisibility(View.VISIBLE);
                    creditPso.setText("");
                    amount.setText("$" + new DecimalFormat("#0.00").format(0.0));
                }
                // The credit label and amount take the brand colour whether or not a PSO was
                // found.
                credit.setTextColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
                amount.setTextColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
            }

        } else if (mBodyLayoutResource == R.layout.dialog_checkbox) {
            TextView checkboxLabel = (TextView) body.findViewById(R.id.body_label);
            final CheckBox checkbox = (CheckBox) body.findViewById(R.id.checkbox);
            final View checkboxContainer = body.findViewById(R.id.checkbox_container);
            // This branch needs mIncident to be set. The checkbox row appears only for order type
            // 1 and is otherwise removed from the layout.
            if (1 != mIncident.getOrderType()) {
                checkboxContainer.setVisibility(View.GONE);
            } else {
                // Tapping anywhere in the row toggles the checkbox and copies its new state into
                // isChecked.
                checkboxContainer.setOnClickListener(clickedView -> {
                    checkbox.setChecked(!checkbox.isChecked());
                    isChecked = checkbox.isChecked();
                });

                // A direct tap toggles the checkbox itself, so only its new state is copied.
                checkbox.setOnClickListener(onCheckClickedView -> isChecked = checkbox.isChecked());
            }


            if (labelResourceID != -1) {
                checkboxLabel.setText(labelResourceID);
            } else if (labelBody != null) {
                checkboxLabel.setText(labelBody);
            }

        }
    }

    /**
     * Shows StringUtils.emptyValue for a null or empty value, so each optional field has visible
     * placeholder text.
     */
    private void setText(TextView textView, String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            textView.setText(StringUtils.emptyValue);
        } else {
            textView.setText(value);
        }
    }

    /**
     * Initialize the box body for the transport package Dynamic information if configuration apply
     */
    private void initBodyBox(LinearLayout dialogLayout, boolean isRecreateLabel) {
        // Set content for body
        final List<Integer> data = new LinkedList<>();
        // The list starts with one box holding 0 packs, which counts as empty for isAnyBoxEmpty
        // and for the right button check.
        data.add(0);
        final ListView listView = (ListView) dialogLayout.findViewById(R.id.d2d_dialog_body_list);
        bodyAdapter = new ItemListAdapter<Integer>(getActivity(), data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    // Rows are recycled, so every view and listener below is reset for the current
                    // position on each call.
                    convertView = inflater.inflate(R.layout.item_d2d_box, parent, false);
                }
                TextView label = (TextView) convertView.findViewById(R.id.quantity_label);
                final Spinner spinner = (Spinner) convertView.findViewById(R.id.quantity_spinner);
                View close = (View) convertView.findViewById(R.id.quantity_close);

                final Integer item = getItem(position);

                // Boxes are numbered from 1: position 0 shows box 1.
                label.setText(getString(R.string.d2d_box_n, position + 1));

                // getView needs mRequest and its part. The pack quantity is the spinner step.
                Integer packQty = mRequest.getPart().getPackQuantity();

                // Choices run from 0 up to what remains after the other boxes, so this box can
                // pick again up to its own share. Example: 10 available, pack 2, other boxes
                // holding 3 packs use 6, leaving 4. createArray(2, 4) then gives "0","2","4", and
                // index 2 means 2 packs.
                List<String> spin = createArray(packQty, getAvailQTYLeftExceptCurrent(getAvailableQuantity(isRecreateLabel), position));

                String[] stringArray = spin.toArray(new String[spin.size()]);

                ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.item_spinner_custom_dialog_box, stringArray);

                spinner.setAdapter(adapter);

                // The listener is detached while the stored pack count is applied with
                // setSelection(item, false). It is attached again in a posted Runnable, after this
                // call returns.
                spinner.setOnItemSelectedListener(null);

                spinner.setSelection(item, false);

                spinner.post(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedIndex, long id) {
                                // stores the number of packs (spinner index) for this box
                                bodyAdapter.setItem(position, selectedIndex);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {
                                // No selection counts as an empty box of 0 packs.
                                bodyAdapter.setItem(position, 0);
                            }
                        });

                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this box, using the position captured when this row was last
                        // bound.
                        bodyAdapter.removeItem(position);
                    }
                });

                // The close control shows only when more than one box exists, so removal through
                // it never empties the list.
                close.setVisibility((getCount() > 1) ? View.VISIBLE : View.GONE);

                return convertView;
            }

            @Override
            public void notifyDataSetChanged() {
                // Enables the right button only when at least one box exists and every box holds a
                // non-zero pack count. This runs on each refresh, before the list redraws, and
                // needs mButtonRightId to resolve to a view in the buttons row.
                View button = buttons.findViewById(mButtonRightId);
                int count = getCount();
                boolean result = count > 0;
                for (int index = 0; index < count && result; index++) {
                    if (getItem(index) == 0) {
                        result = false;
                    }
                }
                button.setEnabled(result);
                super.notifyDataSetChanged();
            }
        };
        listView.setAdapter(bodyAdapter);
    }

    /**
     * Returns the quantity left after subtracting the quantity of all boxes
     */
    private int getAvailableQTYLeft(int availQTY) {
        // Example: 10 available, pack quantity 2, boxes holding 2 and 1 packs use 6, leaving 4. A
        // negative result means the boxes exceed the available quantity.
        int usedQTY = 0;
        for (int index = 0; index < bodyAdapter.getCount(); index++) {

            usedQTY += bodyAdapter.getItem(index) * mRequest.getPart().getPackQuantity();
        }

        return availQTY - usedQTY;
    }

    /**
     * Returns the quantity left after subtracting the quantity of all boxes except the given one
     */
    private int getAvailQTYLeftExceptCurrent(int availQTY, int exceptCurrent) {
        // Same sum as getAvailableQTYLeft, but it skips the box at exceptCurrent, so that box's
        // spinner can offer its own current amount again.
        int usedQTY = 0;

        for (int index = 0; index < bodyAdapter.getCount(); index++) {
            if (index != exceptCurrent) {
                usedQTY += bodyAdapter.getItem(index) * mRequest.getPart().getPackQuantity();
            }
        }

        return availQTY - usedQTY;
    }

    /**
     * Initialize the left spinner
     */
    private void initLeftSpinner(LinearLayout body, Resources resources) {
        List<String> spinnerLeftData;
        // Without configured values the left spinner offers "0" to "5".
        spinnerLeftData = (mArraySpinnerLeft == null) ? createArray(1, MAX_NUM_OF_BOX) : mArraySpinnerLeft;

        String[] stringArray = spinnerLeftData.toArray(new String[spinnerLeftData.size()]);

        // Retrieve reference to the spinner component
        leftSpinner = (Spinner) body.findViewById(mSpinnerLeftId);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, stringArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leftSpinner.setAdapter(dataAdapter);
    }

    /**
     * Initialize the right spinner
     */
    private void initRightSpinner(LinearLayout body, Resources resources) {
        List<? extends Object> spinnerRightData;
        // Priority: the string list, then the object list, then the numbers 0 up to
        // getAvailableQuantity. launchAction casts the selection to Reason for block and cancel
        // and to String for pickup, so the data must match the button's action.
        spinnerRightData = (mArraySpinnerRight == null) ? mObjectArraySpinnerRight : mArraySpinnerRight;

        if (spinnerRightData == null) {
            // Example: 7 available and 5 requested gives "0".."5".
            spinnerRightData = createArray(1, getAvailableQuantity(isRecreateLabel));
        }

        // Retrieve reference to the spinner component
        rightSpinner = (Spinner) body.findViewById(mSpinnerRightId);
        // ArrayAdapter shows each element's toString() in the spinner.
        ArrayAdapter<? extends Object> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerRightData);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rightSpinner.setAdapter(dataAdapter);

    }

    /**
     * Initialize the buttons dynamic information if configuration apply
     */
    private void initButtons(LinearLayout aux, Resources r) {
        // The buttons layout decides which of the left, center and right buttons are looked up.
        // Each looked-up ID must exist in that layout, and any other layout gets no wiring.
        if (mButtonsLayoutResource == R.layout.dialog_custom_buttons_1) {
            setCenterButton(aux, r, false);
        } else if (mButtonsLayoutResource == R.layout.dialog_custom_buttons_1_call) {
            // The call variant wires the center button in phone mode, with an OK label and a plain
            // dismiss.
            setCenterButton(aux, r, true);
        } else if (mButtonsLayoutResource == R.layout.dialog_custom_buttons_2) {
            setLeftButton(aux, r);
            setRightButton(aux, r);
        } else if (mButtonsLayoutResource == R.layout.dialog_custom_buttons_3) {
            setLeftButton(aux, r);
            setCenterButton(aux, r, false);
            setRightButton(aux, r);
        }

    }

    /**
     * Set default and extra information on left button given it exists.
     */
    private void setLeftButton(LinearLayout aux, Resources r) {
        // The ID comes from the Builder, and the view must be a CustomButton for the cast. A
        // caller-supplied listener takes precedence; otherwise the click goes through
        // launchAction.
        CustomButton leftButton = (CustomButton) aux.findViewById(mButtonLeftId);
        if (listenerButtonLeft != null) {
            leftButton.setOnClickListener(listenerButtonLeft);
        } else {
            if (actionButtonCenter != -1) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchAction(actionButtonLeft);
                    }
                });
            } else {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchAction(DISMISS_ACTION);
                    }
                });
            }
        }

        // Label and background are applied whichever click handling was chosen. A null label shows
        // no text.
        leftButton.setText(buttonLeftLabel);
        if (buttonLeftBackgroundId != -1) {
            leftButton.setBackgroundResource(buttonLeftBackgroundId);
        } else {
            GUIManager.setBackgroundCustomShape(leftButton, getActivity().getBaseContext());
        }
    }

    /**
     * Set default and extra information on central button given it exists.
     */
    private void setCenterButton(LinearLayout aux, Resources r, boolean phone) {
        // Outside phone mode, an explicit listener wins, then a configured action other than -1,
        // then a plain dismiss. In phone mode, both listener and action are ignored.
        CustomButton centralButton = (CustomButton) aux.findViewById(mButtonCenterId);

        centralButton.setText(buttonCenterLabel);
        if (!phone) {
            if (listenerButtonCenter != null) {
                centralButton.setOnClickListener(listenerButtonCenter);
            } else {
                if (actionButtonCenter != -1) {
                    centralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchAction(actionButtonCenter);
                        }
                    });
                } else {
                    centralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchAction(DISMISS_ACTION);
                        }
                    });
                }
            }
        } else {
            centralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchAction(DISMISS_ACTION);
                }
            });
            // Set after the label above, so the OK string replaces buttonCenterLabel.
            centralButton.setText(getResources().getString(R.string.ok_upper_case));
        }

        if (buttonCenterBackgroundId != -1) {
            centralButton.setBackgroundResource(buttonCenterBackgroundId);
        } else {
            GUIManager.setBackgroundCustomShape(centralButton, getActivity().getBaseContext());
        }
    }

    /**
     * Set default and extra information on right button given it exists.
     */
    private void setRightButton(LinearLayout aux, Resources r) {
        CustomButton rightButton = (CustomButton) aux.findViewById(mButtonRightId);

        // The caller's listener is wrapped so the clicked view carries isChecked as a Boolean tag.
        // A listener can read the checkbox state via v.getTag().
        if (listenerButtonRight != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(isChecked);
                    listenerButtonRight.onClick(v);
                }
            });
        } else {
            if (actionButtonCenter != -1) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchAction(actionButtonRight);
                    }
                });
            } else {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchAction(DISMISS_ACTION);
                    }
                });
            }
        }

        rightButton.setText(buttonRightLabel);

        if (buttonRightBackgroundId != -1) {
            rightButton.setBackgroundResource(buttonRightBackgroundId);
        } else {
            GUIManager.setBackgroundCustomShape(rightButton, getActivity().getBaseContext());
        }
    }

    /**
     * Returns the smaller of the available and the requested quantity
     */
    private int getAvailableQuantity(boolean isRecreate) {
        // Quantities arrive as strings and are parsed with Integer.parseInt, which throws
        // NumberFormatException for non-numeric text. In recreate mode the first order's accepted
        // quantity is added back to the available amount. Example: available 3, accepted 4,
        // requested 6 gives min(7, 6) = 6; without recreate it is min(3, 6) = 3.
        if (mRequest != null) {
            int available = Integer.parseInt(mRequest.getAvailableQuantity());
            int requested = Integer.parseInt(mRequest.getRequestQuantity());

            if (isRecreate) {
                available = available + mRequest.getShippingDealers().get(0).getOrderList().get(0).getAcceptedQuantity();
            }

            return (available < requested) ? available : requested;
        }

        // Without a request there is nothing to share, so 0.
        return 0;
    }

    /**
     * Executes an action given conditions are met
     *
     * @param action to be executed
     */
    private void launchAction(int action) {
        // Most handled actions call d2DDialogListener, which must have been set, and then dismiss.
        // ADD_BOX, GO_TO_CARRIER and acknowledge without a Receive keep the dialog open, and codes
        // with no case do nothing.
        switch (action) {

            case PERFORM_BLOCK_ACTION:
                // Requires the right spinner to exist with Reason items; the selected item is cast
                // to Reason.
                d2DDialogListener.onBlock(mRequest, (Reason) rightSpinner.getSelectedItem());
                dismiss();
                break;

            case PERFORM_IGNORE_ACTION:
                d2DDialogListener.onIgnore();
                dismiss();
                break;

            case PERFORM_ACCEPT_ACTION:
                // Accept builds an Order from the box list without an order number.
                Order order = createOrder(false);
                d2DDialogListener.onAccept(mRequest, order);
                dismiss();
                break;
            case PERFORM_RECREATE_LABLE_ACTION:
                // The recreate-label path also copies the first order's number into the new Order.
                Order hOrder = createOrder(true);
                d2DDialogListener.onLabel(mRequest, hOrder);
                dismiss();
                break;
            case PERFORM_PICKUP_ACTION:
                // Pickup reads the selected right-spinner entry as a String quantity, such as "3"
                // from the default 0-to-available range. It sends an Order holding only that
                // quantity and the pickup flag.
                int quantity = Integer.parseInt((String) rightSpinner.getSelectedItem());
                Order order2 = new Order();
                order2.setAcceptedQuantity(quantity);
                order2.setPickup(true);
                d2DDialogListener.onPickup(order2);
                dismiss();
                break;

            case PICKUP_PERFORMED:
                d2DDialogListener.onPickupPerformed();
                dismiss();
                break;

            case PERFORM_CANCEL_ACTION:
                d2DDialogListener.onCancel(mRequest, (Reason) rightSpinner.getSelectedItem());
                dismiss();
                break;

            case ACKNOWLEDGE_ACTION:
                // Without a Receive the click is ignored and the dialog stays open.
                if (null != mReceive) {
                    d2DDialogListener.onAcknowledge(mReceive);
                    dismiss();
                }
                break;
            case ACTION_REFRESH:
                // mReceive is passed even when null; refresh has no null check, unlike
                // acknowledge.
                d2DDialogListener.onRefresh(mReceive);
                dismiss();
                break;
            case DISMISS_ACTION:
                dismiss();
                break;
            case ADD_BOX:
                if (null != bodyAdapter) {
                    // Adding is refused while any box holds 0 packs, and also when what remains is
                    // at most one pack's worth. Example: 10 available, pack 2: boxes [3] leave 4,
                    // more than 2, so a box is added; boxes [4] leave 2, so it is refused.
                    if (isAnyBoxEmpty(bodyAdapter)) {
                        Snackbar.make(body, "Please fill the box before adding another", Snackbar.LENGTH_LONG).show();
                    } else if (getAvailableQTYLeft(getAvailableQuantity(isRecreateLabel)) <= mRequest.getPart().getPackQuantity()) {
                        Snackbar.make(body, "No more available items to add", Snackbar.LENGTH_LONG).show();
                    } else {
                        // The new box starts at 0 packs and so counts as empty until a quantity is
                        // picked.
                        bodyAdapter.addItem(0);
                    }
                }
                break;

            case GO_TO_CARRIER:
                // Sends the first value in the map's iteration order; a null or empty map does
                // nothing.
                if (null != valueMap && !valueMap.values().isEmpty()) {
                    d2DDialogListener.onGoToCarrier(valueMap.values().iterator().next());
                }
                break;
        }
    }

    @NonNull
    private Order createOrder(boolean includeOrderNumber) {
        // Builds one Shipment per box with Shipment(box position, packs times pack quantity), then
        // lets Order compute the accepted quantity from them. Example: boxes [2, 1] with pack 3
        // give shipments (0, 6) and (1, 3).
        Order order = new Order();
        List<Shipment> shipments = new LinkedList<>();
        int qnt = bodyAdapter.getCount();

        for (int i = 0; i < qnt; i++) {
            if (qnt > 0) {
                int qntItem = bodyAdapter.getItem(i);
                Integer finalQnt = qntItem * mRequest.getPart().getPackQuantity();
                Shipment shipment = new Shipment(i, finalQnt);
                shipments.add(shipment);
            }
        }
        order.setShipments(shipments);
        // Orders built here are never pickups; pickup uses a separate Order built in launchAction.
        order.setPickup(false);
        order.setAcceptedQuantity(order.calculateAcceptedQuantity());

        if (includeOrderNumber) {
            // Requires the request to have a shipping dealer with at least one order.
            order.setOrderNumber(mRequest.getShippingDealers().get(0).getOrderList().get(0).getOrderNumber());
        }
        return order;
    }

    @Override
    public void onPause() {
        // The dialog is dismissed whenever the host pauses, so it does not stay open after the
        // screen is left.
        super.onPause();
        dismiss();
    }


    public void setValueMap(Map<String, String> valueMap) {
        this.valueMap = valueMap;
    }

    public void setIsRecreateLabel(boolean isRecreateLabel) {
        this.isRecreateLabel = isRecreateLabel;
    }

    /**
     * Returns true as soon as one box holds 0 packs; an empty adapter gives false.
     */
    public boolean isAnyBoxEmpty(ItemListAdapter<Integer> bodyAdapter) {

        for (int i = 0; i < bodyAdapter.getCount(); i++) {
            {
                if (bodyAdapter.getItem(i) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Interface that operates as an observer for the actions within a D2D Dialog. It observes the following actions: Accept, Cancel, Ignore, Block, Pickup,
     * Pickup performed, Acknowledge, Label, Refresh and Go to carrier
     */
    public interface D2DDialogListener {
        /**
         * Called for PERFORM_ACCEPT_ACTION with the Order built from the box list.
         */
        void onAccept(Request request, Order order);

        /**
         * Called for PERFORM_CANCEL_ACTION with the Reason selected in the right spinner.
         */
        void onCancel(Request request, Reason reason);

        /**
         * Called for PERFORM_IGNORE_ACTION with no data.
         */
        void onIgnore();

        /**
         * Called for PERFORM_BLOCK_ACTION with the Reason selected in the right spinner.
         */
        void onBlock(Request request, Reason reason);

        /**
         * Called for PERFORM_PICKUP_ACTION with an Order holding only the picked quantity and the
         * pickup flag.
         */
        void onPickup(Order order);

        void onPickupPerformed();

        /**
         * Called for ACKNOWLEDGE_ACTION, and only with a non-null Receive.
         */
        void onAcknowledge(Receive mReceive);

        /**
         * Called for PERFORM_RECREATE_LABLE_ACTION with an Order that carries the first order's
         * number.
         */
        void onLabel(Request request, Order order);

        /**
         * Called for ACTION_REFRESH; the Receive may be null.
         */
        void onRefresh(Receive mReceive);

        /**
         * Receives the first value of the value map in its iteration order.
         */
        void onGoToCarrier(String value);
    }

    /**
     * Builder class in order to create a custom dialog. Each button can be given either a listener or a predetermined action that is executed by the
     * dialog.
     */
    public static class Builder {
        // Header variables
        private int headerTitleResId = -1;
        private String headerTitle;
        /**
         * Defaults to false, so built dialogs hide the close button unless
         * withCloseButtonActive(true) is called.
         */
        private boolean closeButtonActive;
        // Body variables
        private int dialogLayoutResource = -1;
        /**
         * No builder method sets dialogLayoutResource, dialogWidth or dialogHeight, so build()
         * passes -1 for each: the default container, the default width and wrap-content height.
         */
        private int dialogWidth = -1;
        private int dialogHeight = -1;
        private int labelDescResourceId = -1;
        /**
         * -1 means build() leaves the body or the button row uninflated.
         */
        private int bodyLayoutResource = -1;
        private int buttonsLayoutResource = -1;
        private int labelResourceId = -1;
        private String labelBody;
        private String htmlData;
        private Request request;
        private Receive receive;
        private D2DDialogListener d2DDialogListener;
        /**
         * No builder method sets incident, so build() passes null. Incident-based bodies need
         * CustomDialog.setIncident after build().
         */
        private Incident incident;
        private Map<String, String> valueMap;
        // Buttons variables
        private View.OnClickListener listenerButtonLeft, listenerButtonCenter, listenerButtonRight, onCloseClickListener;

        private DialogInterface.OnDismissListener onDismissListener;

        /**
         * These ints start at 0, which equals DISMISS_ACTION for the actions and becomes a view ID
         * of 0 for unset buttons and the spinner.
         */
        private int actionButtonLeft, actionButtonCenter, actionButtonRight;
        private int buttonLeftId, buttonCenterId, buttonRightId;
        // Right spinner
        private int spinnerRightId;

        private String buttonLeftLabel, buttonCenterLabel, buttonRightLabel;
        private int buttonLeftBackgroundId, buttonCenterBackgroundId, buttonRightBackgroundId;
        /**
         * Items for the right spinner, such as Reason objects; the dialog uses them only when no
         * string list is set.
         */
        private List<?> objectArraySpinnerRight;
        private D2DGetRequestInfoResponse creditResponse; //used for credit
        private boolean isRecreateLabel;

        public Builder() {

        }

        public Builder withHtmlData(String htmlData) {
            this.htmlData = htmlData;
            return this;
        }

        public Builder withObjectArraySpinnerRight(List<?> objectArray) {
            objectArraySpinnerRight = objectArray;
            return this;
        }

        public Builder withLabelDescResourceId(int labelDescResourceId) {
            this.labelDescResourceId = labelDescResourceId;
            return this;
        }

        public Builder withD2DDialogListener(D2DDialogListener d2DDialogListener) {
            this.d2DDialogListener = d2DDialogListener;
            return this;
        }

        public Builder withLabelResourceId(int labelResourceId) {
            this.labelResourceId = labelResourceId;
            return this;
        }

        public Builder withLabelBody(String str) {
            labelBody = str;
            return this;
        }

        /**
         * Not chainable: call it on the builder variable before build().
         */
        public void setIsRecreateLabel(boolean isRecreateLabel) {
            this.isRecreateLabel = isRecreateLabel;
        }

        public Builder withCloseButtonActive(boolean isActive) {
            closeButtonActive = isActive;
            return this;
        }

        public Builder withHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
            return this;
        }

        public Builder withHeaderTitleResId(int headerTitleResId) {
            this.headerTitleResId = headerTitleResId;
            return this;
        }

        /**
         * A listener set here makes the dialog ignore any action for this button. Background -1
         * uses the default custom shape.
         */
        public Builder withRightButton(int rightButtonId, String text, int background, View.OnClickListener onClickListener) {
            buttonRightId = rightButtonId;
            buttonRightLabel = text;
            listenerButtonRight = onClickListener;
            buttonRightBackgroundId = background;
            return this;
        }

        /**
         * The dialog runs this action only when no listener is set, so a listener from an earlier
         * withRightButton call still takes priority.
         */
        public Builder withRightButtonAction(int rightButtonId, String text, int background, int action) {
            buttonRightId = rightButtonId;
            buttonRightLabel = text;
            actionButtonRight = action;
            buttonRightBackgroundId = background;
            return this;
        }

        public Builder withBodyLayoutResource(int bodyLayoutResource) {
            this.bodyLayoutResource = bodyLayoutResource;
            return this;
        }

        public Builder withButtonsLayoutResource(int buttonsLayoutResource) {
            this.buttonsLayoutResource = buttonsLayoutResource;
            return this;
        }

        public Builder withSpinnerRightId(int spinnerRightId) {
            this.spinnerRightId = spinnerRightId;
            return this;
        }

        public Builder withReceive(Receive receive) {
            this.receive = receive;
            return this;
        }

        public Builder withRequest(Request request) {
            this.request = request;
            return this;
        }

        public Builder withValueMap(Map<String, String> valueMap) {
            this.valueMap = valueMap;
            return this;
        }

        /**
         * Same rules as the right button: a listener overrides the action, and background -1 uses
         * the default shape.
         */
        public Builder withLeftButton(int leftButtonId, String text, int background, View.OnClickListener onClickListener) {
            buttonLeftId = leftButtonId;
            buttonLeftLabel = text;
            listenerButtonLeft = onClickListener;
            buttonLeftBackgroundId = background;
            return this;
        }

        public Builder withLeftButtonAction(int leftButtonId, String text, int background, int action) {
            buttonLeftId = leftButtonId;
            buttonLeftLabel = text;
            actionButtonLeft = action;
            buttonLeftBackgroundId = background;
            return this;
        }

        public Builder withCenterButton(int centerButtonId, String text, int background, View.OnClickListener onClickListener) {
            buttonCenterId = centerButtonId;
            buttonCenterLabel = text;
            listenerButtonCenter = onClickListener;
            buttonCenterBackgroundId = background;
            return this;
        }

        /**
         * Used unless a center listener was also set; the call button layout ignores both.
         */
        public Builder withCenterButtonAction(int centerButtonId, String text, int background, int action) {
            buttonCenterId = centerButtonId;
            buttonCenterLabel = text;
            actionButtonCenter = action;
            buttonCenterBackgroundId = background;
            return this;
        }

        /**
         * Not chainable; the listener is later called with null instead of the dialog.
         */
        public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        public Builder withCreditResponse(D2DGetRequestInfoResponse creditResponse) {
            this.creditResponse = creditResponse;
            return this;
        }

        public Builder withOnCloseClickListener(View.OnClickListener onCloseClickListener) {
            this.onCloseClickListener = onCloseClickListener;
            return this;
        }

        /**
         * Copies every builder field into a new dialog through its setters without validation. The
         * dialog reads them only when onCreateDialog and onStart run.
         */
        public CustomDialog build() {
            CustomDialog customDialog = new CustomDialog();

            // Set layout values
            customDialog.setLabelResourceID(labelResourceId);
            // Header
            customDialog.setHeaderTitleResourceID(headerTitleResId);
            customDialog.setmHeaderTitle(headerTitle);
            customDialog.setIsCloseButtonActived(closeButtonActive);

            // Body and buttons
            customDialog.setBodyLayoutResource(bodyLayoutResource);
            customDialog.setButtonsLayoutResource(buttonsLayoutResource);
            customDialog.setListenerButtonLeft(listenerButtonLeft);
            customDialog.setListenerButtonCenter(listenerButtonCenter);
            customDialog.setListenerButtonRight(listenerButtonRight);
            customDialog.setButtonLeftId(buttonLeftId);
            customDialog.setButtonCenterId(buttonCenterId);
            customDialog.setButtonRightId(buttonRightId);

            customDialog.setButtonLeftBackgroundId(buttonLeftBackgroundId);
            customDialog.setButtonCenterBackgroundId(buttonCenterBackgroundId);
            customDialog.setButtonRightBackgroundId(buttonRightBackgroundId);

            customDialog.setButtonLeftLabel(buttonLeftLabel);
            customDialog.setButtonCenterLabel(buttonCenterLabel);
            customDialog.setButtonRightLabel(buttonRightLabel);
            customDialog.setSpinnerRightId(spinnerRightId);
            // D2D
            customDialog.setRequest(request);
            customDialog.setReceive(receive);
            customDialog.setD2DDialogListener(d2DDialogListener);

            customDialog.setActionButtonLeft(actionButtonLeft);
            customDialog.setActionButtonCenter(actionButtonCenter);
            customDialog.setActionButtonRight(actionButtonRight);

            customDialog.setLabelDescResourceID(labelDescResourceId);
            customDialog.setObjectArraySpinnerRight(objectArraySpinnerRight);
            customDialog.setLabelBody(labelBody);

            // From this builder these are always -1: the default container and size.
            customDialog.setDialogLayoutResource(dialogLayoutResource);
            customDialog.setDialogWidth(dialogWidth);
            customDialog.setDialogHeight(dialogHeight);

            customDialog.setIncident(incident);
            customDialog.setHtmlData(htmlData);

            customDialog.setOnDismissListener(onDismissListener);
            customDialog.setCreditResponse(creditResponse);

            customDialog.setValueMap(valueMap);

            customDialog.setIsRecreateLabel(isRecreateLabel);
            customDialog.setOnCloseClickListener(onCloseClickListener);

            return customDialog;
        }
    }
}
