/*
 * Response to a d2d shipment accept request, adding the returned request info to the common
 * D2DResponse fields. getShippingDocuments follows a fixed path: the first shipping dealer, then
 * its first order, then every shipment of that order. It turns each shipment's labels into
 * ShippingDocument entries. A null or empty level anywhere on that path gives an empty list rather
 * than an error.
 */
package com.evvolio.mobiledealerconnect.common.model.d2d;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.AppResources;
import com.evvolio.mobiledealerconnect.common.model.internal.ShippingDocument;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents response for d2d shipment accept requests.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DAcceptShipmentResponse extends D2DResponse {

    @JsonProperty
    private RequestInfo requestInfo;

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    /**
     * Builds a new list on each call. Each shipment adds zero, one or two documents, shipping
     * label before packing label, so two shipments with both labels give four entries in that
     * order.
     */
    public ArrayList<ShippingDocument> getShippingDocuments(Context context) {
        final ArrayList<ShippingDocument> documents = new ArrayList<>();
        final List<ShippingDealer> dealers = getRequestInfo() != null
                ? getRequestInfo().getShippingDealers() : null;
        if (dealers != null && !dealers.isEmpty()) {
            // Only the first dealer and its first order are read; any further dealers or orders in
            // the response are ignored.
            final List<Order> orders = dealers.get(0).getOrderList();
            if (orders != null && !orders.isEmpty()) {
                final List<Shipment> shipments = orders.get(0).getShipments();
                if (shipments != null && !shipments.isEmpty()) {
                    for (int i = 0; i < shipments.size(); i++) {
                        final Shipment shipment = shipments.get(i);
                        final String shippingLabel = shipment.getShippingLabel();
                        final String packingLabel = shipment.getPackingLabel();
                        final String shippingLabelType = shipment.getLabelType();
                        // A shipping label is skipped unless its label type is also present,
                        // because the type decides the file extension.
                        if (shippingLabel != null && shippingLabelType != null) {
                            final int extension = Shipment.convertFileType(shippingLabelType);
                            // Titles are numbered from 1 by shipment position; for example, the
                            // third shipment gets the localized title followed by " 3".
                            final String title = context.getString(AppResources.StringIds.shipping_label_title)
                                    + " " + (i + 1);
                            final ShippingDocument document = new ShippingDocument(shippingLabel,
                                    extension, title);
                            documents.add(document);
                        }
                        if (packingLabel != null) {
                            // Packing labels are always typed as PDF, whatever the shipment's
                            // label type says.
                            final int extension = Shipment.convertFileType("PDF");
                            final String title = context.getString(AppResources.StringIds.packing_label_title)
                                    + " " + (i + 1);
                            final ShippingDocument document = new ShippingDocument(packingLabel,
                                    extension, title);
                            documents.add(document);
                        }
                    }
                }
            }
        }
        return documents;
    }

}
