/*
 * App widget host whose hosted views are always LauncherAppWidgetHostView instances.
 */
package unnamed;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.melmeren.launcher.widget.LauncherAppWidgetHostView;

public class LauncherWidgetHost
extends AppWidgetHost {
	public LauncherWidgetHost(final Context context, int host) {
		// The host and each view are built on the application context, so neither is tied to the
		// passed context.
		super(context.getApplicationContext(), host);
	}

	@Override
	protected AppWidgetHostView onCreateView(final Context context,
			final int appWidgetId, final AppWidgetProviderInfo appWidget) {
		return new LauncherAppWidgetHostView(context.getApplicationContext());
	}
}
