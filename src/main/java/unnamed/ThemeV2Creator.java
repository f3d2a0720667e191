/*
 * Parcelable.Creator that rebuilds DownloadedZipThemeV2 objects through their Parcel constructor
 * and makes typed arrays of a given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.theme.model.DownloadedZipThemeV2;

public class ThemeV2Creator implements Parcelable.Creator<DownloadedZipThemeV2> {

    @Override
    public DownloadedZipThemeV2[] newArray(int size) {
        return new DownloadedZipThemeV2[size];
    }

    @Override
    public DownloadedZipThemeV2 createFromParcel(Parcel source) {
        return new DownloadedZipThemeV2(source);
    }

}
