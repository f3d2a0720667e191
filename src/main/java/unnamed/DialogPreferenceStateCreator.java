/*
 * Recreates DialogPreference$SavedState objects from parcels when preference state is restored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.preference.DialogPreference$SavedState;

/**
 * Parcelable creator for DialogPreference$SavedState. The Creator methods delegate to readState and
 * newStateArray.
 */
public class DialogPreferenceStateCreator implements Parcelable.Creator<DialogPreference$SavedState> {
    public DialogPreference$SavedState createFromParcel(Parcel in) {
        return readState(in);
    }

    public DialogPreference$SavedState[] newArray(int size) {
        return newStateArray(size);
    }

    public DialogPreference$SavedState readState(Parcel source) {
        // The SavedState constructor reads the parcel, so its read order must match the order in
        // which the state was written.
        return new DialogPreference$SavedState(source);
    }

    public DialogPreference$SavedState[] newStateArray(int size) {
        // Returns an array of nulls of the requested size, as the Creator contract expects.
        return new DialogPreference$SavedState[size];
    }
}
