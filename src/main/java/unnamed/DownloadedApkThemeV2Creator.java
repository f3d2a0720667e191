/*
 * Parcelable creator for DownloadedApkThemeV2. Unparcelling calls the theme's Parcel constructor
 * and newArray allocates an array of the requested size, both by forwarding to the public
 * createTheme and createArray helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.theme.model.DownloadedApkThemeV2;

public class DownloadedApkThemeV2Creator
        implements Parcelable.Creator<DownloadedApkThemeV2>
{
    public DownloadedApkThemeV2 createFromParcel(Parcel source)
    {
        return createTheme(source);
    }

    public DownloadedApkThemeV2[] newArray(int size)
    {
        return createArray(size);
    }

    public DownloadedApkThemeV2 createTheme(Parcel source)
    {
        return new DownloadedApkThemeV2(source);
    }

    public DownloadedApkThemeV2[] createArray(int size)
    {
        return new DownloadedApkThemeV2[size];
    }
}
