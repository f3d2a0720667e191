/*
 * Keeps the views of one three-slot theme row and fills or empties each slot. bind shows a usable
 * cached preview right away; otherwise it starts a ThemeImageTask through the fragment's image
 * loader. It tags the image view with that task so the next bind of the view can cancel it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;
import com.melmeren.launcher.theme.model.Theme;

public class ThemeRowHolder {
	final ThemeListAdapter adapter;
	public ImageView[] images;
	public View[] containers,usingIcons;
	public TextView[] titles;

	public ThemeRowHolder(ThemeListAdapter adapter, View convertView){
		this.adapter = adapter;
		// Every array has three slots, matching the three themes per row that ThemeListAdapter
		// lays out.
		containers = new View[3];
		titles = new TextView[3];
		images = new ImageView[3];
		usingIcons = new View[3];

		titles[0] = (TextView) convertView.findViewById(R.id.local_theme_list_detail_second_txt1);
		titles[1] = (TextView) convertView.findViewById(R.id.local_theme_list_detail_second_txt2);
		titles[2] = (TextView) convertView.findViewById(R.id.local_theme_list_detail_second_txt3);

		images[0] = (ImageView) convertView.findViewById(R.id.local_theme_list_detail_second_img1);
		images[1] = (ImageView) convertView.findViewById(R.id.local_theme_list_detail_second_img2);
		images[2] = (ImageView) convertView.findViewById(R.id.local_theme_list_detail_second_img3);

		containers[0] = convertView.findViewById(R.id.local_theme_list_detail_second_container1);
		containers[1] = convertView.findViewById(R.id.local_theme_list_detail_second_container2);
		containers[2] = convertView.findViewById(R.id.local_theme_list_detail_second_container3);

		usingIcons[0] = convertView.findViewById(R.id.icon_is_in_using1);
		usingIcons[1] = convertView.findViewById(R.id.icon_is_in_using2);
		usingIcons[2] = convertView.findViewById(R.id.icon_is_in_using3);
	}

	public void bind(int i, Theme theme){
		// The task left by an earlier bind of this view, if any, goes to the loader's cancel
		// before a new one is set.
		ImageTarget loader = (ImageTarget) images[i].getTag();
		if (loader != null)
			LocalThemeOverviewFragment.getImageLoader(adapter.fragment).cancel(loader);
		titles[i].setText(theme.getThemeInfo().name);
		images[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = theme.getCachedPreview();
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            // The theme name becomes the request path.
            String key = theme.getThemeName();
            // Emptied first so the slot does not show the previous theme's preview while this one
            // loads.
            images[i].setImageBitmap(null);
            ThemeImageTask cache =
                    new ThemeImageTask(adapter, new ThemeLoadRequest(adapter, key, theme), images[i]);
            LocalThemeOverviewFragment.getImageLoader(adapter.fragment).load(cache);
            images[i].setTag(cache);
        } else {
            images[i].setImageBitmap(bitmap);
        }
		// The theme rides on the container so it is reachable from the clicked view, with the
		// fragment as the listener.
		containers[i].setTag(theme);
        containers[i].setOnClickListener(adapter.fragment);

		// The in-use icon marks the current theme and is hidden for every other one.
		if(theme.isCurrent() ){
			usingIcons[i].setVisibility(View.VISIBLE);
		}else{
			usingIcons[i].setVisibility(View.GONE);
		}
	}

	public void clear(int i){
		titles[i].setText(null);
		images[i].setImageBitmap(null);
		containers[i].setTag(null);
		// INVISIBLE, unlike GONE, keeps the slot's space so the remaining slots keep their
		// positions.
		containers[i].setVisibility(View.INVISIBLE);
        containers[i].setOnClickListener(null);
	}

}
