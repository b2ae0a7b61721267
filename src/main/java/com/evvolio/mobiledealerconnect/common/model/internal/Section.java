/*
 * Fixed set of app sections, each carrying a string code; several sections share the code "3", so
 * a code does not identify one section.
 */
package com.evvolio.mobiledealerconnect.common.model.internal;

public enum Section { // Do not change value
    WHOLEGOODS("1"), D2D("3"), INITIAL_QUALITY("3"), WEB_ETIM("3"), ASIST("3"), WEB_CMS("3"), TRACK_AND_TRACE(
            "3"), OT1("3"), PART_DETAIL("3"), 
    MAIN("4"), QUICK_CALC("2"), APP_STATUS("2");

    private String name;

    Section(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }
}
