/*
 * Wraps the refresh button found in a container and acts as its click listener. A tap with no city
 * set is passed to an outside listener. With a city set, it checks the network, shows a toast and
 * asks the button to refresh. The other methods forward rotation, reset and visibility to the
 * button.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.R;

import net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton;

public class RefreshButtonController implements View.OnClickListener {
	private AbsIntegrateWeatherRefreshButton refreshButton;
	private ViewGroup container;
	private View.OnClickListener clickListener;
	private boolean refreshing;

	public RefreshButtonController(ViewGroup container) {
		this.container = container;
		bindView();
	}

	/**
	 * The container must hold a view with id clockWeather_refresh of this button type; otherwise
	 * the cast or the listener call fails in the constructor.
	 */
	private void bindView() {
		this.refreshButton = ((AbsIntegrateWeatherRefreshButton) this.container.findViewById(R.id.clockWeather_refresh));
		this.refreshButton.setOnClickListener(this);
	}

	public boolean isAnimating() {
		return this.refreshButton.isRotating();
	}

	public void setAnimating(boolean animating) {
		this.refreshButton.setRotating(animating);
	}

	public void setCallback(WeatherUpdateListener callback) {
		this.refreshButton.setCallback(callback);
	}

	public void setOnRefreshClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View view) {
		if (this.refreshButton.getCity() == null) {
			if (this.clickListener != null) {
				this.clickListener.onClick(view);
			}
		} else {
			// Without a network only the error toast shows, and no refresh starts.
			if (!AppPreferences.isNetworkAvailable(container.getContext())) {
				ToastUtils.show(container.getContext(), R.string.clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE);
			} else {
				ToastUtils.show(container.getContext(), R.string.clockweather_widget_data_error_text_updateing);
				refreshButton.refresh();
			}

		}
	}

	/**
	 * Records the flag that isRefreshing returns. In both branches the button's rotation is turned
	 * off.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			this.refreshButton.setRotating(false);
		} else {
			this.refreshButton.setRotating(false);
		}
	}

	public void stopAnimating() {
		// reset runs only while the button is rotating, so calling this when idle does nothing.
		if (this.refreshButton.isRotating()) {
			this.refreshButton.reset();
		}
	}

	/**
	 * Ends the spin; retry shows the button for another try.
	 */
	public void showRetry(boolean retry) {
		this.refreshButton.setRotating(false);
		this.refreshButton.reset();
		// A false retry leaves visibility as it was; it never hides the button.
		if (retry) {
			this.refreshButton.setVisibility(View.VISIBLE);
		}
	}

	/** The date could not be shown: ends the spin and offers a retry. */
	public void showDateError() {
		showRetry(true);
	}

	/** Whether the update under way was started by a tap on the button. */
	public boolean isManualRefresh() {
		return this.refreshButton.isManualRefresh();
	}

	public boolean isRefreshing() {
		return this.refreshing;
	}
}
