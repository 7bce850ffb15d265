package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a Request: its code (1 means the request was handled), the result Bundle, and
 * the message of a failure.
 */
public final class Response implements Parcelable {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILED = -1;

    public int code;
    public String message;
    public Bundle result;

    /** A failure with the given message and an empty result. */
    public Response(String message) {
        this(CODE_FAILED, message, new Bundle());
    }

    public Response(int code, String message, Bundle result) {
        this.code = code;
        this.message = message;
        this.result = result != null ? result : new Bundle();
    }

    private Response(Parcel in) {
        code = in.readInt();
        message = in.readString();
        result = in.readBundle(Response.class.getClassLoader());
    }

    /** A handled request with its result. */
    public static Response success(Bundle result) {
        return new Response(CODE_SUCCESS, "", result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeBundle(result);
    }

    public static final Creator<Response> CREATOR =
            new Creator<Response>() {

                @Override
                public Response createFromParcel(Parcel source) {
                    return new Response(source);
                }

                @Override
                public Response[] newArray(int size) {
                    return new Response[size];
                }
            };
}
