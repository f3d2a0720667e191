/*
 * Keeps the views of one two-slot font row and fills or empties each slot. When a font has no
 * usable cached preview, bind starts an asynchronous load through the fragment's image loader. It
 * tags the image view with that target, so a later bind can cancel it and applyLoadedImage can
 * match the result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;

public class FontRowHolder {
	final FontListAdapter adapter;
	public ImageView[] images;
	public View[] containers,usingIcons;
	public TextView[] titles;

	public FontRowHolder(FontListAdapter adapter, View convertView) {
		this.adapter = adapter;
		containers = new View[adapter.columns];
		images = new ImageView[adapter.columns];
		titles = new TextView[adapter.columns];
		usingIcons = new View[adapter.columns];

		// Only slots 0 and 1 are looked up from the layout, matching the adapter's two columns.
		images[0] = (ImageView) convertView
				.findViewById(R.id.theme_font_list_detail_second_img1);
		images[1] = (ImageView) convertView
				.findViewById(R.id.theme_font_list_detail_second_img2);
		containers[0] = convertView
				.findViewById(R.id.local_theme_list_detail_second_container1);
		containers[1] = convertView
				.findViewById(R.id.local_theme_list_detail_second_container2);
		titles[0] = (TextView) convertView
				.findViewById(R.id.title1);
		titles[1] = (TextView) convertView
				.findViewById(R.id.title2);
		usingIcons[0] = convertView
				.findViewById(R.id.icon_is_in_using1);
		usingIcons[1] = convertView
				.findViewById(R.id.icon_is_in_using2);
	}

	public void bind(int i, FontTheme fontTheme) {
		// The target left on this view by an earlier bind, if any, is cancelled first so a slow
		// load for the font shown before is dropped.
		ImageTarget loader = (ImageTarget) images[i].getTag();
		if (loader != null)
			LocalFontOverviewFragment.getImageLoader(adapter.fragment).cancel(loader);
		Bitmap bm = fontTheme.getCachedPreview();
		
		if (!BitmapUtils.isBitmapUsable(bm)) {
			String key = fontTheme.getName();
			// The font name becomes the request path, which is the key applyLoadedImage compares.
			FontImageTarget cache = new FontImageTarget(adapter, new FontLoadRequest(adapter, key, fontTheme), images[i]);
			images[i].setImageBitmap(null);
			LocalFontOverviewFragment.getImageLoader(adapter.fragment).load(cache);
			// The tag lets the next bind or a delivered result find this target.
			images[i].setTag(cache);
		} else {
			images[i].setImageBitmap(bm);
		}

		// The container carries the font so it is reachable from the clicked view, with the
		// fragment as the listener.
		containers[i].setTag(fontTheme);
		images[i].setBackgroundDrawable(null);
		images[i].setScaleType(ImageView.ScaleType.FIT_XY);
		containers[i].setOnClickListener(adapter.fragment);
		
		// The in-use icon shows only for installed fonts; the title below is set to the author,
		// not the name.
		if(fontTheme.isInstalled()  ){
			usingIcons[i].setVisibility(View.VISIBLE);
		}else{
			usingIcons[i].setVisibility(View.GONE);
		}
		titles[i].setText(fontTheme.getAuthor());
	}

	public void clear(int i) {
		images[i].setImageBitmap(null);
		images[i].setBackgroundDrawable(null);
		containers[i].setTag(null);
		// INVISIBLE, unlike GONE, keeps the slot's space so the other slot in the row stays in
		// place.
		containers[i].setVisibility(View.INVISIBLE);
		containers[i].setOnClickListener(null);
		
	}

}
