/*
 * Lists order types, each pairing an integer code with a string resource id for its label.
 * getOrderTypeByValue finds a constant from its code, and getValuesAsStrings resolves every label
 * through a Context. Both walk values() in declaration order, so a label's index in that list
 * matches the constant's index in values().
 */
package com.evvolio.mobiledealerconnect.common.model.dps;

import android.content.Context;
import android.support.annotation.StringRes;

import com.evvolio.mobiledealerconnect.common.AppResources;

import java.util.ArrayList;
import java.util.List;

public enum OrderTypeEnum {
    /**
     * Declaration order, not code order, sets list positions: NO_ORDER has code 21 yet comes
     * first, at index 0.
     */
    NO_ORDER(21, AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_10),
    BDA(11,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_50),
    ULTRA(12,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_51),
    UNIT_DOWN(13,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_52),
    DSO(14,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_54),
    STOCK_OREDER_TERMS(15,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_56),
    STOCK_ORDER_EXTENDED_TERMS(16,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_57),
    STOCK_ORDER_CASH(17,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_58),
    ND_INIT_STOCK_ORDER(18,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_59),
    DEALER_INV_T_FILL_IN(19,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_91),
    PIP(20,  AppResources.StringIds.OT1_LBL_NEW_INCIDENT_ORDER_TYPE_92);

    /**
     * Boxed Integer, so lookups compare with equals rather than ==.
     */
    private final Integer value;
    private final int stringRes;

    OrderTypeEnum(Integer value, @StringRes int stringRes) {
        this.value = value;
        this.stringRes = stringRes;
    }

    /**
     * Linear scan using Integer.equals; a null argument or a code no constant has, such as 10,
     * returns null.
     */
    public static OrderTypeEnum getOrderTypeByValue(Integer value){
        for (OrderTypeEnum type : OrderTypeEnum.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Resolves each label through the given Context, so the strings follow that Context's current
     * locale.
     */
    public static List<String> getValuesAsStrings(Context context) {
        List<String> result = new ArrayList<>();
        for(OrderTypeEnum type: OrderTypeEnum.values()){
            result.add(context.getString(type.stringRes));
        }
        return result;
    }

    public Integer getValue(){
        return value;
    }

    public int getStringRes() {
        return stringRes;
    }
}
