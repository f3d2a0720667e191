/*
 * Parcelable creator that rebuilds a DefaultTheme from a Parcel through its Parcel constructor and
 * allocates DefaultTheme arrays. The framework-facing methods only forward to createTheme and
 * createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.melmeren.launcher.theme.model.DefaultTheme;

public class DefaultThemeCreator
        implements Parcelable.Creator<DefaultTheme>
{
    public DefaultTheme createFromParcel(Parcel source)
    {
        return createTheme(source);
    }

    public DefaultTheme[] newArray(int size)
    {
        return createArray(size);
    }

    public DefaultTheme createTheme(Parcel source)
    {
        return new DefaultTheme(source);
    }

    public DefaultTheme[] createArray(int size)
    {
        return new DefaultTheme[size];
    }
}
