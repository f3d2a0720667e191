package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.preference.DialogPreference;

/**
 * Parcelable creator for DialogPreference.SavedState. The untyped methods delegate to the typed
 * ones.
 */
public class DialogPreferenceStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel in) {
        return readState(in);
    }

    public Object[] newArray(int size) {
        return newStateArray(size);
    }

    public DialogPreference.SavedState readState(Parcel source) {
        return new DialogPreference.SavedState(source);
    }

    public DialogPreference.SavedState[] newStateArray(int size) {
        return new DialogPreference.SavedState[size];
    }
}
