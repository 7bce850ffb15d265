/*
 * Carries a throwable's class name and message across a Parcel so the receiving side can rebuild
 * the exception. Writing and reading both use the order name, then message.
 */
package com.oplus.epona;

import android.os.Parcel;
import android.os.Parcelable;

class ExceptionInfo implements Parcelable {

    private String mName;
    private String mMessage;

    public ExceptionInfo(Throwable e) {
        mName = e.getClass().getName();
        // This is null when the throwable has no message; Parcel string writing and reading carry
        // a null through.
        mMessage = e.getMessage();
    }

    /**
     * Must read in the same order writeToParcel writes: name first, then message.
     */
    private ExceptionInfo(Parcel parcel) {
        mName = parcel.readString();
        mMessage = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mMessage);
    }

    public String getMessage() {
        return mMessage;
    }

    public String getName() {
        return mName;
    }

    public static final Creator<ExceptionInfo> CREATOR =
            new Creator<ExceptionInfo>() {

                @Override
                public ExceptionInfo createFromParcel(Parcel source) {
                    return new ExceptionInfo(source);
                }

                @Override
                public ExceptionInfo[] newArray(int size) {
                    return new ExceptionInfo[size];
                }
            };
}
