package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Water ripple over a bitmap using two height buffers; a null source leaves the effect inert, with
 * every method a no-op.
 */
public class RippleEffect {
	public RippleEffect(Bitmap source) {
		if (source != null) {
			width = source.getWidth();
			height = source.getHeight();
			buf1 = new short[width * height];
			buf2 = new short[width * height];
			output = new int[width * height];
			pixels = new int[width * height];
			source.getPixels(pixels, 0, width, 0, 0, width, height);
			valid = true;
		}
	}

	public void drop(int x, int y, int radius, int height) {
		if (valid) {
			// No bounds check: x and y must be at least radius from the edges, or the index leaves
			// the buffer.
			for (int i = x - radius; i < x + radius; ++i) {
				for (int j = y - radius; j < y + radius; ++j) {
					if ((i - x) * (i - x) + (j - y) * (j - y) < radius * radius) {
						buf2[this.width * j + i] = (short) -height;
					}
				}
			}
		}
	}

	public void step() {
		if (valid) {
			// spread the wave from the neighbours and damp it
			for (int i = width; i < width * height - width; ++i) {
				// New height is half the sum of four neighbours minus the previous height, then
				// about 1/32 is removed as damping.
				buf1[i] = (short) ((buf2[i - 1] + buf2[i + 1] + buf2[i - width] + buf2[i + width] >> 1) - buf1[i]);
				buf1[i] -= buf1[i] >> 5;
			}

			// Swapping makes the newest heights the input for the next step and refract.
			short[] temp = buf2;
			buf2 = buf1;
			buf1 = temp;
		}
	}

	public void refract() {
		if (valid) {
			int index = width;
			int offset;
			for (int y = 1; y < height - 1; ++y) {
				for (int x = 0; x < width; ++x, ++index) {
					// shift the source pixel by the slope of the wave
					offset = width * (buf2[index - width] - buf2[index + width]) + (buf2[index - 1] - buf2[index + 1]);
					if (index + offset > 0 && index + offset < width * height) {
						output[index] = pixels[index + offset];
					} else {
						output[index] = pixels[index];
					}
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		// Step runs before refract so the output reflects the newest wave.
		step();
		refract();
		if (valid) {
			canvas.drawBitmap(output, 0, width, 0, 0, width, height, false, null);
		}
	}

	int width, height;
	short[] buf1;
	short[] buf2;
	int[] pixels;
	int[] output;

	boolean valid;
}
