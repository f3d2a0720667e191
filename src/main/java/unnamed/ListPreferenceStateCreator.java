/*
 * Recreates ListPreference$SavedState objects from parcels when preference state is restored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.preference.ListPreference$SavedState;

/**
 * Parcelable creator for ListPreference$SavedState. The Creator methods delegate to readState and
 * newStateArray.
 */
public class ListPreferenceStateCreator implements Parcelable.Creator<ListPreference$SavedState> {
    public ListPreference$SavedState createFromParcel(Parcel in) {
        return readState(in);
    }

    public ListPreference$SavedState[] newArray(int size) {
        return newStateArray(size);
    }

    public ListPreference$SavedState readState(Parcel source) {
        // The read order inside the SavedState constructor must match the order in which the state
        // was written.
        return new ListPreference$SavedState(source);
    }

    public ListPreference$SavedState[] newStateArray(int size) {
        // The array slots start null, and the caller fills them.
        return new ListPreference$SavedState[size];
    }
}
