/*
 * Rebuilds ColorPreference.SavedState objects from a Parcel and makes typed arrays of them,
 * following the Parcelable.Creator contract.
 */
package mobi.alriro.lib.sysbackground.color;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel)
    {
        return new ColorPreference.SavedState(parcel);
    }

    public Object[] newArray(int size)
    {
        return new ColorPreference.SavedState[size];
    }

}
