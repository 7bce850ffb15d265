package app.haptic;

import android.os.Parcel;
import android.os.Parcelable;

import com.appaac.haptic.sync.HapticEffect;

/**
 * Parcelable creator that rebuilds HapticEffect objects from a parcel and allocates HapticEffect arrays.
 */
public final class HapticParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new HapticEffect(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new HapticEffect[size];
    }
}
