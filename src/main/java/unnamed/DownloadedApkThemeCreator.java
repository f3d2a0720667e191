/*
 * Parcelable creator for DownloadedApkTheme. createFromParcel builds the theme with its Parcel
 * constructor and newArray allocates an array of the requested size, each by forwarding to a
 * public helper.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.theme.model.DownloadedApkTheme;

public class DownloadedApkThemeCreator
        implements Parcelable.Creator<DownloadedApkTheme>
{
    public DownloadedApkTheme createFromParcel(Parcel source)
    {
        return createTheme(source);
    }

    public DownloadedApkTheme[] newArray(int size)
    {
        return createArray(size);
    }

    public DownloadedApkTheme createTheme(Parcel source)
    {
        return new DownloadedApkTheme(source);
    }

    public DownloadedApkTheme[] createArray(int size)
    {
        return new DownloadedApkTheme[size];
    }
}
