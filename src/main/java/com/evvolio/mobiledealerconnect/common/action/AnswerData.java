/*
 * Serializable answer option holding a key, value, count and an unselected-by-default flag.
 */
package com.evvolio.mobiledealerconnect.common.action;

import java.io.Serializable;

public class AnswerData implements Serializable {

    public String key;
    public String value;
    public int count;
    public boolean selected = false;
}
