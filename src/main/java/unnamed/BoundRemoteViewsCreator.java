/*
 * Parcelable.Creator for BoundRemoteViews: the untyped Creator methods delegate to typed helpers,
 * which rebuild an instance through its Parcel constructor or allocate an empty array of the given
 * size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.zalrefen.android.widget.BoundRemoteViews;

public class BoundRemoteViewsCreator implements Parcelable.Creator {

	public BoundRemoteViewsCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return newBoundRemoteViews(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newBoundRemoteViewsArray(size);
	}

	public BoundRemoteViews newBoundRemoteViews(Parcel parcel) {
		return new BoundRemoteViews(parcel);
	}

	public BoundRemoteViews[] newBoundRemoteViewsArray(int size) {
		return new BoundRemoteViews[size];
	}
}
