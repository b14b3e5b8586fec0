package mobi.alriro.lib.sysbackground.color;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Holder of the saved state of a colour setting.
 */
public class ColorPreference {

    /**
     * The colour value kept across a configuration change.
     */
    public static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        public int value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
