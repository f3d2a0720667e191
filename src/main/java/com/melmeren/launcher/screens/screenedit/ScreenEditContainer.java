/*
 * Hosts the screen-edit grid slider with left and right arrow indicators, binding all three after
 * inflation and registering a listener that reports screen switches through onScreenSwitched. The
 * arrows are refreshed whenever the current screen changes or a new set of views is loaded: the
 * left one is hidden on the first screen and the right one on the last.
 */
package com.melmeren.launcher.screens.screenedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmeren.launcher.R;
import com.melmeren.launcher.util.GridSlideView;

import java.util.List;

import unnamed.ScreenEditContainerListener;

public class ScreenEditContainer extends RelativeLayout{

	private GridSlideView gridSlideView;

	private ImageView leftIndicator;

	private ImageView rightIndicator;

	public ScreenEditContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		gridSlideView = (GridSlideView) findViewById(R.id.gridSlideView);

		leftIndicator = (ImageView) findViewById(R.id.left_indicator);
		rightIndicator = (ImageView) findViewById(R.id.right_indicator);

		gridSlideView.setOnScreenSwitchedListener(
				new ScreenEditContainerListener(this));
	}

	public GridSlideView getGridSlideView() {
		return gridSlideView;
	}

	public static void onScreenSwitched(ScreenEditContainer container, int currentScreen) {
		container.updateIndicators(currentScreen);
	}

	/**
	 * With a single screen, screen 0 is both first and last, so both arrows become invisible.
	 */
	private void updateIndicators(int currentScreen) {
		if (currentScreen == 0) {
			leftIndicator.setVisibility(View.INVISIBLE);
		} else {
			leftIndicator.setVisibility(View.VISIBLE);
		}

		if (currentScreen == gridSlideView.getScreenCount() - 1) {
			rightIndicator.setVisibility(View.INVISIBLE);
		} else {
			rightIndicator.setVisibility(View.VISIBLE);
		}
	}

	public void setViews(List<? extends View> views) {
		gridSlideView.setViews(views);
		updateIndicators(gridSlideView.getCurrentScreen());
	}

	public void removeAllScreens() {
		gridSlideView.removeAllViews();
	}
}
