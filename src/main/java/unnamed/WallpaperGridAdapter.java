/*
 * Shows the fragment's wallpaper list as rows of `columns` thumbnails, so the adapter count is
 * rows rather than wallpapers. getView maps each row slot to a list index and binds or clears it
 * through a WallpaperRowHolder, whose image tasks later deliver bitmaps back through applyBitmap.
 * The row count is refreshed only while the fragment's list is non-null.
 */
package unnamed;

import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;

public class WallpaperGridAdapter extends BaseAdapter {

	final LocalWallpaperOverviewFragment fragment;

	/**
	 * WallpaperRowHolder looks up exactly two slot views, so the row layout relies on this staying
	 * 2.
	 */
	int columns = 2;

	private int rowCount;

	private WallpaperGridAdapter(LocalWallpaperOverviewFragment fragment_) {
		fragment = fragment_;
		// Computes the row count if the wallpaper list is already loaded
		if (LocalWallpaperOverviewFragment.getWallpapers(fragment) != null) {
			updateRowCount(LocalWallpaperOverviewFragment.getWallpapers(fragment).size());
		}
	}

	public WallpaperGridAdapter(LocalWallpaperOverviewFragment fragment_, WallpaperGridAdapter ignored) {
		this(fragment_);
	}

	@Override
	public void notifyDataSetChanged() {
		if (LocalWallpaperOverviewFragment.getWallpapers(fragment) != null) {
			updateRowCount(LocalWallpaperOverviewFragment.getWallpapers(fragment).size());
			LocalWallpaperOverviewFragment.refreshViews(fragment);
			super.notifyDataSetChanged();
		}
	}

	private void updateRowCount(int count) {
		if (count <= 0) {
			rowCount = 0;
		} else {
			// Rounds up so a partial last row still shows: 5 wallpapers in 2 columns give 3 rows.
			rowCount = (int) FloatMath.ceil((count * 1.0f) / columns);
		}
	}

	@Override
	public int getCount() {
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WallpaperRowHolder h;
		if (convertView != null && convertView.getTag() instanceof WallpaperRowHolder) {
			h = (WallpaperRowHolder) convertView.getTag();
		} else {
			convertView = LocalWallpaperOverviewFragment.getInflater(fragment).inflate(
					R.layout.theme_wallpaper_list_detail_second, null);
			h = new WallpaperRowHolder(this, convertView);
			convertView.setTag(h);
		}

		for (int i = 0; i < columns; i++) {
			// Row 2, column 1 maps to index 2 * 2 + 1 = 5; an index past the list end, or a null
			// entry, clears that slot.
			int wallpaperIndex = position * columns + i;
			// A null list triggers fragment.refresh and leaves the remaining slots as they were.
			if (LocalWallpaperOverviewFragment.getWallpapers(fragment) == null) {
				fragment.refresh();
				break;
			}
			// Not enough items. Hide the unnecessary views.
			if (wallpaperIndex < LocalWallpaperOverviewFragment.getWallpapers(fragment).size()) {
				Wallpaper w = (Wallpaper) LocalWallpaperOverviewFragment.getWallpapers(fragment).get(
						wallpaperIndex);
				if (w != null) {
					h.bindWallpaper(i, w);
					h.containers[i].setVisibility(View.VISIBLE);
				} else {
					h.clearSlot(i);
				}
			} else {
				h.clearSlot(i);
			}
		}

		return convertView;
	}

	/**
	 * Sets the loaded bitmap on the target view if the view still belongs to
	 * the same request.
	 */
	final synchronized void applyBitmap(WallpaperBitmapResult result, ImageView target) {
		if (target != null) {
			// Drops the result when the view has no tag, or when its tag is a task for another
			// path, which happens once a recycled view was rebound; an unusable bitmap blanks the
			// view.
			if (target.getTag() == null) {
				return;
			}
			if (target.getTag() instanceof WallpaperImageTask) {
				WallpaperImageTask theTask = (WallpaperImageTask) target.getTag();
				if (!result.path.equals(theTask.getRequest().path)) {
					return;
				}
			}
			if (BitmapUtils.isBitmapUsable(result.bitmap)) {
				target.setImageBitmap(result.bitmap);
			} else {
				target.setImageBitmap(null);
			}
		}
	}
}
