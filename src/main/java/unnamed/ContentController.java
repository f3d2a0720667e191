package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import net.melmeren.launcher.widget.clockweather.components.IntegrateThemeView;

/**
 * Host of the themed clock-weather skin: builds the scripted scene (LockScene) from the theme's
 * widget document, shows its last layer, drives the scene's clock and takes the widget's values
 * by string key (the theme's string parameters).
 */
public class ContentController implements ThemeConfig {
	private final Context context;
	private final Handler handler;
	private XmlSource dataListener;
	private float width;
	private float height;
	private SceneView view;
	private LockScene scene;
	/** Minute of the day last published to the scene, -1 before the first frame. */
	private int lastMinute = -1;

	public ContentController(Context context, IntegrateThemeView owner, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setDataListener(XmlSource dataListener) {
		this.dataListener = dataListener;
	}

	/** Size of the area the scene draws in (its parent_w / parent_h). */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** The view that shows the scene; the scene is built and started on the first call. */
	public View getView() {
		if (view == null) {
			view = new SceneView(context, this);
			start();
		}
		return view;
	}

	private void start() {
		ThemeImageLoader.setSource(dataListener);
		scene = new LockScene(context, view, handler, this);
		if (width > 0 && height > 0) {
			scene.getEnvironment().getDisplayConfig().width = width;
			scene.getEnvironment().getDisplayConfig().height = height;
		}
		scene.start();
		scene.selectLastLayer();
		if (scene.currentLayer != null) {
			view.addView(scene.currentLayer);
		}
		TimeTriggerManager.startManager();
		BroadcastTrigger.registerAll(context);
	}

	public void setValue(String key, String value) {
		if (scene != null) {
			ParameterContainer.setString(scene.describeConfig(), key, value);
			invalidate();
		}
	}

	public void reset() {
		if (scene == null) {
			return;
		}
		scene.stopSensors();
		scene.stopLocationTrigger();
		scene.destroy();
		scene = null;
		TimeTriggerManager.stopManager();
		BroadcastTrigger.unregisterAll();
		ContentManager.releaseAll();
		ParameterContainer.reset();
	}

	/** Sets the scene's clock variables before a frame; the time variables once a minute. */
	void updateClock() {
		ParameterContainer.setVariable(1, SystemClock.uptimeMillis());
		ParameterContainer.setVariable(10, System.currentTimeMillis());
		DateTime time = new DateTime();
		int minute = time.getHour() * 60 + time.getMinute();
		if (minute != lastMinute) {
			lastMinute = minute;
			ParameterContainer.setVariable(8, time.getHour());
			ParameterContainer.setVariable(9, time.getMinute());
			ParameterContainer.setVariable(20, time.getAmPm());
			ParameterContainer.setVariable(21, time.getDayOfWeek());
			if (ParameterContainer.touchState != null) {
				ParameterContainer.touchState.publish(time);
			}
			if (ParameterContainer.sensorState != null) {
				ParameterContainer.sensorState.publish(time);
			}
		}
	}

	boolean isSceneDirty() {
		return scene != null && scene.currentLayer != null && scene.currentLayer.isDirty();
	}

	@Override
	public void invalidate() {
		if (view != null) {
			view.postInvalidate();
		}
	}

	@Override
	public void refresh() {
		invalidate();
	}

	/** The scene's container: sets the clock before each frame, redraws while items change. */
	static class SceneView extends FrameLayout {
		private final ContentController controller;

		SceneView(Context context, ContentController controller) {
			super(context);
			this.controller = controller;
			setWillNotDraw(false);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			controller.updateClock();
			super.dispatchDraw(canvas);
			if (controller.isSceneDirty()) {
				postInvalidateOnAnimation();
			}
		}
	}
}
