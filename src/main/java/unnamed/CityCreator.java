/*
 * Recreates City objects from a Parcel by reading one string and handing it to City.parse.
 * Whatever wrote the parcel must therefore have stored the city as that single string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.melmeren.launcher.widget.clockweather.bean.City;

public class CityCreator implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return readCity(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return newCityArray(paramInt);
  }

  public City[] newCityArray(int paramInt)
  {
    return new City[paramInt];
  }

  public City readCity(Parcel paramParcel)
  {
    return City.parse(paramParcel.readString());
  }
}
