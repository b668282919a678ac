/*
 * Holds a user's VIP and super VIP status parsed from JSON and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same five
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.tormedex.bean.Store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class VipInfo extends BaseBean<VipInfo> implements Parcelable {  // 支持序列化

    public String vipIcon;
    public String vipTime;
    public int isVip;
    public String svipTime;
    public int isSuperVip;

    @Override
    public VipInfo parseJSON(JSONObject jsonObject) {
        // Callers must pass a non-null object, since the fields are read directly with no null
        // guard.
        vipIcon = jsonObject.optString("vipIcon");
        vipTime = jsonObject.optString("vipTime");
        // Missing flag keys read as 0 through optInt.
        isVip = jsonObject.optInt("isVip");
        svipTime = jsonObject.optString("svipTime");
        isSuperVip = jsonObject.optInt("isSuperVip");
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public VipInfo cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout, so reordering or adding a field needs the same change
        // in VipInfo(Parcel).
        dest.writeString(this.vipIcon);
        dest.writeString(this.vipTime);
        dest.writeInt(this.isVip);
        dest.writeString(this.svipTime);
        dest.writeInt(this.isSuperVip);
    }

    public VipInfo() {
    }

    /**
     * Reads strings and ints back in exactly the order writeToParcel wrote them; a mismatch would
     * put values into the wrong fields.
     */
    protected VipInfo(Parcel in) {
        this.vipIcon = in.readString();
        this.vipTime = in.readString();
        this.isVip = in.readInt();
        this.svipTime = in.readString();
        this.isSuperVip = in.readInt();
    }

    public static final Parcelable.Creator<VipInfo> CREATOR = new Parcelable.Creator<VipInfo>() {
        @Override
        public VipInfo createFromParcel(Parcel source) {
            return new VipInfo(source);
        }

        @Override
        public VipInfo[] newArray(int size) {
            return new VipInfo[size];
        }
    };
}
