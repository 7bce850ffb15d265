package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call addressed to a component's action, with its arguments in a Bundle. It crosses the binder
 * as a Parcel; the fields are written and read in the same order.
 */
public final class Request implements Parcelable {

    private final String mComponentName;
    private final String mActionName;
    private final Bundle mBundle;
    /**
     * The requester's package and an extra Bundle. The requesters in the files pass null for both,
     * and they are only carried along.
     */
    private final String mCallerPackageName;
    private final Bundle mExtras;

    public Request(String componentName, String actionName, Bundle bundle, String callerPackageName, Bundle extras) {
        mComponentName = componentName;
        mActionName = actionName;
        mBundle = bundle != null ? bundle : new Bundle();
        mCallerPackageName = callerPackageName;
        mExtras = extras;
    }

    private Request(Parcel in) {
        mComponentName = in.readString();
        mActionName = in.readString();
        mBundle = in.readBundle(Request.class.getClassLoader());
        mCallerPackageName = in.readString();
        mExtras = in.readBundle(Request.class.getClassLoader());
    }

    public String getComponentName() {
        return mComponentName;
    }

    public String getActionName() {
        return mActionName;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mComponentName);
        dest.writeString(mActionName);
        dest.writeBundle(mBundle);
        dest.writeString(mCallerPackageName);
        dest.writeBundle(mExtras);
    }

    public static final Creator<Request> CREATOR =
            new Creator<Request>() {

                @Override
                public Request createFromParcel(Parcel source) {
                    return new Request(source);
                }

                @Override
                public Request[] newArray(int size) {
                    return new Request[size];
                }
            };
}
