/*
 * Parcelable creator that rebuilds a Workspace.SavedState from a parcel; the untyped interface
 * methods delegate to typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.screens.Workspace;

public class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return newSavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public Workspace.SavedState newSavedState(Parcel in) {
        return new Workspace.SavedState(in, null);
    }

    public Workspace.SavedState[] newSavedStateArray(int size) {
        return new Workspace.SavedState[size];
    }
}
