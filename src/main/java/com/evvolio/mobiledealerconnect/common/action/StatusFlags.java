/*
 * Serializable pair of enabled and visible flags with getters and setters; both start false, the
 * default for uninitialised boolean fields.
 */
package com.evvolio.mobiledealerconnect.common.action;

import java.io.Serializable;

public class StatusFlags implements Serializable {
    private boolean enabled;
    private boolean visible;

    public boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public boolean getVisible() {
        return visible;
    }
}
