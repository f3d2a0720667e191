/*
 * Invalidating the decor view on every draw keeps frames coming continuously. Each frame's
 * timestamp is kept in a 500 ms window whose size, doubled, is the displayed rate. Roughly once a
 * second, the mean of the rates gathered since the last log is written to the verbose log.
 */
package com.melmeren.launcher.env.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Debug view that redraws the whole window each frame and shows the frame rate; the activity is
 * taken from the context it is created with.
 */
public class FpsView extends View {
	private LinkedList<Long> frameTimes = new LinkedList<Long>();
	private LinkedList<Integer> fpsSamples = new LinkedList<Integer>();
	private long lastLogTime;
	private TextView fpsText;
	private Activity activity;
	private View decorView;

	public FpsView(Context context) {
		super(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		decorView = activity.getWindow().getDecorView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		decorView.invalidate();
		updateFps();
	}

	private void updateFps() {
		long now = System.currentTimeMillis();
		frameTimes.add(now);
		// The newest entry is never older than 500 ms, so the list never empties; 30 frames in the
		// window show as 60fps.
		while (now - frameTimes.getFirst() > 500) {
			frameTimes.removeFirst();
		}
		int fps = 2 * frameTimes.size();
		String fpsString = fps + "fps";
		if (fpsText != null) {
			fpsText.setText(fpsString);
		} else {
			activity.setTitle(fpsString);
		}
		// lastLogTime starts at 0, so the first frame logs an average of 0 from the empty sample
		// list.
		if (now - lastLogTime > 1000) {
			int sum = 0;
			for (int s : fpsSamples) {
				sum += s;
			}
			int avg = fpsSamples.isEmpty() ? 0 : sum / fpsSamples.size();
			Log.v("FPS", now + " : " + avg);
			fpsSamples.clear();
			lastLogTime = now;
		}
		fpsSamples.add(fps);
	}
}
