/*
 * A drop bar that never accepts a drop itself but reacts to drags passing over it by reversing its
 * two-state background transition. When a drag leaves the bar, it records the drag view and a
 * start time. If that time is set when the drag ends, message 0 is posted to a handler 300 ms
 * later, and handleDrop cancels that message and clears the time. hide() returns the background to
 * its first state.
 */
package com.melmeren.launcher.drawer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.ui.dragdrop.DragView;

import unnamed.PackageUtils;
import unnamed.MoveToHomeBarHandler;
import unnamed.DragTarget;
import unnamed.DragInfo;

public class MoveToHomeBar extends RelativeLayout
        implements DragTarget {
    
    public Launcher launcher;
    private DragView dragView;
    /**
     * onFinishInflate casts the inflated background to this type without checking, so the layout
     * must supply a TransitionDrawable.
     */
    protected TransitionDrawable transitionBackground;
    
    private long hoverStartTime = 0;
    
    public MoveToHomeBar(Context context) {
        this(context, null);
    }

    public MoveToHomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessors that give other classes hoverStartTime and the last recorded drag view.
     */
    public static void setHoverStartTime(MoveToHomeBar bar, long time) {
        bar.hoverStartTime = time;
    }

    public static DragView getDragView(MoveToHomeBar bar) {
        return bar.dragView;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    protected void onFinishInflate() {
        transitionBackground = (TransitionDrawable) getBackground();
    }
    
    public void hide() {
        setVisibility(INVISIBLE);
        transitionBackground.resetTransition();
    }

    private Handler delayHandler = new MoveToHomeBarHandler(this);

    /*
        Drop methods
     */

    @Override
    public void onDragEnter(DragInfo info) {
    }

    @Override
    public void onDragExit(DragInfo info) {
        // Reverses over 250 ms; the recorded time also serves as the flag that onDragEnd checks.
        transitionBackground.reverseTransition(250);
        dragView = info.dragView;
        hoverStartTime = System.currentTimeMillis();
    }

    @Override
    public void startDrag(DragInfo info, int pointerX, int pointerY, PointF point) {
    }

    @Override
    public void onDragEnd(DragInfo info) {
        // Zero means no exit has been recorded since the last end or drop, so nothing is posted.
        if (hoverStartTime != 0) {
            delayHandler.sendMessageDelayed(PackageUtils.obtainMessage(delayHandler, 0, null, null), 300);
            hoverStartTime = 0;
        }
    }

    @Override
    public void handleDrop(DragInfo info, DragTarget dragSource) {
        transitionBackground.reverseTransition(250);
        // cancel the pending delayed message
        delayHandler.removeMessages(0);
        // The drag view's paint is cleared and the time reset, so a later onDragEnd posts nothing.
        info.dragView.setPaint(null);
        hoverStartTime = 0;
    }

    @Override
    public boolean acceptDrag(DragInfo info) {
        return false;
    }
}
