/*
 * Draws the current time as five bitmap glyphs laid out left to right: two hour digits, a
 * separator and two minute digits. load reads the glyph images and sets the starting time. After
 * that, each notification from ParameterContainer.touchState carries a DateTime, which update
 * turns into hour and minute before laying out again. Glyph widths come from each drawable's
 * bounds, so positions and total size follow the digits being shown, and nothing is sized or drawn
 * until all eleven glyphs have loaded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

public class DigitalClock extends LockTextWidget implements Observer {

    private Context context;
    /**
     * Indices 0 to 9 hold the digit glyphs and index 10 the separator; loadDigits fills all
     * eleven.
     */
    private BitmapDrawable[] digits;
    private int hour;
    private int minute;
    /**
     * True only when checkDigits found all eleven glyphs present and not recycled; until then size
     * is zero and drawing is skipped.
     */
    private boolean ready;


    public DigitalClock(LockLayer layer) {
        super(layer);
    }

    @Override
    public void load(LockLayerRegistry cfg, Element element) throws EvaluationException {
        super.load(cfg, element);
        context = cfg.getContext();
        loadDigits(cfg);
        ParameterContainer.touchState.addObserver(this);
    }

    @Override
    public void layout(LockScene scene) {
        super.layout(scene);
    }

    @Override
    protected int getItemWidth() {
        // Each glyph's bounds start at 0, so right is its width and the sum is the width of the
        // whole row, e.g. glyphs of 20, 20, 8, 20 and 20 give 88.
        if (ready) {
            int width = 0;
            width += this.getSlot(0).getBounds().right;
            width += this.getSlot(1).getBounds().right;
            width += this.getSlot(2).getBounds().right; //digits[10] dot
            width += this.getSlot(3).getBounds().right;
            width += this.getSlot(4).getBounds().right;
            return width;
        }

        return 0;
    }

    @Override
    protected int getItemHeight() {
        if (ready) {
            // Only the 0 glyph's height is used for the whole row.
            return digits[0].getBounds().bottom; //return first digit height
        } else {
            return 0;
        }
    }

    protected int getDigitCount() {
        return 5;
    }

    /**
     * Returns the running sum of the widths of the slots before index: with widths 20, 20, 8, 20
     * and 20 the slots start at 0, 20, 40, 48 and 68. Index 5 and any other index return -1.
     */
    protected int getSlotX(int index) {
        int slotX = -1;

        switch (index) {
            case 0:
                slotX = 0;
                break;

            case 1:
                slotX = this.getSlot(0).getBounds().right;
                break;

            case 2:
                slotX = this.getSlot(0).getBounds().right + this.getSlot(1).getBounds().right;
                break;

            case 3:
                slotX = this.getSlot(0).getBounds().right + this.getSlot(1).getBounds().right
                        + this.getSlot(2).getBounds().right;
                break;

            case 4:
                slotX = this.getSlot(0).getBounds().right + this.getSlot(1).getBounds().right
                        + this.getSlot(2).getBounds().right + this.getSlot(3).getBounds().right;
                break;

            case 5:
                break;
        }
        return slotX;
    }

    protected int getSlotY(int index) {
        return 0;
    }

    /**
     * Maps a slot to a glyph from the current time, so 9:05 gives digits 0 and 9, the separator,
     * then 0 and 5. Any index outside 0 to 4 returns null.
     */
    protected BitmapDrawable getSlot(int index) {
        BitmapDrawable item = null;

        switch (index) {
            case 0:
                item = digits[hour / 10];
                break;

            case 1:
                item = digits[hour % 10];
                break;

            case 2:
                item = digits[10]; //DOT
                break;

            case 3:
                item = digits[minute / 10];
                break;

            case 4:
                item = digits[minute % 10];
                break;
        }

        return item;
    }

    /**
     * A null time falls back to a freshly created DateTime, which is how loadDigits sets the first
     * display.
     */
    private void setTime(DateTime now) {
        if (now == null) {
            now = new DateTime();
        }

        hour = now.getHour();
        minute = now.getMinute();

        boolean is24 = DateFormat.is24HourFormat(context);
        hour = this.toDisplayHour(hour, is24);
    }

    /**
     * In 12-hour mode 0 becomes 12 and 13 to 23 drop by 12, so 15 shows as 3, while 12 stays 12.
     * In 24-hour mode the hour passes through, so the tens glyph can be 0, 1 or 2.
     */
    private int toDisplayHour(int hour, boolean is24) {
        if (!is24) {
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        }
        return hour;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Marks the widget for redraw first. The cast expects a DateTime payload, and a null
        // payload shows the current time.
        dirty = true;
        AppContext.invalidate();
        DateTime now = (DateTime) data;
        this.setTime(now);
        this.onLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips drawing until the glyphs are ready, when value slot 26 is zero, or when slot 9 is
        // at most 1/256.
        if (!ready || (values[26] == 0) || (values[9] <= 0.00390625F)) {
            return;
        }

        // Adds anti-aliasing and bitmap filtering to every paint drawn through this canvas, so
        // scaled glyphs are smoothed.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        int alpha;
        BitmapDrawable item;
        int slots = this.getDigitCount();
        float combinedAlpha = this.getCombinedAlpha();
        // One alpha is shared by all glyphs; a combined alpha of 0.5 gives round(127.5) = 128.
        alpha = Math.round(255 * combinedAlpha);

        for (int i = 0; i < slots; i++) {
            // Saving and restoring around each translate keeps the slot offsets from adding up
            // across iterations.
            canvas.save();
            final int slotX = this.getSlotX(i);
            final int slotY = this.getSlotY(i);
            canvas.translate(slotX, slotY);
            item = this.getSlot(i);
            item.setAlpha(alpha);
            item.draw(canvas);
            canvas.restore();
        }
        this.checkDirty();
    }

    @Override
    public void onSizeChanged() {
    }

    private void loadDigits(LockLayerRegistry cfg) {
        if (digits == null) {
            digits = new BitmapDrawable[11];
        }

        int maxDigit = 10;
        for (int i = 0; i < maxDigit; i++) {
            String resName = "clock_" + i + ".png";
            Bitmap bm = ThemeImageLoader.getBitmap(resName);

            if (bm != null) {
                digits[i] = new BitmapDrawable(bm);
                // Width and height both scale by getScaleX, so each glyph keeps its aspect ratio.
                digits[i].setBounds(0, 0, (int) (bm.getWidth() * getScaleX()), (int) (bm.getHeight() * getScaleX()));
            } else {
                digits[i] = null;
            }
        }

        final String resName = "clock_dot.png";
        Bitmap bm = ThemeImageLoader.getBitmap(resName);

        if (bm != null) {
            digits[maxDigit] = new BitmapDrawable(bm);
            digits[maxDigit].setBounds(0, 0, (int) (bm.getWidth() * getScaleX()), (int) (bm.getHeight() * getScaleX()));
        } else {
            digits[maxDigit] = null;
        }

        // ready is settled before the time is set, so a missing image leaves the clock blank while
        // it still keeps time.
        this.checkDigits();
        this.setTime(null);
    }

    private void checkDigits() {
        if (digits == null) {
            ready = false;
            return;
        }

        for (int i = 0; i < digits.length; i++) {
            // A recycled bitmap counts as missing and disables the whole clock.
            if (digits[i] == null || digits[i].getBitmap().isRecycled()) {
                ready = false;
                return;
            }
        }

        ready = true;
    }
}
