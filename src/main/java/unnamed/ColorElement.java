/*
 * Fills a rectangle with one color read from the element's markup: load turns the color attribute
 * into a fill paint, onLayout derives the edge slots from the position, size and factor slots, and
 * onDraw paints the rectangle only when a color was given.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import org.w3c.dom.Element;

public class ColorElement extends LockItem {

	private String type;
	private Paint fillPaint;

	public ColorElement(LockLayer sprite) {
		super(sprite);
	}

	@Override
	public void load(LockLayerRegistry spriteFactory, Element element)
			throws EvaluationException {
		super.load(spriteFactory, element);

		type = element.getAttribute("type");

		String color = element.getAttribute("color");

		// Without a non-empty color attribute the paint stays null and onDraw draws nothing;
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		if (color != null && !"".equals(color)) {
			fillPaint = new Paint();
			int colorTemp = Color.parseColor(color);
			fillPaint.setColor(colorTemp);
			fillPaint.setStyle(Paint.Style.FILL);
		}
	}

	@Override
	public void onLayout() {
		// Each edge lies half the slot 10 or 11 size, times slot 6, from slot 2 or 3; e.g. slot 2
		// = 100, slot 10 = 40, slot 6 = 1 gives 80 and 120.
		values[12] = values[2] - values[10] * 0.5f * values[6];
		values[14] = values[3] - values[11] * 0.5f * values[6];
		values[13] = values[2] + values[10] * 0.5f * values[6];
		values[15] = values[3] + values[11] * 0.5f * values[6];
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (fillPaint != null) {
			canvas.drawRect(0, 0, values[10], values[11], fillPaint);
		}
	}

	@Override
	public void onSizeChanged() {

	}
}
