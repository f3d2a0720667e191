/*
 * Folder app icon whose measured size comes from resources rather than from its content, and whose
 * edit indicator follows an edit-mode value. getFolderWidth enlarges the base folder content size
 * to make room for larger label text, extra label lines and a changed icon size. onMeasure applies
 * both sizes after the superclass has measured.
 */
package com.melmeren.launcher.apps.components.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;

import unnamed.DrawerAppItemInfo;
import unnamed.IconRenderer;
import unnamed.TargetViewProvider;

public class FolderAppIcon extends IconView implements TargetViewProvider {

    public FolderAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderAppIcon(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The fixed content size becomes the measured width and the enlarged size the measured
        // height, replacing what super.onMeasure set.
        setMeasuredDimension(getFolderContentSize(mContext), getFolderWidth(mContext));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupIconLayout();
    }

    /**
     * Unlike DrawerAppIcon.setState this keeps no state and always redraws; mode 1 shows the
     * indicator only for non-system apps.
     */
    public void setEditMode(int state) {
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
        invalidate();
    }

    public static int getFolderContentSize(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.folder_content_size);
    }

    public static int getFolderWidth(Context context) {
        int size = context.getResources().getDimensionPixelOffset(R.dimen.folder_content_size);
        // Extra room for a larger label text and additional label lines.
        if (!IconRenderer.isTextSizeDefault(context)) {
            int textSize = IconRenderer.getIconTextSize(context);
            int core = IconRenderer.getDefaultTextSize(context);
            int lines = IconRenderer.getIconTextMaxLine(context);
            // Example: content size 100, text size 14, default 12 and two lines give extra 14 and
            // growth 14 - 12 + 14 = 16, so 116. A negative growth is dropped.
            int extraLines = lines > 1 ? (lines - 1) * textSize : 0;
            int instance = textSize - core + extraLines;
            if (instance > 0) {
                size += instance;
            }
        }
        int iconsize = IconRenderer.getIconSize(context);
        int scale = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // The icon delta is added even when negative, so a smaller icon shrinks the result.
        if (iconsize != scale) {
            size += iconsize - scale;
        }
        return size;
    }

    @Override
    public View getTargetView() {
        return this;
    }
}
