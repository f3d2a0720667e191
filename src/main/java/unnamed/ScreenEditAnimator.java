/*
 * Runs the concurrent 400 ms animations that enter and leave screen-edit mode. showEditMode
 * computes slideDistance, slides the edit view up into place and slides a visible dockbar down out
 * of view. It also lifts the indicator, or the whole bottom area when the dockbar is GONE.
 * hideEditMode plays the reverse moves using the stored slideDistance. Callbacks write frame
 * offsets into dockbarProgress and editViewProgress, which each call replaces, and they open,
 * close and release the edit view cached by ensureEditView. showEditMode must run first, because
 * hideEditMode reuses its slideDistance.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;

public class ScreenEditAnimator {

	private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
	private static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	/**
	 * A null alpha interpolator leaves alpha untouched in the translate animations.
	 */
	private static final Interpolator NO_START_INTERPOLATOR = null;
	private static final Interpolator NO_END_INTERPOLATOR = null;

	private final Launcher launcher;
	private ScreenEditView editView;
	/**
	 * Indicator lift in pixels, set by showEditMode and read by hideEditMode and
	 * DockbarMarginCallback.
	 */
	int slideDistance;
	AnimatedValue dockbarProgress;
	AnimatedValue editViewProgress;

	public ScreenEditAnimator(Launcher launcher) {
		this.launcher = launcher;
	}

	private final Context getContext() {
		return launcher;
	}
	
	private final ScreenEditView findEditView() {
		return (ScreenEditView)launcher.findViewById(R.id.screen_edit_menu);
	}
	
	private final View getDockbar() {
		return launcher.getBottomArea().findViewById(R.id.home_dockbar);
	}
	private final View getIndicator() {
		return launcher.getBottomArea().findViewById(R.id.indicator_home);
	}

	/**
	 * Looks up the view and gives it the launcher only once per cache. releaseEditView clears the
	 * cache, so the next show repeats this.
	 */
	private final void ensureEditView() {
		if (editView == null) {
			editView = findEditView();
			editView.setLauncher(launcher);
		}
	}

	final void releaseEditView() {
		if (editView != null) {
			editView.close();
			editView = null;
		}
	}

	private final void onShowStart() { /* no-op */
	}

	final void onShown() {
		if (editView != null) {
			editView.open();
		}
	}

	private final void onHideStart() {
		if (editView != null) {
			editView.startEditing();
		}
	}

	final void onHidden() { /* no-op */
	}

	final void onDockbarShown() { /* no-op */
	}

	public final void showEditMode(boolean unnecessary) {
		int displayHeight = DisplayUtils.getDisplayHeight(getContext()) - StatusBarHelper.getStatusBarHeight(getContext());
		float axisPadding_head = getContext().getResources().getDimension(R.dimen.workspace_long_axis_start_padding);
		float dockBarHeight = WorkspaceDockbar.getDockbarHeight(getContext(), false);
		float axisPadding_tail = getContext().getResources().getDimension(R.dimen.workspace_long_axis_end_padding); 
		
		// Usable workspace length along the long axis; it is passed with the row count and edit
		// scale to get the scaled cell height.
		float axisLength = displayHeight - axisPadding_tail + axisPadding_head - dockBarHeight;
		float cellHeight = AppUtils.getScaledCellHeight(axisLength, StatusBarHelper.getRowCount(getContext()), Workspace.editScale);
		
		float menuHeight = getContext().getResources().getDimension(R.dimen.screen_edit_height_without_fadding);
		int indicatorHeight = getContext().getResources().getDrawable(R.drawable.default_indicator).getIntrinsicHeight();
		float spaceLeft = displayHeight - cellHeight - menuHeight;
		if (spaceLeft < 0) {
			spaceLeft = 0;
		}
		// Worked case: displayHeight 1800, cellHeight 1000, menuHeight 300, start padding 40,
		// indicator 20 and dockbar 200 give spaceLeft 500 and slide 350. 350 + 10 is not above
		// 480, so there is no cap, and the final value is 350 + 300 + 10 - 20 - 200 = 440. With a
		// start padding of 400 the cap gives 300 - 10 = 290 before the final adjustment.
		float slideDistance = (float) (spaceLeft * 0.7);
		if ( slideDistance + indicatorHeight/2 > (displayHeight - cellHeight - menuHeight - axisPadding_head /2) ){
			slideDistance = (float)((displayHeight - cellHeight - menuHeight - axisPadding_head /2 - (indicatorHeight/2)));
		}
		// indicatorHeight/2 uses integer division, and the int cast below truncates the result.
		slideDistance = slideDistance + menuHeight + indicatorHeight/2 - indicatorHeight - dockBarHeight;
		this.slideDistance = (int) slideDistance;
		ensureEditView();
		ScreenEditView editView = findEditView();
		View dockbar = getDockbar();
		dockbarProgress = new AnimatedValue();
		editViewProgress = new AnimatedValue();
		animateOut(editView, 400, DECELERATE_INTERPOLATOR,
				NO_START_INTERPOLATOR,
				new EditViewShowCallback(this, editView));
		onShowStart();
		// Only a dockbar that is not GONE slides out, and EditViewHideCallback then leaves it
		// INVISIBLE.
		if (dockbar.getVisibility() != View.GONE) {
			animateIn(dockbar, 400, ACCELERATE_DECELERATE_INTERPOLATOR,
					NO_END_INTERPOLATOR,
					new EditViewHideCallback(this, dockbar));
		}
		View indicator;
		if (dockbar.getVisibility() != View.GONE) {
			indicator = getIndicator();
		} else {
			indicator = launcher.getBottomArea();
		}
		
		// A negative y lifts the view by slideDistance; DockbarMarginCallback then fixes that
		// offset as a bottom margin.
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -this.slideDistance);
        slide.setInterpolator(new LinearInterpolator());
        slide.setDuration(400);
        slide.setAnimationListener(new CallbackAnimationListener(indicator, new DockbarMarginCallback(this)));
        indicator.startAnimation(slide);
	}

	public final void hideEditMode(boolean unnecessary) {
		ScreenEditView editView = findEditView();
		View dockbar = getDockbar();
		editViewProgress = new AnimatedValue();
		dockbarProgress = new AnimatedValue();
		onHideStart();
		animateIn(editView, 400, ACCELERATE_INTERPOLATOR,
				NO_START_INTERPOLATOR,
				new EditViewHideAnimCallback(this, editView));

		// EditViewHideCallback sets INVISIBLE only when the show animation ends. Until then the
		// dockbar is not slid back, and the whole bottom area moves instead.
		if (dockbar.getVisibility() == View.INVISIBLE) {
			animateOut(dockbar, 400, ACCELERATE_DECELERATE_INTERPOLATOR,
					NO_END_INTERPOLATOR,
					new EditViewShowAnimCallback(this, dockbar));
		}
		View indicator;
		if (dockbar.getVisibility() == View.INVISIBLE) {
			indicator = getIndicator();
		} else {
			indicator = launcher.getBottomArea();
		}
		// A positive y moves the view down by the slideDistance stored by the last showEditMode.
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, this.slideDistance);
        slide.setInterpolator(new LinearInterpolator());
        slide.setDuration(400);
        slide.setAnimationListener(new CallbackAnimationListener(indicator, new IndicatorRestoreCallback(this)));
        indicator.startAnimation(slide);
	}

	/**
	 * Slides the view from its place down by its own height. The callback gets per-frame updates
	 * from the animation and is also handed, with the view, to a CallbackAnimationListener. A null
	 * view is skipped.
	 */
	private static final void animateIn(View view, int duration,
			Interpolator animInterpolator, Interpolator alphaInterpolator,
			AnimationCallback callback) {
		if (view != null) {
			Animation anim = new TranslateOutAnimation(alphaInterpolator, callback);
			anim.setDuration(duration);
			anim.setInterpolator(animInterpolator);
			anim.setAnimationListener(new CallbackAnimationListener(view, callback));
			view.startAnimation(anim);
		}
	}

	/**
	 * Slides the view up from one own-height below into place; otherwise it is built the same way
	 * as animateIn.
	 */
	private static final void animateOut(View view, int duration,
			Interpolator animInterpolator, Interpolator alphaInterpolator,
			AnimationCallback callback) {
		if (view != null) {
			Animation anim = new TranslateInAnimation(alphaInterpolator, callback);
			anim.setDuration(duration);
			anim.setInterpolator(animInterpolator);
			anim.setAnimationListener(new CallbackAnimationListener(view, callback));
			view.startAnimation(anim);
		}
	}

}
