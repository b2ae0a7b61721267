/*
 * Orders Content objects by the field chosen at construction; name is the only field, compared
 * with String.compareTo, so ordering is case-sensitive and lexicographic, and a null name throws a
 * NullPointerException.
 */
package com.evvolio.mobiledealerconnect.common.model.survey.sort;

import com.evvolio.mobiledealerconnect.common.model.Content;

import java.util.Comparator;

public class ComparatorContent implements Comparator<Content> {

    public enum EnumContentField {
        name;
    }

    private EnumContentField mContentField;

    public ComparatorContent(EnumContentField contentField) {
        this.mContentField = contentField;
    }

    @Override
    public int compare(Content lhs, Content rhs) {
        switch (mContentField) {
            case name:
                return lhs.getName().compareTo(rhs.getName());
            default:
                return 0;
        }
    }
}
