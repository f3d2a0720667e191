/*
 * Parcelable.Creator that rebuilds DownloadedZipTheme objects through their Parcel constructor and
 * makes typed arrays of a given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.theme.model.DownloadedZipTheme;

public class ThemeCreator implements Parcelable.Creator<DownloadedZipTheme> {
    @Override
    public DownloadedZipTheme[] newArray(int size) {
        return new DownloadedZipTheme[size];
    }

    @Override
    public DownloadedZipTheme createFromParcel(Parcel source) {
        return new DownloadedZipTheme(source);
    }

}
