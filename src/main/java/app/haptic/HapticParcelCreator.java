package app.haptic;

import android.os.Parcel;
import android.os.Parcelable;

import com.appaac.haptic.sync.b_2;

/**
 * Parcelable creator that rebuilds b_2 objects from a parcel and allocates b_2 arrays.
 */
public final class HapticParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new b_2(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new b_2[size];
    }
}
