/*
 * Drawer app icon view that is interactive only when FullscreenHelper reports no fullscreen, acts
 * as its own drag target view, and shows or hides an edit indicator from an integer state.
 */
package com.melmeren.launcher.apps.components.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melmeren.launcher.apps.components.IconView;

import unnamed.DrawerAppItemInfo;
import unnamed.FullscreenHelper;
import unnamed.TargetViewProvider;

public class DrawerAppIcon extends IconView implements TargetViewProvider {

    protected int state = 0;

    public DrawerAppIcon(Context context) {
        super(context);
    }

    public DrawerAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isInteractive() {
        return !FullscreenHelper.isFullscreen(this);
    }

    /**
     * A repeated state is ignored. State 1 shows the indicator only for a non-system
     * DrawerAppItemInfo tag. Any other state, a system app or a different tag hides it.
     */
    public void setState(int state) {
        if (state != this.state) {
            if (getTag() instanceof DrawerAppItemInfo) {
                if (state == 1) {
                    if (((DrawerAppItemInfo) getTag()).systemApp) {
                        hideEditIndicator();
                    } else {
                        showEditIndicator();
                    }
                } else {
                    hideEditIndicator();
                }
            } else {
                hideEditIndicator();
            }
            this.state = state;
            invalidate();
        }
    }

    @Override
    public View getTargetView() {
        return this;
    }
}
