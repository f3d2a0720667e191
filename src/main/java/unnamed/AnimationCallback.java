/*
 * Each frame reports progress with x and y offsets, and a final notice carries the animated view.
 */
package unnamed;

import android.view.View;

interface AnimationCallback {
	void onUpdate(float ratio, float x, float y);
	void onEnd(View view);
}
