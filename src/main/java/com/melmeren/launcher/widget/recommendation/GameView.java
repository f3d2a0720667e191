/*
 * Recommendation widget tile that resolves its icon through
 * RecommendationWidgets.resolveWidgetIcon for the game recommendation widget type and, on a click
 * of its main view, opens the RecommendApps activity with the extra "opentype" set to "game". The
 * icon goes into the top compound-drawable slot at its intrinsic size, so it sits above the label
 * text. Every lifecycle, screen and add/remove callback is empty, so nothing is held after
 * construction.
 */
package com.melmeren.launcher.widget.recommendation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.IconWidgetView;

import unnamed.RecommendationWidgets;

public class GameView extends IconWidgetView
{

    public GameView(Activity activity)
    {
        super(activity);
        iconView.setCompoundDrawablesWithIntrinsicBounds(null, RecommendationWidgets.resolveWidgetIcon(activity, R.integer.widget_view_type_recommendation_game,  null, 0,
                R.drawable.game_recommendation_widget), null, null);
        iconView.setText(getLabel());
    }

    public void handleClickMainVew(View view)
    {
        Intent intent = new Intent(hostActivity, com.melmeren.launcher.component.app.RecommendApps.class);
        intent.putExtra("opentype", "game");
        hostActivity.startActivity(intent);
    }

    public String getLabel()
    {
        return getContext().getString(R.string.game_recommendations);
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
