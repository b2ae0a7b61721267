package com.evvolio.mobiledealerconnect.common.util;

import com.evvolio.mobiledealerconnect.common.model.d2d.CreditPSO;
import com.evvolio.mobiledealerconnect.common.model.d2d.Order;
import com.evvolio.mobiledealerconnect.common.model.d2d.Shipment;

import java.util.List;

/**
 * A class to find a credit PSO out of a list of orders
 *
 * @see Shipment#getCreditPSOList()
 */
public class OrderCreditLookup {

  /**
   * Finds the first CreditPSO of the first shipment of each order, or null if none available
   */
  public static CreditPSO findFirstCreditPso(final List<Order> orders) {
    CreditPSO result = null;

    // A null list throws a NullPointerException.
    for (Order order : orders) {
      // Only the first shipment of each order is checked; later shipments are ignored.
      if (order != null && !order.getShipments().isEmpty()) {
        Shipment shipment = order.getShipments().get(0);
        if (shipment != null) {
          List<CreditPSO> creditPSOs = shipment.getCreditPSOList();
          if (creditPSOs != null && !creditPSOs.isEmpty()) {
            // Stops at the first order whose first shipment has a credit PSO.
            result = shipment.getCreditPSOList().get(0);
            break;
          }
        }
      }
    }

    return result;
  }
}
