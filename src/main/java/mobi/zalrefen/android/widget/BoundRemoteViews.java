package mobi.zalrefen.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import unnamed.BoundRemoteViewsCreator;

/**
 * RemoteViews that a Parcel rebuilds through BoundRemoteViewsCreator.
 */
public class BoundRemoteViews extends RemoteViews {

	public static final Parcelable.Creator CREATOR = new BoundRemoteViewsCreator();

	public BoundRemoteViews(Parcel parcel) {
		super(parcel);
	}
}
