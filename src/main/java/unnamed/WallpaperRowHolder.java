/*
 * Holds the views of one two-slot row and binds a wallpaper into a slot or clears it. Binding uses
 * a cached thumbnail when it is usable. Otherwise it queues a WallpaperImageTask on the fragment's
 * image loader and tags the image view with that task, so WallpaperGridAdapter.applyBitmap can
 * discard late results. Clicks on a filled container go to the fragment.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;

public class WallpaperRowHolder {
	final WallpaperGridAdapter adapter;

	public View[] containers;

	public ImageView[] images;

	public View[] usingIcons;

	public WallpaperRowHolder(WallpaperGridAdapter adapter_, View view) {
		adapter = adapter_;
		// The arrays are sized by adapter.columns, but only slots 0 and 1 are filled below.
		containers = new View[adapter.columns];
		images = new ImageView[adapter.columns];
		usingIcons = new View[adapter.columns];
		images[0] = (ImageView) view.findViewById(R.id.theme_wallpaper_list_detail_second_img1);
		images[1] = (ImageView) view.findViewById(R.id.theme_wallpaper_list_detail_second_img2);
		containers[0] = view.findViewById(R.id.local_theme_list_detail_second_container1);
		containers[1] = view.findViewById(R.id.local_theme_list_detail_second_container2);
		usingIcons[0] = view.findViewById(R.id.icon_is_in_using1);
		usingIcons[1] = view.findViewById(R.id.icon_is_in_using2);
	}

	public void bindWallpaper(int index, Wallpaper w) {
		Object tag = images[index].getTag();

		// Cancels the task left on a reused view before a new wallpaper is bound to it.
		if (tag != null) {
			LocalWallpaperOverviewFragment.getImageLoader(adapter.fragment).cancel((ImageTarget) tag);
		}

		Bitmap thumbnail = w.getCachedThumbnail();
		String key = null;
		if (!BitmapUtils.isBitmapUsable(thumbnail)) {
			key = w.getKey();
			images[index].setImageBitmap(null);
			WallpaperLoadRequest request = new WallpaperLoadRequest(adapter, key, w);
			WallpaperImageTask task = new WallpaperImageTask(adapter, request, images[index]);
			LocalWallpaperOverviewFragment.getImageLoader(adapter.fragment).enqueue(task);
			images[index].setTag(task);
		} else {
			images[index].setImageBitmap(thumbnail);
		}
		containers[index].setTag(w);
		images[index].setBackgroundDrawable(null);
		images[index].setScaleType(ImageView.ScaleType.FIT_XY);
		containers[index].setOnClickListener(adapter.fragment);

		// The "in use" marker shows only for a wallpaper whose isApplied is true.
		if (w.isApplied()) {
			usingIcons[index].setVisibility(View.VISIBLE);
		} else {
			usingIcons[index].setVisibility(View.GONE);
		}
	}

	public void clearSlot(int index) {
		images[index].setImageBitmap(null);
		images[index].setBackgroundDrawable(null);
		containers[index].setTag(null);
		// INVISIBLE keeps the slot's space, so the filled slot keeps its place; clearing the tag
		// and listener stops clicks on the empty slot.
		containers[index].setVisibility(View.INVISIBLE);
		containers[index].setOnClickListener(null);
	}
}
