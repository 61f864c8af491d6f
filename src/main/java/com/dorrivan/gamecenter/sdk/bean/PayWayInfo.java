/*
 * Describes one payment option and implements Parcelable so that lists of options can pass between
 * Android components. writeToParcel and the Parcel constructor must handle the fields in the same
 * order (payCode, payId, name, icon), so any new field goes into both at the same position.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式
 */
public class PayWayInfo implements Parcelable {
    private String payCode;
    private int payId;
    private String name;
    private String icon;

    public PayWayInfo() {
    }

    protected PayWayInfo(Parcel in) {
        payCode = in.readString();
        payId = in.readInt();
        name = in.readString();
        icon = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<PayWayInfo> CREATOR = new Creator<PayWayInfo>() {
        @Override
        public PayWayInfo createFromParcel(Parcel in) {
            return new PayWayInfo(in);
        }

        @Override
        public PayWayInfo[] newArray(int size) {
            return new PayWayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payCode);
        dest.writeInt(payId);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
