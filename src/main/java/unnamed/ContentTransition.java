package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;
import net.melmeren.launcher.widget.clockweather.components.WidgetContentView;

/**
 * Swaps the clock-weather widget's content views (weather, city query) with an animation: the
 * outgoing view is captured, the views are swapped, and while the host animates it draws the
 * capture (see IntegrateDefaultContentView.dispatchDraw). Mode 2 goes to the city query, mode 1
 * leaves it, any other mode fades.
 */
public class ContentTransition implements Animation.AnimationListener {
	private static final long DURATION = 300L;

	private final IntegrateDefaultContentView host;
	private Animation.AnimationListener listener;
	private WidgetContentView from;
	private WidgetContentView to;
	private int mode;
	private boolean running;
	private Bitmap bitmap;
	private final Rect bounds = new Rect();

	public ContentTransition(IntegrateDefaultContentView host) {
		this.host = host;
	}

	public static Bitmap getBitmap(ContentTransition transition) {
		return transition.bitmap;
	}

	public static Rect getBounds(ContentTransition transition) {
		return transition.bounds;
	}

	/** Told when each transition starts and ends. */
	public void bind(Animation.AnimationListener listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return running;
	}

	public void setup(WidgetContentView from, WidgetContentView to, int mode) {
		this.from = from;
		this.to = to;
		this.mode = mode;
	}

	/** Same as setup; commit() then runs it. */
	public void start(WidgetContentView from, WidgetContentView to, int mode) {
		setup(from, to, mode);
	}

	public void commit() {
		start();
	}

	public void start() {
		if (running)
			return;
		running = true;
		bitmap = null;
		if (from != null && from != to && from.getWidth() > 0 && from.getHeight() > 0) {
			bitmap = from.captureSnapshot();
			bounds.set(from.getLeft(), from.getTop(), from.getRight(), from.getBottom());
		}
		if (from != null && from != to)
			from.setVisibility(View.INVISIBLE);
		if (to != null)
			to.setVisibility(View.VISIBLE);
		if (bitmap == null) {
			// Nothing drawn yet: swapped at once.
			onAnimationStart(null);
			onAnimationEnd(null);
			return;
		}
		Animation animation = createAnimation();
		animation.setAnimationListener(this);
		host.startAnimation(animation);
		host.invalidate();
	}

	private Animation createAnimation() {
		AnimationSet set = new AnimationSet(true);
		if (mode == 2 || mode == 1) {
			float toX = mode == 2 ? -1f : 1f;
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f));
		}
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(DURATION);
		return set;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (listener != null)
			listener.onAnimationStart(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		running = false;
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
		host.invalidate();
		if (listener != null)
			listener.onAnimationEnd(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (listener != null)
			listener.onAnimationRepeat(animation);
	}
}
