/*
 * Runnable that calls applySamsungFont on its font when a Handler runs it.
 */
package unnamed;

class ApplyFontTask implements Runnable {
    final FontTheme font;

    ApplyFontTask(FontTheme font) {
        this.font = font;
    }

    @Override
    public void run() {
        font.applySamsungFont();
    }
}
