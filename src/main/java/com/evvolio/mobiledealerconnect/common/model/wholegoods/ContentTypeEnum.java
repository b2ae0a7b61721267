/*
 * Content kinds, each with a numeric code and a display name, plus lookups from either value back
 * to the kind.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

public enum ContentTypeEnum {
    // 1 - File
    // 2 - Image
    // 3 - Hotspot
    // 4 - Video
    DOCUMENT(1, "File"),
    IMAGE(2, "Image"),
    HOTSPOT(3, "hotspot"),
    VIDEO(4, "Video"),
    UNDEFINED(5, "undefined");

    private final int valueType;
    private final String contentName;

    ContentTypeEnum(int valueType, String contentName) {
        this.valueType = valueType;
        this.contentName = contentName;
    }

    public String getContentName() {
        return contentName;
    }

    public int getValueType() {
        return valueType;
    }

    /**
     * Matches the name case-sensitively, so Hotspot or a null name gives UNDEFINED while hotspot
     * gives HOTSPOT.
     */
    static public ContentTypeEnum getContentTypeFromName(String name) {
        for (ContentTypeEnum type : ContentTypeEnum.values()) {
            if (type.getContentName().equals(name)) {
                return type;
            }
        }
        return UNDEFINED;
    }

    /**
     * Returns the first kind whose code matches; 3 gives HOTSPOT, and a code with no match, such
     * as 0, gives UNDEFINED.
     */
    static public ContentTypeEnum getContentTypeByValueType(int valueType) {
        for (ContentTypeEnum type : ContentTypeEnum.values()) {
            if (type.getValueType() == valueType) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
