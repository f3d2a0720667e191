/*
 * Recommendation widget tile that shows an icon and a localized label and, on a click of its main
 * view, opens the RecommendApps activity with the extra "opentype" set to "rate". The icon comes
 * from RecommendationWidgets.resolveWidgetIcon for the app recommendation widget type, with the
 * app_recommendation_widget drawable passed as its last argument. Every lifecycle, screen and
 * add/remove callback is empty, so after construction the tile keeps no state of its own.
 */
package com.melmeren.launcher.widget.recommendation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.IconWidgetView;

import unnamed.RecommendationWidgets;

public class AppView extends IconWidgetView
{

    public AppView(Activity activity)
    {
        super(activity);
        iconView.setIcon(RecommendationWidgets.resolveWidgetIcon(activity, R.integer.widget_view_type_recommendation_app,  null, 0, R.drawable.app_recommendation_widget));
        iconView.setText(getLabel());
    }

    public void handleClickMainVew(View view)
    {
        Intent intent = new Intent(hostActivity, com.melmeren.launcher.component.app.RecommendApps.class);
        intent.putExtra("opentype", "rate");
        hostActivity.startActivity(intent);
    }

    public String getLabel()
    {
        return getContext().getString(R.string.app_recommendations);
    }

    public void onDestroy()
    {
    }

    public void onScreenOn()
    {
    }

    public void onScreenOff()
    {
    }

    public void onCloseSystemDialogs()
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onAdded(boolean flag)
    {
    }

    public void onRemoved(boolean flag)
    {
    }
}
