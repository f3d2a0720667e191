/*
 * Lays the fragment's themes out three per row, filling each row through a ThemeRowHolder, and
 * sets preview bitmaps as they load. The theme list must be non-null when the adapter is built and
 * whenever notifyDataSetChanged runs, since both read its size.
 */
package unnamed;

import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;
import com.melmeren.launcher.theme.model.Theme;

public class ThemeListAdapter extends BaseAdapter{

	/**
	 * Starts at -1, but the constructor overwrites it before any use.
	 */
	private int rowCount = -1;
    final LocalThemeOverviewFragment fragment;

    private final LayoutInflater inflater;
	@Override
	public void notifyDataSetChanged(){
        updateRowCount(LocalThemeOverviewFragment.getThemes(fragment).size());
		super.notifyDataSetChanged();
	}

    public ThemeListAdapter(LocalThemeOverviewFragment fragment){
        this.fragment = fragment;
        updateRowCount(LocalThemeOverviewFragment.getThemes(fragment).size());
        inflater = LayoutInflater.from(LocalThemeOverviewFragment.getHostActivity(fragment));
    }

	private void updateRowCount(int item_count) {
        if(item_count <= 0)
            rowCount = 0;
        else
            rowCount = (int)FloatMath.ceil(item_count / 3.0f);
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
	public View getView(final int i, View convertView, ViewGroup viewgroup) {

        ThemeRowHolder holder = null;

		// A recycled view is reused only when its tag is a ThemeRowHolder.
		if(convertView == null || !(convertView.getTag() instanceof ThemeRowHolder)) {
			convertView = inflater.inflate(R.layout.theme_overview_list_detail_second, null);
			holder = new ThemeRowHolder(this, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ThemeRowHolder) convertView.getTag();
		}

		for (int j=0; j<3; j++) //traverse row
		{
			// Row 2 covers themes 6 to 8; with 7 themes only index 6 is bound, and slots 1 and 2
			// are cleared.
			int index = i * 3 + j;
			if (LocalThemeOverviewFragment.getThemes(fragment) == null) {
                // A null list triggers a reload and stops filling this row.
                fragment.refresh();
				break;
			}
			if (index < LocalThemeOverviewFragment.getThemes(fragment).size()) {
				Theme theme = (Theme) LocalThemeOverviewFragment.getThemes(fragment).get(index);
				if (theme != null) {
					holder.bind(j, theme);
				} else {
					holder.clear(j);
				}
				// Slots in range are made visible even when the theme is null and clear() has just
				// emptied them.
				holder.containers[j].setVisibility(View.VISIBLE);
			} else {
				holder.clear(j);
			}
		}

		return convertView;
	}

	final synchronized void applyLoadedImage(ThemeImageResult obj,
			ImageView imageView) {
		// No tag comparison is made here: any result for a non-null view replaces its image, or
		// empties it when the bitmap is unusable. Synchronized on the adapter.
		if (imageView != null) {
			if (BitmapUtils.isBitmapUsable(obj.bitmap)) {
				imageView.setImageBitmap(obj.bitmap);
			} else {
				imageView.setImageBitmap(null);
			}
		}

	}

}
