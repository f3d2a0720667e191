package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.preference.ListPreference;

/**
 * Parcelable creator for ListPreference.SavedState. The untyped methods delegate to the typed
 * ones.
 */
public class ListPreferenceStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return readState(in);
    }

    public Object[] newArray(int size) {
        return newStateArray(size);
    }

    public ListPreference.SavedState readState(Parcel source) {
        return new ListPreference.SavedState(source);
    }

    public ListPreference.SavedState[] newStateArray(int size) {
        return new ListPreference.SavedState[size];
    }
}
