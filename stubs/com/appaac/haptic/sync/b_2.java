package com.appaac.haptic.sync;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a parcelable of the AAC haptic sync SDK (the files name it b_2): a haptic effect
 * description carried as a Bundle, written to and read from a parcel in the same form.
 */
public class b_2 implements Parcelable {
    public final Bundle data;

    public b_2(Bundle data) {
        this.data = data;
    }

    public b_2(Parcel parcel) {
        this.data = parcel.readBundle(b_2.class.getClassLoader());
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
