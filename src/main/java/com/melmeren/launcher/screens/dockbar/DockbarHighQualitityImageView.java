/*
 * Shows images through a ReflectionDrawable built from this view and the image's bitmap. Drawable
 * resources and bitmap-backed drawables are unwrapped to their bitmap and routed through
 * setImageBitmap, while any other drawable is shown unchanged. Any previous reflection is released
 * before setImageDrawable replaces the image.
 */
package com.melmeren.launcher.screens.dockbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;

import com.melmeren.launcher.ui.view.HighQualitityImageView;

import unnamed.BitmapHolderDrawable;
import unnamed.ReflectionDrawable;

public class DockbarHighQualitityImageView extends HighQualitityImageView {

    public DockbarHighQualitityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Set by setImageBitmap, and released and cleared at the start of setImageDrawable.
     */
    private ReflectionDrawable reflection;
    /**
     * Defaults to true and is read from outside through the static isDrawReflection.
     */
    private boolean drawReflection=true;

    public void setDrawReflection(boolean drawReflection){
        this.drawReflection=drawReflection;
    }

    public static boolean isDrawReflection(DockbarHighQualitityImageView dockbarHighQualitityImageView) {
        return dockbarHighQualitityImageView.drawReflection;
    }

    @Override
    @RemotableViewMethod
    public void setImageResource(int resId) {
        setImageDrawable(mContext.getResources().getDrawable(resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if(reflection!=null){
            reflection.release();
            reflection=null;
        }

        if (drawable instanceof BitmapDrawable) {
            setImageBitmap(((BitmapDrawable) drawable).getBitmap());
        } else if (drawable instanceof BitmapHolderDrawable) {
            setImageBitmap(((BitmapHolderDrawable) drawable).getBitmap());
        } else {
            super.setImageDrawable(drawable);
        }
    }


    @Override
    @RemotableViewMethod
    public void setImageBitmap(Bitmap bitmap) {
        reflection = new ReflectionDrawable(this, bitmap);
        super.setImageDrawable(reflection);
    }

}
