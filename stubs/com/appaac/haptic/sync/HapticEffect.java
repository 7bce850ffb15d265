package com.appaac.haptic.sync;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a parcelable of the AAC haptic sync SDK: a haptic effect description carried as a
 * Bundle, written to and read from a parcel in the same form.
 */
public class HapticEffect implements Parcelable {
    public final Bundle data;

    public HapticEffect(Bundle data) {
        this.data = data;
    }

    public HapticEffect(Parcel parcel) {
        this.data = parcel.readBundle(HapticEffect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }
}
