/*
 * A menu row that shows the title and optional icon of one MenuItemImpl. The constructor reads the
 * background and text appearance from the theme. onFinishInflate applies them and finds the title
 * and icon views, so setItemData and the setters work only after inflation.
 */
package com.melmeren.launcher.ui.components.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.ui.view.TipsTextView;

import unnamed.ItemView;
import unnamed.MenuItemImpl;

public class ListMenuItemView extends LinearLayout implements ItemView {
    private TextView titleView;
    private ImageView iconView;
    private Drawable itemBackground;
    private int textAppearance;
    private Context context;
    
    private MenuItemImpl itemData;
    // The platform MenuView attributes, in ascending id order.
    private static final int[] MENU_VIEW_ATTRS = {android.R.attr.windowAnimationStyle, android.R.attr.itemTextAppearance,
            android.R.attr.horizontalDivider, android.R.attr.verticalDivider, android.R.attr.headerBackground,
            android.R.attr.itemBackground, android.R.attr.itemIconDisabledAlpha};

    public ListMenuItemView(Context context, AttributeSet attrs, int atts) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, MENU_VIEW_ATTRS, atts, 0);
        // item background and item text appearance attributes of the MenuView styleable
        itemBackground = a.getDrawable(5);
        // -1 means no text appearance was given, so the title keeps its inflated style.
        textAppearance = a.getResourceId(1, -1);
        
        this.context = context;
        
        // The TypedArray goes back to the pool, so it must not be read after this.
        a.recycle();
    }

    public ListMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundDrawable(itemBackground);
        
        titleView = (TextView) findViewById(R.id.title);
        if (textAppearance != -1) {
            titleView.setTextAppearance(context, textAppearance);
        }
        
        iconView = (ImageView)findViewById(R.id.icon);
    }

    @Override
    public void setItemData(MenuItemImpl ii) {
        itemData = ii;
        setVisibility(ii.isVisible() ? View.VISIBLE : View.GONE);
        setTitle(ii.getTitleForItemView(this), ii.getBadgeCount());
        
        setIcon(ii.getIcon());
        
        setEnabled(ii.isEnabled());
    }

    /**
     * A null title hides the title view. The badge count is applied only when the title view is a
     * TipsTextView.
     */
    public void setTitle(CharSequence title, int badgeCount) {
        if (title != null) {
            titleView.setText(title);
            if (titleView instanceof TipsTextView) {
                ((TipsTextView)titleView).setBadgeCount(badgeCount);
            }
            if (titleView.getVisibility() != View.VISIBLE) titleView.setVisibility(View.VISIBLE);
        } else {
            if (titleView.getVisibility() != View.GONE)
                titleView.setVisibility(View.GONE);
        }
    }

    /**
     * A null icon hides the icon view. Otherwise the icon is shown, and visibility is changed only
     * when needed.
     */
    public void setIcon(Drawable icon) {
        if (icon != null) {
            iconView.setImageDrawable(icon);
            if (iconView.getVisibility() != View.VISIBLE) iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean prefersCondensedTitle() {
        return false;
    }
}
