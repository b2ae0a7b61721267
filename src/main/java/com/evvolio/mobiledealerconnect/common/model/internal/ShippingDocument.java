/*
 * Holds a shipping document's content, numeric type and title together with a temporary file name
 * derived from the type, and passes them between Android components as a Parcelable.
 */
package com.evvolio.mobiledealerconnect.common.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvolio.mobiledealerconnect.common.util.DocumentFileUtils;

public class ShippingDocument implements Parcelable {

    public int type;
    public String content;
    public String tempName;
    public String title;

    public ShippingDocument(String content, int type, String title) {
        // The temporary name comes from the type alone and is fixed at construction, so a later
        // change to the public type field does not update it.
        this.tempName = DocumentFileUtils.buildFileName(type);
        this.content = content;
        this.type = type;
        this.title = title;
    }

    public String getTempName() {
        return tempName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order type, content, tempName, title; the Parcel constructor
        // must read them in exactly this order, or values land in the wrong fields.
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.tempName);
        dest.writeString(this.title);
    }

    protected ShippingDocument(Parcel in) {
        // The stored tempName is read back rather than rebuilt, so a restored copy keeps the same
        // name.
        this.type = in.readInt();
        this.content = in.readString();
        this.tempName = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<ShippingDocument> CREATOR = new Parcelable.Creator<ShippingDocument>() {
        public ShippingDocument createFromParcel(Parcel source) {
            return new ShippingDocument(source);
        }

        public ShippingDocument[] newArray(int size) {
            return new ShippingDocument[size];
        }
    };
}
