/*
 * Draws a text item for the lock screen from attributes read off an XML element. load stores the
 * raw attribute strings and subscribes to the TextContent, layout builds the Paint and renders the
 * text, and onLayout measures it and sets the item's size and bounds, so these must run in that
 * order before onDraw. onDraw paints in one of three modes held in textMode: a single line (0), a
 * scrolling marquee (1) or wrapped lines trimmed with an ellipsis (2). When the content notifies a
 * change, update re-renders the text, redoes onLayout and asks for a redraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

/**
 * just display text in the layer,you can control the text's format by attribute.
 * */

public class LockTextView extends LockItem implements Observer {

	private Paint textPaint;
	/**
	 * the content of text
	 */
	private TextContent content;
	private String paras;
	private String text;
	private String color;
	private String contentType;
	private String size, sizeMode;
	private boolean underline = false, antiAlias = true;
	private String font;
	private String style;
	private String shadowRadius;
	private String shadowDx, shadowDy, shadowColor, align;
	private String backgroundPath, marqueeSpeed;
	private Typeface typeface;
	private float shadowRadiusValue = 0f, shadowDxValue = 0f, shadowDyValue = 0f;
	private int shadowColorValue = 0;
	private int baseAlpha = 255;
	protected boolean handled = false;
	private Align alignment = Align.CENTER;

	private Drawable background;

	private Paint.FontMetrics fontMetrics;
	private float textWidth = 0f, textHeight = 0f, marqueeStart = 0f, maxWidth = 0f, maxHeight = 0f, marqueeOffset = 0f, marqueeBase = 0f, marqueeWrap = 0f;

	public boolean focusable = false;
	private float marqueeStep = 1.5f;
	private boolean multiLine = false;

	private int maxLines, textMode = 0;

	public LockTextView(LockLayer lockLayer) {
		super(lockLayer);
	}

	/**
	 * Derives the clip and scroll limits for marquee and multi-line modes. A width expression that
	 * evaluates to zero falls back to the parent_w parameter, and the height is raised to at least
	 * one text line. Example: textWidth 100 and maxWidth 200 give marqueeStart 100, marqueeBase
	 * 300 and marqueeWrap 400, so as the offset runs from 100 to 400 the drawing x falls from half
	 * the width plus 200 to half the width minus 100.
	 */
	public void updateValuesFromExpressions() {
		if (widthValue != null) {
			maxWidth = (float) widthValue.evaluate();
			if (maxWidth == 0) {
				try {
					maxWidth = (float) ParameterContainer.getNumber(itemName, "parent_w");
				} catch (VariableNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		if (heightValue != null) {
			maxHeight = (float) heightValue.evaluate();
			if (maxHeight < textHeight) {
				maxHeight = textHeight;
			}
		}

		marqueeStart = textWidth;
		marqueeOffset = marqueeStart;
		marqueeBase = maxWidth + marqueeStart;
		marqueeWrap = maxWidth + marqueeStart * 2f;
	}

	@Override
	public void load(LockLayerRegistry registry, Element ele) throws EvaluationException {
		super.load(registry, ele);

		paras = ele.getAttribute("paras");//maybe is empty
		content = new TextContent(ele.getAttribute("content"), paras);
		content.addObserver(this);//if update , the textview will update too !

		contentType = ele.getAttribute("content_type");
		color = ele.getAttribute("color");
		size = ele.getAttribute("size");
		sizeMode = ele.getAttribute("sizemode");
		font = ele.getAttribute("font");
		// The font attribute is treated as a file path and loaded once here; layout only applies
		// the result.
		if (StringUtils2.isNotEmpty(font)) {
			typeface = Typeface.createFromFile(font);
		}

		style = ele.getAttribute("style");
		align = ele.getAttribute("align");
		marqueeSpeed = ele.getAttribute("marquee_speed");

		// Only the exact strings true and false change these flags; any other value keeps no
		// underline and anti-aliasing on.
		if ("true".equals(ele.getAttribute("underline"))) {
			underline = true;
		}
		if ("false".equals(ele.getAttribute("anti_alias"))) {
			antiAlias = false;
		}
		backgroundPath = ele.getAttribute("background");
		if (StringUtils2.isNotEmpty(backgroundPath)) {
			background = ThemeImageLoader.getDrawable(backgroundPath);
		}

		shadowRadius = ele.getAttribute("shadow_radius");
		shadowDx = ele.getAttribute("shadow_dx");
		shadowDy = ele.getAttribute("shadow_dy");
		shadowColor = ele.getAttribute("shadow_color");

		if ("true".equals(ele.getAttribute("multi_line"))) {
			multiLine = true;
			textMode = 2;
		}

		// marquee_speed overrides multi_line, so with both set the text scrolls; the speed becomes
		// the offset added per frame, and a non-numeric value throws NumberFormatException out of
		// load.
		if (StringUtils2.isNotEmpty(marqueeSpeed)) {
			textMode = 1;
			marqueeStep = Float.valueOf(marqueeSpeed);
		}
	}

	@Override
	public void layout(LockScene lockScene) {
		// A fresh Paint is built on every layout call, so changes made while drawing, such as the
		// marquee's right alignment, are discarded.
		textPaint = new Paint();
		try {
			// Any exception from parsing, number conversion or colour parsing is caught below,
			// which skips the remaining setup steps but still leaves a Paint for reading the font
			// metrics.
			content.parse(itemName);
			text = content.render();
			if (StringUtils2.isNotEmpty(size)) {
				// The size attribute must be an integer and is scaled by getHeight(); an absent
				// size uses 16, so with getHeight() of 2 the text size is 32.
				textPaint.setTextSize(Integer.valueOf(size) * getHeight());
			} else {
				textPaint.setTextSize(16 * getHeight());
			}
			textPaint.setUnderlineText(underline);

			if (StringUtils2.isNotEmpty(color)) {
				textPaint.setColor(Color.parseColor(color));
			} else {
				textPaint.setColor(0xffffffff);
			}
			// The unscaled colour alpha is kept so onDraw can multiply it by the current combined
			// alpha each frame instead of compounding the reductions.
			baseAlpha = textPaint.getAlpha();
			if (alphaValue != null) {
				textPaint.setAlpha((int) (textPaint.getAlpha() * getCombinedAlpha()));
			}

			alignment = Align.CENTER;
			// An absent align attribute reads as an empty string and keeps CENTER; the comparison
			// here is case-sensitive.
			if (align.equals("left")) {
				alignment = Align.LEFT;
			} else if (align.equals("right")) {
				alignment = Align.RIGHT;
			}
			textPaint.setTextAlign(alignment);
			textPaint.setAntiAlias(antiAlias);

			if (StringUtils2.isNotEmpty(shadowRadius)) {
				shadowRadiusValue = Float.valueOf(shadowRadius);
			}
			if (StringUtils2.isNotEmpty(shadowDx)) {
				shadowDxValue = Float.valueOf(shadowDx);
			}
			if (StringUtils2.isNotEmpty(shadowDy)) {
				shadowDyValue = Float.valueOf(shadowDy);
			}
			if (StringUtils2.isNotEmpty(shadowColor)) {
				shadowColorValue = Color.parseColor(shadowColor);
			}
			// The shadow is applied only when both radius and colour are non-zero, so a fully
			// transparent black shadow colour also disables it.
			if (shadowRadiusValue != 0 && shadowColorValue != 0) {
				textPaint.setShadowLayer(shadowRadiusValue, shadowDxValue, shadowDyValue, shadowColorValue);
			}

			if (typeface != null) {
				textPaint.setTypeface(typeface);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read after size and typeface are set, so onLayout measures with the final font.
		fontMetrics = textPaint.getFontMetrics();

		super.layout(lockScene);
	}

	@Override
	public void onSizeChanged() {
	}

	@Override
	public void onLayout() {
		// Needs text and fontMetrics from layout(). The text stays null if layout() threw before
		// setting it.
		textWidth = textPaint.measureText(text);
		// top is negative and bottom positive, so the difference is the full line height.
		textHeight = fontMetrics.bottom - fontMetrics.top;
		float width, height;
		if (widthValue != null) {
			width = (float) widthValue.evaluate();
		} else {
			width = textWidth;
		}
		if (heightValue != null) {
			height = (float) heightValue.evaluate();
		} else {
			height = textHeight;
		}
		// Slots 10 and 11 hold width and height; without expressions they are the measured text
		// size.
		setValue(10, width);
		setValue(11, height);
		// each alignment sets its own left/right bounds
		switch (alignment) {
		// Example with values[2] at 100 and width 40: LEFT spans 100 to 140, RIGHT 60 to 100 and
		// CENTER 80 to 120.
		case LEFT:
			values[12] = values[2];
			values[13] = values[2] + width;
			break;
		case RIGHT:
			values[12] = values[2] - width;
			values[13] = values[2];
			break;
		case CENTER:
			values[12] = values[2] - width * 0.5f;
			values[13] = values[2] + width * 0.5f;
			break;
		default:
			break;
		}
		values[14] = values[3];
		values[15] = values[3] + height;

		boundsRect.left = values[12];
		boundsRect.top = values[14];
		boundsRect.right = values[13];
		boundsRect.bottom = values[15];
		// Marquee and multi-line modes recompute their limits here because textWidth and
		// textHeight just changed.
		if (textMode != 0) {
			updateValuesFromExpressions();
		}
	}

	@Override
	public void touchAt(float x, float y, TouchEvent event) {

		// Only when values[20] is 1 or 2 does a touch move the item, clearing handled first.
		if (values[20] == 1.0f || values[20] == 2.0f) {

			handled = false;
			moveTo(x, y);
		}

	}

	@Override
	public void onDraw(Canvas canvas) {

		// A zero values[26] stops drawing for non-interactive items; interactive ones continue
		// here but still skip the text block below.
		if (values[26] == 0 && !interactive) {
			return;
		}

		float alpha = getCombinedAlpha();

		// The threshold is 1/256; at a base alpha of 255 the int cast below would give 0, so the
		// frame is skipped.
		if (alpha <= 0.25f * 0.015625f) {
			return;
		}

		if (values[26] != 0f) {
			//draw the text
			textPaint.setAlpha((int) (baseAlpha * alpha));
			if (!antiAlias) {
				// The draw filter clears the anti-alias and bitmap-filter flags for what is drawn
				// on this canvas afterwards.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			if (background != null) {
				background.draw(canvas);
			}
			switch (textMode) {
			case 0:
				// The baseline y is (height - top - bottom) / 2, which centres the glyph box
				// vertically: height 40, top -30 and bottom 8 give 31.
				canvas.drawText(text, values[12] - values[2], (values[11] - fontMetrics.top - fontMetrics.bottom) * 0.5f, textPaint);
				break;
			case 1:
				canvas.save();
				// The clip window is maxWidth wide and one line tall; its horizontal position
				// follows the align attribute, ignoring case.
				if (align.equalsIgnoreCase("left")) {
					canvas.clipRect(textWidth / 2f, 0, textWidth / 2f + maxWidth, textHeight);
				} else if (align.equalsIgnoreCase("right")) {
					canvas.clipRect(0, 0, maxWidth, textHeight);
				} else {
					canvas.clipRect(textWidth / 2f - maxWidth / 2f, 0, textWidth / 2f + maxWidth / 2f, textHeight);
				}
				// Right alignment makes the x passed below the text's right edge.
				textPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(text, 0, text.length(), values[10] * 0.5f + marqueeBase - marqueeOffset,
						values[11] - (int) fontMetrics.descent, textPaint);
				canvas.restore();
				// Advances one step per drawn frame and restarts at marqueeStart once past
				// marqueeWrap, so scrolling moves only while the item keeps being redrawn.
				marqueeOffset += marqueeStep;
				if (marqueeOffset > marqueeWrap) {
					marqueeOffset = marqueeStart;
				}
				break;
			case 2:
				drawMultiLine(canvas);
				break;
			default:
				break;
			}
			checkDirty();
		}

	}

	/**
	 * number of whole text lines that fit into the given height
	 */
	private int computeLineCount(float availableHeight) {

		// Also stores the result in maxLines. Example: maxHeight 50 and textHeight 20 give 2; a
		// zero textHeight with positive maxHeight casts Infinity to Integer.MAX_VALUE, so no
		// trimming happens.
		maxLines = (int) Math.floor(availableHeight / textHeight);

		return maxLines;
	}

	/**
	 * helper for multiline text.
	 * 
	 * 
	 * */
	private void drawMultiLine(Canvas canvas) {

		int lineCount = computeLineCount(maxHeight);
		String mLText = text;

		// The layout itself is left-aligned, so right and centre alignment shift the canvas origin
		// by the full or half maxWidth instead; the shift is not undone in this method.
		if (align.equalsIgnoreCase("right")) {
			canvas.translate(maxWidth, 0);
		} else if (align.equalsIgnoreCase("center")) {
			canvas.translate(maxWidth / 2f, 0);
		}

		if (lineCount != -1) {
			Layout layout = buildLayout(mLText);

			// When the text wraps to more lines than fit, it is cut at the end of the last fitting
			// line and then shortened by one trailing character per pass until the text plus an
			// ellipsis fits; an empty remainder stops the loop. Example: two lines fit but four
			// are needed, so only the first two lines' characters are kept before trimming.
			if (lineCount > 0 && layout.getLineCount() > lineCount) {
				// Keeps the text that fits into lineCount lines.
				String trimmedText = mLText.substring(0, Math.min(mLText.length(), layout.getLineEnd(lineCount - 1))).trim();

				// shorten the text until it fits together with the ellipsis
				while ((layout = buildLayout(trimmedText + "...")).getLineCount() > lineCount) {
					int lastSpace = trimmedText.length() - 1;
					if (lastSpace == -1) {
						break;
					}
					trimmedText = trimmedText.substring(0, lastSpace);
				}
				mLText = trimmedText + "...";
			}

			// The layout drawn is the last one built, which already contains the ellipsis when
			// trimming happened.
			layout.draw(canvas);
		}

	}

	private Layout buildLayout(String mLText) {
		// Each build copies textPaint into a new TextPaint and wraps at maxWidth truncated to an
		// int, with single line spacing and font padding included.
		return new StaticLayout(mLText, new TextPaint(textPaint), (int) maxWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
	}

	@Override
	public void update(Observable observable, Object data) {

		// Re-renders and re-measures before the offsets below, because slots 10 and 11 feed them.
		text = content.render();
		onLayout();

		if (parentItem != null) {
			// Slots 16 and 17 take the item's position minus half its size relative to the
			// parent's same value: x 100 and width 40 against a parent at 50 with width 20 give 80
			// - 40 = 40.
			values[16] = getRawValue(2) - getRawValue(10) * 0.5f - (parentItem.getRawValue(2) - parentItem.getRawValue(10) * 0.5f);
			values[17] = getRawValue(3) - getRawValue(11) * 0.5f - (parentItem.getRawValue(3) - parentItem.getRawValue(11) * 0.5f);
		}
		dirty = true;
		AppContext.invalidate();
	}
}
