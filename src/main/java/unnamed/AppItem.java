package unnamed;

import android.graphics.Bitmap;

/**
 * A loaded picture and the name it was asked for (RecentWeatherHandler message 1).
 */
public class AppItem {
    public Bitmap bitmap;
    public String label;
}
