/*
 * Runs a screen where the user picks apps to place in a new folder, names the folder, and returns
 * the picks to the caller. Loading is started in loadData: if the launcher model is already loaded
 * the base class is asked to load at once, otherwise a FolderInitThread is started. Once items are
 * ready, populateApps builds the item list, moves items that already exist to the front, allocates
 * the selection flags and resets the pager, which then builds one icon per position through
 * createView. The items list, the parallel selected array and preselectedCount must stay aligned
 * by index. On OK the chosen launch intents, widget ids and folder name are put in the result
 * intent.
 */
package com.melmeren.launcher.component.choiceapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.R;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.ui.components.LinearScreenIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppCore;
import unnamed.DialogUtils;
import unnamed.FolderAppsListener;
import unnamed.FolderInitThread;
import unnamed.FolderTitleLengthFilter;
import unnamed.LauncherItem;
import unnamed.PackageUtils;
import unnamed.StringUtils2;
import unnamed.ThemeDrawables;
import unnamed.ToastUtils;
import unnamed.WidgetPickerItem;

public class AddUserExFolder extends AppsChooserActivity implements View.OnClickListener {
	private TextView nameLabel;
	private EditText nameEditText;
	private ImageButton editButton;
	private LinearScreenIndicator pageIndicator;
	private PagedAppsScrollView appsView;
	private AppCore iconHelper;
	private ProgressDialog progressDialog;
	private String folderName = null;
	/**
	 * Number of true entries in selected, shown in the name label as "name(count)".
	 */
	private int selectedCount = 0;
	/**
	 * Read from the "intent_target_type" extra; 0 is the personal target, which adds widget picker
	 * items and accepts an empty folder name.
	 */
	private int targetType = 0;
	private InputMethodManager inputMethodManager;

	/**
	 * One flag per entry of items, at the same index; it is reallocated all false on every
	 * populateApps.
	 */
	private boolean[] selected;
	/**
	 * Count of leading entries of items that were moved to the front because they already exist;
	 * those icons carry a badge.
	 */
	private int preselectedCount;

	/**
	 * Read and written only through the static accessors above.
	 */
	private long lastActionTime = 0;

	// Accessors used by the helper classes outside this package.
	public static EditText getNameEditText(AddUserExFolder folder) {
		return folder.nameEditText;
	}

	public static LinearScreenIndicator getPageIndicator(AddUserExFolder folder) {
		return folder.pageIndicator;
	}

	public static void setLastActionTime(AddUserExFolder folder, long time) {
		folder.lastActionTime = time;
	}

	public static long getLastActionTime(AddUserExFolder folder) {
		return folder.lastActionTime;
	}

	@Override
	protected void prepareData() {
		readIntent();
	}

	protected void inflateContentLayout() {
		setContentView(R.layout.add_user_folder_ex_layout);
	}

	@Override
	protected void setContentLayout() {
		inflateContentLayout();
	}

	@Override
	protected void findViews() {
		bindPagedViews();
	}

	@Override
	public PagedAppsScrollView getPagedView() {
		return appsView;
	}

	@Override
	protected void setupListeners() {
		initViews();
	}

	@Override
	protected void loadData() {
		startAppLoad();
	}

	@Override
	public void onItemsReady() {
		populateApps();
	}

	@Override
	protected View createView(int position, LauncherItem item) {
		return createAppIcon(position, item);
	}

	/**
	 * Clears the progress dialog, rebuilds items and selection state, then restarts the paged view
	 * so that icons are created against the new arrays.
	 */
	void populateApps() {
		DialogUtils.dismissSafely(progressDialog, this);
		progressDialog = null;
		LauncherApplication app = (LauncherApplication)getApplication();
		if(isPersonalTarget()) {
            items = app.getModel().getVisibleItems();
        } else {
            items = app.getModel().getVisibleItems();
        }
        if(isPersonalTarget()) {
            items.addAll(WidgetPickerItem.getPickerItems(this));
        }
        
        // Sorting comes first so that the existing items moved to the front keep their own order,
        // while the remaining items stay sorted.
        Collections.sort(items, LauncherModel.ITEM_COMPARATOR);
        preselectedCount = sortSelectedFirst(items);
        selected = new boolean[items.size()];

        if (items != null) {
            // Page count by ceiling division: 25 items at 12 per page gives 24/12+1 = 3; an empty
            // list gives 0+1 = 1, because Java integer division truncates toward zero.
            int screenCount = (items.size() - 1) / appsView.getItemsPerPage() + 1;
            pageIndicator.setScreenCount(screenCount, 0, null);
        }
		// Must come after selected is allocated, since createAppIcon reads selected[index].
		resetAndLoad();
	}

	private boolean isPersonalTarget() {
        return targetType == 0;
    }

    void readIntent() {
		iconHelper = AppCore.getInstance(this);
		targetType = getIntent().getIntExtra("intent_target_type", 0);
	}
	
	// Moves items that already exist to the front and returns how many were moved.
	private int sortSelectedFirst(ArrayList<LauncherItem> itemsList){
		List<LauncherItem> existsItemList = AppListExMultiple.getAvailableItems(this);
		int firstNum = 0;
		for(int i = 0; i < existsItemList.size(); i++) {
			LauncherItem item = existsItemList.get(i);
			if (itemsList.contains(item)) {
				itemsList.remove(item);
				itemsList.add(firstNum, item);
				firstNum ++;
			}
		}
		
		return firstNum;
	}

	void bindPagedViews() {
		appsView = (PagedAppsScrollView) findViewById(R.id.list);
		pageIndicator = (LinearScreenIndicator) findViewById(R.id.indicator);
	}

	private void initViews() {
		nameEditText = (EditText) findViewById(R.id.user_folder_name);
		nameLabel = (TextView) findViewById(R.id.user_folder_name_label);
		// Sets the default name only when no name is set yet.
		if (folderName == null) {
			Resources resources = getResources();
			folderName = resources.getString(R.string.user_folder_default_name);
		}
		int limit = getResources().getInteger(R.integer.folder_title_max_length);
		// The same resource value is passed as both limits of the title filter.
		FolderTitleLengthFilter filter = new FolderTitleLengthFilter(this, limit, limit);
		nameEditText.setFilters(new InputFilter[] { filter });
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		appsView.setPageSwitchListener(new FolderAppsListener(this));
		((Button) findViewById(R.id.ok)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
		editButton = (ImageButton) findViewById(R.id.folder_name_btn);
		editButton.setOnClickListener(this);
		updateNameLabel();
	}

	/**
	 * The index must be the item's position in items, because it indexes selected and is compared
	 * with preselectedCount.
	 */
	View createAppIcon(int index, LauncherItem item) {
		ScreenEditIcon icon = (ScreenEditIcon) View.inflate(this, R.layout.screen_edit_icon, null);
		Drawable iconDrawable = getAppIcon(item);
		icon.setIcon(iconDrawable);
		icon.setText(item.getTitle2());
		// Opaque dark gray in ARGB form.
		icon.setTextColor(0xff414141);
		icon.setTextEllipsize(TextUtils.TruncateAt.END);
		icon.setOnClickListener(this);
		icon.setTag(item);
		icon.setCurrent(selected[index]);
		// Pre-existing items get the badge, but it is hidden at once if the item is already
		// selected.
		if(index < preselectedCount) {
			icon.setTipView(createNewInstallBadge(), false);
			if (selected[index]) {
				icon.hideTip();
			}
		}
		icon.setBackgroundDrawable(iconHelper.getIconBackground());
		return icon;
	}

	private Drawable getAppIcon(LauncherItem item) {
		// Widget picker entries carry their own drawable; other items load theirs through the
		// AppCore helper.
		if(item instanceof WidgetPickerItem) {
			return ((WidgetPickerItem) item).icon2;
		}
		
		return item.loadContents(iconHelper);
	}
	
	private ImageView createNewInstallBadge() {
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.new_install_app);
		// -2 is WRAP_CONTENT for both width and height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Context ctx = getApplicationContext();
		// The negative margins push the badge 10dp past the right edge and 2dp above the top of
		// the icon.
		lp.rightMargin = -ThemeDrawables.dpToPx(ctx, 10.0F);
		lp.topMargin = -ThemeDrawables.dpToPx(ctx, 2.0F);
		iv.setLayoutParams(lp);
		return iv;
	}

	
	private void updateNameLabel() {
		// For example, the name "Games" with 3 selected is passed to formatName as "Games(3)".
		nameLabel.setText(PackageUtils.formatName(folderName + "(" + selectedCount + ")"));
	}

	void startAppLoad() {
		LauncherApplication app = (LauncherApplication) getApplicationContext();
		if (app.getModel().loaded) {
			requestLoad();
		} else {
			FolderInitThread loader = new FolderInitThread(this);
			loader.start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.folder_name_btn:
			// The button toggles edit mode. Entering it hides the label, fills the editor with the
			// current name, selects all of it and shows the keyboard.
			if (nameEditText.getVisibility() == View.GONE) {
				nameLabel.setVisibility(View.GONE);
				nameEditText.setText(folderName);
				nameEditText.setVisibility(View.VISIBLE);
				nameEditText.setSelection(0, nameEditText.length());
				nameEditText.requestFocus();
				editButton.setImageResource(R.drawable.folder_edit_commit);
				showKeyboard();
			} else {
				// Committing takes the typed text. A non-personal target rejects an empty name and
				// stays in edit mode.
				folderName = nameEditText.getText().toString();
				if (!isPersonalTarget() && StringUtils2.isEmpty(folderName)) {
					ToastUtils.show(this, R.string.alert_enter_user_folder_name);
					return;
				}
				nameEditText.setVisibility(View.GONE);
				updateNameLabel();
				nameLabel.setVisibility(View.VISIBLE);
				editButton.setImageResource(R.drawable.folder_edit);
				hideKeyboard();
			}
			break;
		case R.id.ok:
			hideKeyboard();
			// check name
			if (nameEditText.getVisibility() == View.VISIBLE) {
				folderName = nameEditText.getText().toString();
			}
			if (!isPersonalTarget() && StringUtils2.isEmpty(folderName)) {
				ToastUtils.show(this, R.string.alert_enter_user_folder_name);
				return;
			}
			Intent intent = new Intent();
			ArrayList<Object> intents = new ArrayList<Object>();
			ArrayList<Object> widgetIntents = new ArrayList<Object>();
			// Walks selected by index into items. Widget entries add their id to widget_list;
			// every other entry adds its launch intent to intent_list.
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					LauncherItem launcherItem = items.get(i);
					if(launcherItem instanceof WidgetPickerItem) {
						widgetIntents.add(((WidgetPickerItem)launcherItem).id);
					} else {
						intents.add(items.get(i).getIntent());
					}
				}
			}
			intent.putExtra("intent_list", intents);
			intent.putExtra("widget_list", widgetIntents);
			intent.putExtra("user_folder_name", folderName);
			// -1 is Activity.RESULT_OK.
			setResult(-1, intent);
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			// Taps on app icons are recognised by their LauncherItem tag. indexOf uses equality
			// and returns the first match, which must line up with selected.
			if (view.getTag() instanceof LauncherItem) {
				hideKeyboard();
				LauncherItem item = (LauncherItem) view.getTag();
				int index = items.indexOf(item);
				if (!selected[index]) {
					selected[index] = true;
					selectedCount++;
					((ScreenEditIcon) view).setCurrent(true);
					// A pre-existing item's badge is hidden while it is selected and shown again
					// once it is deselected.
					if(index < preselectedCount)
					((ScreenEditIcon) view).hideTip();
				} else {
					selected[index] = false;
					selectedCount--;
					((ScreenEditIcon) view).setCurrent(false);
					if(index < preselectedCount)
					((ScreenEditIcon) view).showTip();
				}
				updateNameLabel();
			}
			break;
		}
	}

	private void showKeyboard() {
		inputMethodManager.showSoftInput(nameEditText, 0);
	}

	private void hideKeyboard() {
		// Uses the editor's window token, so it works whether or not the editor is visible.
		inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
	}

}
