package com.melmeren.launcher.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;

import unnamed.WidgetTheme;

/**
 * A one-cell widget shown as a launcher icon with its label; a tap goes to handleClickMainVew.
 */
public abstract class IconWidgetView extends WidgetView implements View.OnClickListener {
    protected IconView iconView;
    protected Activity hostActivity;

    public IconWidgetView(Activity activity) {
        super(activity);
        hostActivity = activity;
        iconView = (IconView) LayoutInflater.from(activity).inflate(R.layout.iconview, this, false);
        iconView.setOnClickListener(this);
        iconView.prepareForWidget();
        iconView.setEnableIconPressAnimation(true);
        addView(iconView);
    }

    @Override
    public void onClick(View view) {
        handleClickMainVew(view);
    }

    @Override
    public int getSpanX() {
        return 1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public String getWidgetViewType() {
        return getClass().getSimpleName().toLowerCase();
    }

    /** The icon keeps the launcher's own look whatever the theme. */
    @Override
    public void applyTheme(WidgetTheme theme) {
    }
}
