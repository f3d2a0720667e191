/*
 * Lays the fragment's font list out two per row: getView fills each row through a FontRowHolder,
 * and previews that load later arrive through applyLoadedImage. The row count is recomputed from
 * the fragment's font list at construction and on notifyDataSetChanged. While that list is null
 * the count keeps its previous value, which starts at zero.
 */
package unnamed;

import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;

public class FontListAdapter extends BaseAdapter {
	final LocalFontOverviewFragment fragment;
	private int rowCount;
	/**
	 * Items per row; both updateRowCount and getView divide by it, and FontRowHolder sizes its
	 * arrays from it.
	 */
	int columns = 2;

	private FontListAdapter(LocalFontOverviewFragment fragment) {
		this.fragment = fragment;

		if (LocalFontOverviewFragment.getFonts(fragment) != null) {
			this.updateRowCount(LocalFontOverviewFragment.getFonts(fragment).size());
		}
	}

	public FontListAdapter(LocalFontOverviewFragment fragment, FontListAdapter unused) {
		this(fragment);
	}

	@Override
	public void notifyDataSetChanged() {
		if (LocalFontOverviewFragment.getFonts(fragment) != null) {
			this.updateRowCount(LocalFontOverviewFragment.getFonts(fragment).size());
			super.notifyDataSetChanged();
		}
	}

	private void updateRowCount(int item_count) {
		if (item_count <= 0)
			rowCount = 0;
		else
			rowCount = (int) FloatMath.ceil(1.0f * item_count / columns);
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
		FontRowHolder holder = null;

		// A recycled view is reused only if its tag is a FontRowHolder; any other view is replaced
		// by a fresh inflation.
		if(convertView == null || !(convertView.getTag() instanceof FontRowHolder)) {
			convertView = LocalFontOverviewFragment.getInflater(fragment).inflate(R.layout.theme_font_list_detail_second, null);
			holder = new FontRowHolder(this, convertView);
			convertView.setTag(holder);
		}else{
			holder = (FontRowHolder) convertView.getTag();
		}

		for(int index=0; index<columns; index++){
			// Row 2 with 2 columns covers items 4 and 5; with 5 fonts, item 5 is out of range and
			// that slot is cleared.
			int itemIndex = position * columns + index;
			if (LocalFontOverviewFragment.getFonts(fragment) == null) {
				// Asks the fragment to reload and leaves the rest of this row as it was.
				fragment.refresh();
				break;
			}
			if (itemIndex < LocalFontOverviewFragment.getFonts(fragment).size()) {

				FontTheme fontTheme = (FontTheme) LocalFontOverviewFragment.getFonts(fragment).get(itemIndex);
				if (fontTheme != null) {
					holder.bind(index, fontTheme);
					// Needed because clear() leaves a container INVISIBLE when this recycled
					// holder last showed a shorter row.
					holder.containers[index].setVisibility(View.VISIBLE);
				} else {
					holder.clear(index);
				}

			} else {
				holder.clear(index);
			}
		}

		return convertView;
	}

	synchronized final void applyLoadedImage(FontLoadResult obj,
                                             ImageView imageView) {
		// The bitmap is applied only while the view still has a tag and, if that tag is a
		// FontImageTarget, its request path equals the result key. A view rebound to another font
		// in the meantime therefore keeps its new content.
		if (imageView != null && imageView.getTag() != null
				&& (!(imageView.getTag() instanceof FontImageTarget) || obj.key
						.equals(((FontImageTarget) imageView.getTag())
								.getRequest().path))) {
			if (BitmapUtils.isBitmapUsable(obj.bitmap)) {
				imageView.setImageBitmap(obj.bitmap);
			} else {
				imageView.setImageBitmap(null);
			}
		}
	}

}
