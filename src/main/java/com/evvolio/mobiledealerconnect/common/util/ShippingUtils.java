/*
 * Reports whether any dealer's shipping has started with a pickup, judged only from the first
 * shipment of each dealer's first order.
 */
package com.evvolio.mobiledealerconnect.common.util;

import com.evvolio.mobiledealerconnect.common.model.d2d.Order;
import com.evvolio.mobiledealerconnect.common.model.d2d.Shipment;
import com.evvolio.mobiledealerconnect.common.model.d2d.ShippingDealer;

import java.util.List;

public class ShippingUtils {

    public static boolean hasPickupShipment(List<ShippingDealer> shippingDealers) {
        if (shippingDealers == null || shippingDealers.isEmpty()) {
            return false;
        }
        for (ShippingDealer shippingDealer : shippingDealers) {
            List<Order> orders = shippingDealer.getOrderList();
            // Dealers with no orders, or whose first order has no shipments, are skipped instead
            // of ending the search.
            if (orders == null || orders.isEmpty()) {
                continue;
            }
            List<Shipment> shipments = orders.get(0).getShipments();
            if (shipments == null || shipments.isEmpty()) {
                continue;
            }
            Shipment firstShipment = shipments.get(0);
            String status = firstShipment.getStatus();
            // Putting the constant first gives false for a null status instead of throwing.
            if("PICKUP".equals(status)) {
                return true;
            }
        }
        return false;
    }

}
