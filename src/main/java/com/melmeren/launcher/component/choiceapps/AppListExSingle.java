/*
 * Single-choice chooser that shows every app from the launcher model, sorted by title, as pages of
 * icons, and returns the tapped app's intent as its result. Loading either posts a load request at
 * once or starts SingleAppsInitThread while the model is still loading. When items are ready, the
 * list is rebuilt, the indicator is sized, and pages are built in batches by the base class.
 */
package com.melmeren.launcher.component.choiceapps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.R;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.ui.components.LinearScreenIndicator;

import java.util.Collections;

import unnamed.AppCore;
import unnamed.AppListExSingleListener;
import unnamed.DialogUtils;
import unnamed.LauncherItem;
import unnamed.SingleAppsInitThread;

public class AppListExSingle extends AppsChooserActivity implements View.OnClickListener
{
	private TextView titleView;
	private PagedAppsScrollView pagedAppsView;
	private LinearScreenIndicator screenIndicator;
	private AppCore iconHelper;
	private ProgressDialog progressDialog;

	/**
	 * Static accessor for the indicator, which is private to this class.
	 */
	public static LinearScreenIndicator getScreenIndicator(AppListExSingle appList)
	{
		return appList.screenIndicator;
	}

	void finishLoading()
	{
		DialogUtils.dismissSafely(this.progressDialog, this);
		this.progressDialog = null;
		loadAppList();
		if (this.items != null)
		{
			// Ceiling division, e.g. 13 apps at 12 per page gives (12/12)+1 = 2 screens; an empty
			// list still gives 1.
			int screenNumber = ((this.items.size() - 1) / this.pagedAppsView.getPageItemCount() + 1);
			this.screenIndicator.setScreenCount(screenNumber, 0, null);
		}
		resetAndLoad();
	}

	void initIconHelper()
	{
		this.iconHelper = AppCore.getInstance(this);
	}

	void setContentLayout4()
	{
		setContentView(R.layout.apps_grid_nobutton_ex_layout);
	}

	void bindViews()
	{
		this.pagedAppsView = ((PagedAppsScrollView) findViewById(R.id.list));
		this.screenIndicator = ((LinearScreenIndicator) findViewById(R.id.indicator));
		this.titleView = ((TextView) findViewById(R.id.title));
	}

	void loadApps()
	{
		if (((LauncherApplication) getApplication()).getModel().loaded)
			requestLoad();
		else
			new SingleAppsInitThread(this).start();
	}

	/**
	 * Reloads and re-sorts on every call; there is no preselected block, selection flag or badge
	 * here.
	 */
	protected void loadAppList()
	{
		this.items = ((LauncherApplication) getApplication()).getModel().getAllApps();
		Collections.sort(this.items, LauncherModel.TITLE_COMPARATOR);
	}

	private void setupListeners3()
	{
		// The title comes from the activity's own title, not from an extra.
		this.titleView.setText(getTitle());
		this.pagedAppsView.setPageSwitchListener(new AppListExSingleListener(this));
	}

	private ScreenEditIcon createIcon(int i, LauncherItem item)
	{
		ScreenEditIcon icon = (ScreenEditIcon) View.inflate(this, R.layout.screen_edit_icon, null);
		icon.setIcon(item.getContents());
		icon.setText(item.getTitle2());
		icon.setTextColor(-12500671);
		icon.setTextEllipsize(TextUtils.TruncateAt.END);
		icon.setOnClickListener(this);
		icon.setTag(item);
		icon.setBackgroundDrawable(this.iconHelper.getIconBackground());
		return icon;
	}

	@Override
	public void onClick(View v)
	{
		// Any LauncherItem tag ends the chooser at once, with RESULT_OK (-1) and the item's intent
		// as result data.
		if ((v.getTag() instanceof LauncherItem))
		{
			setResult(-1, getItemIntent((LauncherItem) v.getTag()));
			finish();
		}
	}

	/**
	 * Subclasses can override this to return a different intent for the chosen item.
	 */
	protected Intent getItemIntent(LauncherItem item)
	{
		return item.getIntent();
	}

	@Override
	protected void prepareData()
	{
		initIconHelper();
	}

	@Override
	protected void setContentLayout()
	{
		setContentLayout4();
	}

	@Override
	protected void findViews()
	{
		bindViews();
	}

	@Override
	public PagedAppsScrollView getPagedView()
	{
		return this.pagedAppsView;
	}

	@Override
	protected void loadData()
	{
		loadApps();
	}

	@Override
	protected void setupListeners()
	{
		setupListeners3();
	}

	@Override
	public void onItemsReady()
	{
		finishLoading();
	}

	@Override
	protected View createView(int index, LauncherItem item)
	{
		return createIcon(index, item);
	}
}
