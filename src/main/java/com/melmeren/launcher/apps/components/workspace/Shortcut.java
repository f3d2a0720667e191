/*
 * Workspace shortcut icon that is always draggable, is interactive only outside fullscreen, acts
 * as its own drag target view and draws just the icon in its content step.
 */
package com.melmeren.launcher.apps.components.workspace;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.melmeren.launcher.apps.components.IconView;
import com.melmeren.launcher.screens.Workspace;

import unnamed.FullscreenHelper;
import unnamed.OnVisibilityListener;
import unnamed.TargetViewProvider;

public class Shortcut extends IconView implements OnVisibilityListener, TargetViewProvider {

    public Shortcut(Context context) {
        super(context);
    }

    public Shortcut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Shortcut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isInteractive() {
        return !FullscreenHelper.isFullscreen(this);
    }

    @Override
    protected boolean isDraggable() {
        return true;
    }

    /**
     * While the workspace is in edit mode, drawable invalidations are dropped, so a changing icon
     * drawable does not redraw this view through this path.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        if (!Workspace.editMode) {
            super.invalidateDrawable(who);
        }
    }

    @Override
    public View getTargetView() {
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawIcon(canvas);
    }
}
