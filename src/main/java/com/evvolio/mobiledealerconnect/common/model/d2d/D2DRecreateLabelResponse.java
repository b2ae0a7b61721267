/*
 * Response to a shipping-label recreation request, holding a RequestInfoCL with the regenerated
 * labels. getShippingDocuments follows the first shipping dealer and its first order to the first
 * shipment only. It turns that shipment's shipping and packing labels into at most two
 * ShippingDocument entries. A null or empty level anywhere on that path gives an empty list.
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
 * This class represents response for shipping labels recreation of d2d request .
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class D2DRecreateLabelResponse extends D2DResponse {

    @JsonProperty
    private RequestInfoCL requestInfo;

    public RequestInfoCL getRequestInfo() {
        return requestInfo;
    }

    /**
     * Jackson uses this empty constructor when it reads the response JSON.
     */
    public D2DRecreateLabelResponse() {
    }

    public D2DRecreateLabelResponse(RequestInfoCL requestInfo) {
        this.requestInfo = requestInfo;
    }

    @SuppressWarnings("unused")
    public void setRequestInfo(RequestInfoCL requestInfo) {
        this.requestInfo = requestInfo;
    }

    /**
     * Unlike the accept response, this reads only one shipment, so the result holds zero, one or
     * two documents, shipping label first.
     */
    public ArrayList<ShippingDocument> getShippingDocuments(Context context) {
        final ArrayList<ShippingDocument> documents = new ArrayList<>();
        final List<ShippingDealer> dealers = getRequestInfo() != null
                ? getRequestInfo().getShippingDealers() : null;
        if (dealers != null && !dealers.isEmpty()) {
            final List<Order> orders = dealers.get(0).getOrderList();
            if (orders != null && !orders.isEmpty()) {
                List<Shipment> shipments = orders.get(0).getShipments();
                if (shipments != null && !shipments.isEmpty()) {

                    // Only the first shipment's labels are used; later shipments in the list are
                    // ignored.
                    String shippingLabel = shipments.get(0).getShippingLabel();
                    String packingLabel = shipments.get(0).getPackingLabel();
                    String shippingLabelType = shipments.get(0).getLabelType();

                    if (shippingLabel != null && shippingLabelType != null) {
                        int extension = Shipment.convertFileType(shippingLabelType);
                        // Titles carry no index number, because at most one document of each kind
                        // is produced.
                        String title = context.getString(AppResources.StringIds.shipping_label_title);
                        final ShippingDocument document = new ShippingDocument(
                                shippingLabel, extension, title);
                        documents.add(document);
                    }
                    if (packingLabel != null) {
                        // The packing label is always typed as PDF, whatever the label type says.
                        int extension = Shipment.convertFileType("PDF");
                        String title = context.getString(AppResources.StringIds.packing_label_title);
                        final ShippingDocument document = new ShippingDocument(
                                packingLabel, extension, title);
                        documents.add(document);
                    }
                }
            }
        }
        return documents;
    }
}
