/*
 * Base activity for the app choosers: onCreate runs a fixed sequence of subclass hooks, and item
 * views are then built one page per batch through handler messages. The state field gates
 * batching, so no page is added before creation or after destruction.
 */
package com.melmeren.launcher.component.choiceapps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmeren.launcher.activity.BaseActivity;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppsChooserHandler;
import unnamed.AppsChooserObserver;
import unnamed.LauncherItem;
import unnamed.WindowHelper;

// =================
// === 应用选择器 ===
// =================
public abstract class AppsChooserActivity extends BaseActivity
{
	/**
	 * 0 before onCreate, 1 while alive, 2 after onDestroy; only state 1 lets loadNextBatch add
	 * views.
	 */
	protected int state = 0;
	public ArrayList<LauncherItem> items;
	public int loadIndex = 0;
	public Handler handler = new AppsChooserHandler(this);

	protected abstract void loadData();

	protected abstract void prepareData();

	protected abstract void findViews();

	protected abstract void setContentLayout();

	protected abstract void setupListeners();

	public abstract PagedAppsScrollView getPagedView();

	public abstract void onItemsReady();

	public void handleMessage(Message msg)
	{
	}

	protected abstract View createView(int i, LauncherItem object);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.state = 1;
		// Order matters: subclasses read their data in prepareData, views exist only after
		// findViews, and getPagedView must be non-null when the draw observer is attached.
		prepareData();
		setContentLayout();
		findViews();
		setupListeners();
		loadData();
		this.getPagedView().setDrawObserver(new AppsChooserObserver(this));
		// 转为普通light_status_bar的模式
		WindowHelper.setLightStatusBar(this.getWindow());
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.state = 2;
	}

	// adds one page of views, retrying later while the paged view is busy
	public void loadNextBatch()
	{
		if (items == null || loadIndex >= items.size() || state != 1)
			return;
		if (!this.getPagedView().isScrolling())
		{
			// At most getPageItemCount views per call, e.g. 30 items at 12 per page take batches
			// of 12, 12 and 6.
			List<View> viewList = new ArrayList<View>();
			int appCount = this.getPagedView().getPageItemCount();
			for (int i = 0; i < appCount; i++)
			{
				View view = this.createView(loadIndex, items.get(loadIndex));// 获取界面上显示的控件
				viewList.add(view);
				loadIndex++;
				if (loadIndex >= items.size())
				{
					break;
				}
			}
			this.getPagedView().addPageViews(viewList);// 把view添加到桌面编辑选择器对应的桌面上
			// Schedules message 2 after 20 ms between pages, or after 500 ms while the paged view
			// is scrolling.
			handler.sendEmptyMessageDelayed(2, 20L);
		} else
		{
			handler.sendEmptyMessageDelayed(2, 500L);
		}
	}

	/**
	 * Posts message 1 to the handler instead of building the list directly.
	 */
	public void requestLoad()
	{
		handler.sendEmptyMessage(1);
	}

	protected void resetAndLoad()
	{
		// Called once items are ready; it shows the first screen and builds from item 0.
		loadIndex = 0;
		this.getPagedView().setCurrentScreen(0);// 加载应用数据到应用选择器中
		loadNextBatch();
	}
}
