/*
 * Supplies preview item views for one page of the screen manager grid, each bound to a screen
 * index counted across all pages.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenmanager.ScreenManagerLayout;

import java.util.List;

/**
 * 网格管理器的数据适配器
 * */
public class ScreenListAdapter extends ArrayAdapter<PreviewPage> {
	/** 屏幕预览的数据列表 */
	private List<PreviewPage> screens;
	/** 当前页码 */
	private int page;
	
	private ScreenManagerLayout layout;
	
	private Context context;
	/** 添加图标的背景 */
	private Drawable addScreenBackground;
	/** 回调 */
	private ScreenPreviewPresenter callback;
	
	public ScreenListAdapter(Context context,ScreenManagerLayout layout,ScreenPreviewPresenter callback,int page,List<PreviewPage> screens){
		super(context, 0, screens);
		this.screens = screens;
		this.context = context;
		this.layout = layout;
		this.page = page;
		this.callback = callback;
		addScreenBackground = this.context.getResources().getDrawable(R.drawable.screen_manager_add_screen_bg);
	}

	/**
	 * Each page holds nine previews, so position 4 on page 2 binds screen 22 (4 + 2 * 9). A
	 * recycled convertView is reused and only rebound; a new one is sized from the callback's
	 * preview width and height.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每页9个屏幕预览
		int screenIndex = position + (page * 9);
        if (convertView == null){
        	convertView = PreviewItemView.create(context, parent,layout, callback, callback.previewWidth, callback.previewHeight, addScreenBackground);
        }
        final PreviewItemView screenView = (PreviewItemView) convertView;
        screenView.bind(screenIndex, screens);
		return convertView;
	}
	
	/**
	 * Refills the same list instance that was given to ArrayAdapter, so the adapter's count and
	 * items follow the new contents before the change is announced.
	 */
	public void replaceScreens(List<PreviewPage> list){
		screens.clear();
		screens.addAll(list);
		notifyDataSetChanged();
	}
	

	public List<PreviewPage> getScreens(){
		return screens;
	}
}
