/*
 * A city search panel. The user types a name and taps the detail text. If the network is up, that
 * starts a CityLookupTask and sends message 8 to CityQueryHandler. Helper classes read and set the
 * label, button row, query state and chosen city through the static accessors. When a city has
 * been chosen and yes or back is tapped, its data is written to AppPreferences and WeatherStorage,
 * a refresh broadcast goes out, and the content listener refreshes. onMeasure clamps the panel to
 * the widget's size limits.
 */
package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

import unnamed.AppPreferences;
import unnamed.CityLookupTask;
import unnamed.CityQueryCallback;
import unnamed.CityQueryHandler;
import unnamed.LocationCallback2;
import unnamed.LocationHelper;
import unnamed.QueryTimeoutTask;
import unnamed.Refreshable;
import unnamed.WeatherInfo;
import unnamed.WeatherStorage;

public class CityQueryView extends WidgetContentView implements View.OnClickListener {
	private EditText searchResultText;
	private TextView detailText;
	private View buttonLayout, backButton;
	private TextView yesButton, noButton, searchResultLabel;
	/**
	 * Created in the field initializer, so it exists before inflation; it receives this view so it
	 * can update it.
	 */
	private Handler messageHandler = new CityQueryHandler(this);
	public int mode = 0;
	private InputMethodManager inputMethodManager = null;
	private LocationHelper resultAdapter = null;
	private Refreshable contentClickListener;
	private AbsListView.OnScrollListener scrollListener;
	private LocationCallback2 resultController;
	private WeatherInfo selectedCity;
	private Runnable pendingRunnable = null;
	/**
	 * Read and written only through the static accessors; its values are set by the helper
	 * classes.
	 */
	private int queryState = 0;
	/** Dots of the searching label, 0 to 3, stepped by CityQueryHandler. */
	public int dotCount = 0;

	public CityQueryView(Context context) {
		super(context);
	}

	public CityQueryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityQueryView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// Accessors used by the query handler, callbacks and tasks
	public static Context getViewContext(CityQueryView view) {
		return view.mContext;
	}

	public static TextView getSearchResultLabel(CityQueryView view) {
		return view.searchResultLabel;
	}

	public static View getButtonLayout(CityQueryView view) {
		return view.buttonLayout;
	}

	public static Runnable getPendingRunnable(CityQueryView view) {
		return view.pendingRunnable;
	}

	public static void setQueryState(CityQueryView view, int state) {
		view.queryState = state;
	}

	public static int getQueryState(CityQueryView view) {
		return view.queryState;
	}

	public static void setSelectedCity(CityQueryView view, WeatherInfo city) {
		view.selectedCity = city;
	}

	public static Handler getMessageHandler(CityQueryView view) {
		return view.messageHandler;
	}

	public static void requestHideResults(CityQueryView view) {
		view.hideResults();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bindViews looks up child views, so it must run after super.onFinishInflate. Until then
		// every view field is null.
		bindViews();
	}
	
	public void setOnContentClickListener(Refreshable listener) {
		this.contentClickListener = listener;
	}

	private void bindViews() {
		this.searchResultText = ((EditText) findViewById(R.id.queryCityText));
		this.detailText = ((TextView) findViewById(R.id.detail_text));
		this.detailText.setOnClickListener(this);
		this.searchResultLabel = ((TextView) findViewById(R.id.searchResult));
		// Restores the summary saved under "all_desc" when a city was last confirmed; otherwise it
		// shows the no-city prompt.
		String str = AppPreferences.getString3("all_desc", "");
		if (!TextUtils.isEmpty(str))
			this.searchResultLabel.setText(str);
		else
			this.searchResultLabel.setText(LauncherApplication
					.getInstance().getString(R.string.clockweather_noCity));
		this.yesButton = ((TextView) findViewById(R.id.queryCityYes));
		this.yesButton.setOnClickListener(this);
		this.noButton = ((TextView) findViewById(R.id.queryCityNo));
		this.noButton.setOnClickListener(this);
		this.backButton = findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.buttonLayout = findViewById(R.id.queryCityBtnLayout);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		this.inputMethodManager = ((InputMethodManager) getContext()
				.getSystemService("input_method"));
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard starts hidden.
		this.inputMethodManager.hideSoftInputFromWindow(
				this.searchResultText.getWindowToken(), 2);
		this.resultAdapter = new LocationHelper(getContext());
		this.resultController = new CityQueryCallback(this);
		// The timeout runnable is created once and handed out through getPendingRunnable; this
		// class never posts it itself.
		this.pendingRunnable = new QueryTimeoutTask(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// 84 is KeyEvent.KEYCODE_SEARCH. The search key moves focus into the text field and
		// consumes the event.
		if (keyCode == 84) {
			this.searchResultText.setFocusable(true);
			this.searchResultText.requestFocus();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	public void onClick(View view) {
		if (view == detailText) {
			// Failures while hiding the keyboard are swallowed, so they cannot stop the lookup
			// below.
			try {
				this.inputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			} catch (Exception ex) {
			}
			
			// When offline, the user only gets a toast and label text, and no lookup starts.
			if (!AppPreferences.isNetworkAvailable(LauncherApplication.getInstance())) {
				AppPreferences.showToast(LauncherApplication.getInstance()
						.getString(R.string.no_internet));
				searchResultLabel.setText(LauncherApplication.getInstance()
						.getString(R.string.no_internet));
			} else {
				// The previous choice is dropped first, so confirming during a new search saves
				// nothing from an old result.
				selectedCity = null;
				String str = this.searchResultText.getText().toString();
				// Empty text starts nothing. Otherwise the buttons are hidden (4 is INVISIBLE) and
				// the handler is messaged before the task runs on the typed text.
				if (!TextUtils.isEmpty(str)) {
					this.buttonLayout.setVisibility(4);
					this.messageHandler.sendEmptyMessage(8);
					new CityLookupTask(this, null)
							.execute(new String[] { str });
				}
			}
		} else if (view == searchResultText) {
			try {
				this.inputMethodManager.showSoftInput(this.searchResultText, 1);
			} catch (Exception ex) {
			}
			searchResultLabel.setText(LauncherApplication.getInstance().getString(
					R.string.clockweather_noCity));
		} else if (view == backButton || view == yesButton) {
			this.buttonLayout.setVisibility(4);

			// Back and yes share this path, so both save a chosen city. The keys written here
			// (code, name, yahoo_desc, type, temperature) are the ones IntegrateCurrentWeatherView
			// reads, and a non-empty "code" is what marks a city as set there.
			if (selectedCity != null) {
				AppPreferences.putString("code", selectedCity.url);
				AppPreferences.putString("name",
						selectedCity.getOffsetLon());
				AppPreferences.putString("yahoo_desc",
						selectedCity.getDescription());
				AppPreferences.putInt("type",
						selectedCity.getConditionCode());
				AppPreferences.putString(
						"temperature",
						String.valueOf(selectedCity
								.getTemperatureC()));
				WeatherStorage.saveForecast(getContext(), selectedCity.days);
				getContext().sendBroadcast(new Intent(IntegrateClockWeatherView.REFRESH_ACTION));
				AppPreferences.putLong("lasttime",
						System.currentTimeMillis());
				
				// The summary takes the form note3, space, name, newline, description, two spaces,
				// formatted temperature. bindViews shows it as the label the next time the panel
				// is inflated.
				AppPreferences.putString("all_desc",
						(new StringBuilder())
								.append(selectedCity.note3)
								.append(" ")
								.append(selectedCity.getOffsetLon()).append("\n")
								.append(selectedCity.getDescription())
								.append("  ")
								.append(AppPreferences
										.formatTemperature(String.valueOf(selectedCity
												.getTemperatureC()))).toString());
			}

			// Runs even when nothing was chosen, so back and yes always return through the
			// listener.
			if (contentClickListener != null)
				contentClickListener.refresh();
			try {
				this.inputMethodManager.hideSoftInputFromWindow(
						this.searchResultText.getWindowToken(), 0);
			} catch (Exception ex) {
			}
		} else {
			// No drops the candidate and resets the prompt. Any other view only hides the
			// keyboard.
			if (view == noButton) {
				selectedCity = null;
	            this.buttonLayout.setVisibility(4);
	            this.searchResultLabel.setText(LauncherApplication.getInstance()
						.getString(R.string.clockweather_noCity));
	        }
			else{
				try {
					this.inputMethodManager.hideSoftInputFromWindow(
							this.searchResultText.getWindowToken(), 0);
				} catch (Exception ex) {
				}
			}
		
		}
	}

	/**
	 * Stops location lookups on the LocationHelper; callers outside the view reach it through
	 * requestHideResults.
	 */
	private void hideResults() {
		if (this.resultAdapter != null)
			this.resultAdapter.stopLocation();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Resources res = getResources();
		int maxWidth = res.getDimensionPixelSize(R.dimen.clockweather_widget_max_width);
		int minWidth = res.getDimensionPixelSize(R.dimen.clockweather_widget_min_width);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
		} else if (width < minWidth) { 
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
		}

		int maxHeight = res.getDimensionPixelSize(R.dimen.clockweather_widget_max_height);
		int minHeight = res.getDimensionPixelSize(R.dimen.clockweather_widget_min_height);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
		} else if (height < minHeight) { 
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}
}
