/*
 * Music control panel: a background strip with previous, play-or-pause and next buttons and the
 * artist and track title above them. load loads the background and icons and registers for changes
 * of variable 7; update then rebuilds the button list and relays out. Each onDraw recomputes
 * button positions around slots 2 and 3, draws them, and scrolls the title when it is wider than
 * the buttons. onDragStart runs the device action of the button whose hit box contains the touch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.Log;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

public class MusicPanel extends LockTextWidget implements Observer {

	private Paint paint = new Paint();
	private LockLayer layer;
	/**
	 * The title moves scrollSpeed per drawn frame and wraps to 0 once past the buttons' total
	 * width.
	 */
	float scrollSpeed = 1F;
	float scrollOffset = 0;
	/**
	 * Line height of the size-18 title font; it sets the height of the clip band above the
	 * buttons.
	 */
	private float textHeight;
	private AudioManager audioManager;

	public MusicPanel(LockLayer sprite) {
		super(sprite);
		// Registers for touches so that onDragStart receives presses on the buttons.
		sprite.addTouchItem(this);
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		Paint.FontMetrics fm = paint.getFontMetrics();
		textHeight = fm.bottom - fm.top;
		this.layer = sprite;
	}

	/**
	 * Returns null when the theme has no bitmap under the name; otherwise the drawable is bounded
	 * to the bitmap's own size.
	 */
	private BitmapDrawable loadItemDrawable(Context context, String resName) {
		BitmapDrawable itemDraw = null;

		Bitmap bitmap = ThemeImageLoader.getBitmap(resName);

		if (bitmap != null) {
			itemDraw = new BitmapDrawable(bitmap);
			itemDraw.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		return itemDraw;
	}

	private Drawable background;

	MusicItem itemPre;
	MusicItem itemPlay;
	MusicItem itemNext;
	MusicItem itemPause;

	/**
	 * After initItems it holds three entries in order: previous, then play or pause, then next.
	 */
	private ArrayList<MusicItem> items;

	private boolean ready;

	@Override
	public void load(LockLayerRegistry spriteFactory, Element element)
			throws EvaluationException {
		super.load(spriteFactory, element);

		Context context = spriteFactory.getContext();

		initBackground(context);

		initItems(context);

		updateReadyState();

		ParameterContainer.addVariableObserver(7, this);

	}

	/**
	 * Loads the background, capping its width at screen width times getScaleX, and falls back to
	 * ThemeImageLoader.getDrawable when no bitmap was found.
	 */
	private void initBackground(Context context) {

		background = loadItemDrawable(context, "music_bg.png");

		Log.v("LockMusic", ">>>>> init bg " + ParameterContainer.getSystemValue("#screen_w").floatValue() * getScaleX());

		if (background != null && (background.getBounds().right > ParameterContainer.getSystemValue("#screen_w").floatValue() * getScaleX())) {
			background.setBounds(0, 0, (int)(ParameterContainer.getSystemValue("#screen_w").floatValue() * getScaleX()), background.getBounds().bottom);
		}

		if (background == null) {
			background = ThemeImageLoader.getDrawable("music_bg.png");
			if (background != null) {
				int scalWidth = (int) (ParameterContainer.getSystemValue("#screen_w").floatValue()*getScaleX());
				background.setBounds(0, 0, scalWidth, background.getBounds().bottom);
			}

		}

		context.getResources();

		// This final bound overrides the earlier ones; e.g. screen width 1080 at scale 1 gives a
		// 1080 by 97 background, which getItemWidth and getItemHeight also report as the panel
		// size.
		if (background != null) {
			background.setBounds(
					0,
					0,
					(int) (ParameterContainer.getSystemValue("#screen_w").floatValue()*getScaleX()),
					97);
		}
	}

	private void initItems(Context context) {
		items = new ArrayList<MusicItem>();

		// Icons are forced to 96 by 96, so each MusicItem box is 100 by 100 with the icon 2 in on
		// each side.
		BitmapDrawable preDrawable = loadItemDrawable(context, "music_pre.png");
		if (preDrawable != null)
			preDrawable.setBounds(0, 0, 96, 96);

		BitmapDrawable playDrawable = loadItemDrawable(context, "music_play.png");
		if (playDrawable != null)
		playDrawable.setBounds(0, 0, 96, 96);

		BitmapDrawable nextDrawable = loadItemDrawable(context, "music_next.png");
		if (nextDrawable != null)
			nextDrawable.setBounds(0, 0, 96, 96);

		BitmapDrawable pauseDrawable = loadItemDrawable(context, "music_pause.png");
		if (pauseDrawable != null)
			pauseDrawable.setBounds(0, 0, 96, 96);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


		itemPre = new MusicItem(this, MusicAction.MUSIC_PRE, preDrawable);
		itemPlay = new MusicItem(this, MusicAction.MUSIC_PLAY, playDrawable);
		itemNext = new MusicItem(this, MusicAction.MUSIC_NEXT, nextDrawable);
		itemPause = new MusicItem(this, MusicAction.MUSIC_PAUSE, pauseDrawable);

		items.add(0, itemPre);

		Log.v("LockMusic", ">>>>>>>>>> music state in initItems: " + ParameterContainer.getVariable(7));

		// Variable 7 equal to 1 shows the pause button and any other value the play button;
		// resetItems later decides by AudioManager.isMusicActive instead.
		if (ParameterContainer.getVariable(7) == 1) {
			items.add(1, itemPause);
		}else{
			items.add(1, itemPlay);
		}

		items.add(2, itemNext);
	}

	private String getTrackTitle() {
		String temp,temp2;
		String getArtist = "";
		String getTrack = "";
		String artistTrack = "";
		try {
				getArtist = ParameterContainer.getString(itemName, "music_artist");
				getTrack = ParameterContainer.getString(itemName, "music_track");
		} catch (VariableNotFoundException e) {
			e.printStackTrace();
			getTrack = "";
		}
		// Returns null only when both are null; a single null artist is treated as unknown.
		if (getArtist==null&&getTrack==null) {
			return null;
		}
		temp = getArtist;
		temp2 = getTrack;
		// A missing or reported "<unknown>" artist is replaced by a fixed Chinese label.
		if (temp == null || temp.equalsIgnoreCase("<unknown>")) {
			temp = "未知艺术家";
		}
		artistTrack = temp + "-" + temp2;
		return artistTrack;
	}

	/**
	 * Sizes the panel to the background and places the buttons side by side from its left edge,
	 * each starting at the previous one's right; onDraw later moves them.
	 */
	@Override
	public void onLayout() {

		values[10] = getItemWidth();
		values[11] = getItemHeight();

		int num = items.size();

		float currentX = values[2] - values[10] * 0.5f;
		float currentY = values[3] - values[11] * 0.5f;

		for (int i = 0; i < num; i++) {
			MusicItem item = items.get(i);
			item.setPosition(currentX, currentY);
			currentX = item.bounds.right;
		}

		values[12] = values[2] - values[10] * 0.5f;
		values[14] = values[3] - values[11] * 0.5f;
		values[13] = values[2] + values[10] * 0.5f;
		values[15] = values[3] + values[11] * 0.5f;

		boundsRect.left = values[12];
		boundsRect.top = values[14];
		boundsRect.right = values[13];
		boundsRect.bottom = values[15];

	}

	/**
	 * ready stays false when the background is missing or any button icon is unavailable.
	 */
	private void updateReadyState() {
		if (background != null) {

			int num = items.size();

			for (int i = 0; i < num; i++) {
				MusicItem item = items.get(i);

				if (!item.isAvailable()) {
					ready = false;
					break;
				}
			}
		} else {
			ready = false;
		}
	}

	@Override
	protected int getItemHeight() {
		return background.getBounds().bottom;
	}

	@Override
	protected int getItemWidth() {
		return background.getBounds().right;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Draws only while slot 26 is nonzero, positioning everything around slots 2 and 3.
		if (values[26] != 0) {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			background.draw(canvas);

			float easyHeight = values[11];
			float easyX = values[2];
			float easyY = values[3];

			resetItems();

			// The middle button is centred on slot 2 with gaps of 5; e.g. slot 2 = 540 and
			// 100-wide buttons give x = 385, 490 and 595.
			float item0X = (float) (easyX - 5 - items.get(0).width - 0.5 * items.get(1).width);
			float item0Y = easyY - items.get(0).height / 2;
			float item1X = item0X + 5 + items.get(0).width;
			float item1Y = easyY - items.get(0).height / 2;
			float item2X = item0X + 10 + items.get(0).width + items.get(1).width;
			float item2Y = easyY - items.get(0).height / 2;


			// setPosition stores the hit box onDragStart tests, placed vertically from slot 3; the
			// draw call instead centres the icon in the panel height.
			items.get(0).setPosition(item0X, item0Y);
			items.get(0).draw(canvas, item0X, easyHeight / 2f - items.get(0).height / 2);

			items.get(1).setPosition(item1X, item1Y);
			items.get(1).draw(canvas, item1X, easyHeight / 2f - items.get(0).height / 2);

			items.get(2).setPosition(item2X, item2Y);

			items.get(2).draw(canvas, item2X, easyHeight / 2f - items.get(0).height / 2);

			// getTrackTitle is called again for the check, the measuring and the drawing, so each
			// use reads ParameterContainer afresh.
			if (getTrackTitle() != null) {
				float textWidth = paint.measureText(getTrackTitle());
				float itemsWidth = (item2X + items.get(2).width) - item0X;
				// Clips to a band one text line high just above the buttons, from the first
				// button's left to the last one's right, so scrolled text is cut at those edges.
				canvas.clipRect(item0X, easyHeight / 2f - items.get(1).height / 2 - textHeight, item2X + items.get(2).width, easyHeight / 2f - items.get(1).height / 2f);
				// A title narrower than the three buttons is centred over the middle one; a wider
				// one is drawn left-aligned and shifted left by scrollOffset each frame.
				if (itemsWidth > textWidth) {
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(getTrackTitle(), item1X + items.get(1).width / 2f, easyHeight / 2f - items.get(1).height / 2f - 5, paint);
				} else {
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(getTrackTitle(), item0X + paint.getTextSize() - scrollOffset, easyHeight / 2f - items.get(1).height / 2f - 5, paint);
					scrollOffset += scrollSpeed;
					if (scrollOffset > itemsWidth) {
						scrollOffset = 0;
					}
				}
			}


		}
	}

	/**
	 * Takes the first button whose hit box, set during onDraw, contains the touch; play and pause
	 * both call playPause, so the icon shown only affects appearance.
	 */
	@Override
	public void onDragStart(float x, float y) {
		MusicItem selectedItem = null;
		int num = items.size();

		for (int i = 0; i < num; i++) {
			if (items.get(i).contains(x, y)) {
				selectedItem = items.get(i);
				break;
			}
		}

		if (selectedItem != null) {
			MusicAction type = selectedItem.type;

			Log.v("LockMusic", ">>>>>>>>>>>>>onClick type : " + type);

			switch (type) {
				case MUSIC_PRE: {
					DeviceController.getInstance(AppContext.context).previousTrack();
					break;
				}
				case MUSIC_PLAY:
				case MUSIC_PAUSE: {
					DeviceController.getInstance(AppContext.context).playPause();
					break;
				}
				case MUSIC_NEXT: {
					DeviceController.getInstance(AppContext.context).nextTrack();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Rebuilds the list in its fixed order, choosing pause while AudioManager reports active music
	 * and play otherwise.
	 */
	private void resetItems() {
		items.clear();

		Log.v("LockMusic", ">>>>>>>>>> music state in resetItems: " + ParameterContainer.getVariable(7));
		Log.v("LockMusic", ">>>>>> music state audiomanager : " + audioManager.isMusicActive());

		items.add(0, itemPre);

		if (audioManager.isMusicActive()) {
			items.add(1, itemPause);
		} else {
			items.add(1, itemPlay);
		}

		items.add(2, itemNext);
	}

	/**
	 * Runs as the variable 7 observer registered in load: requests a redraw, then rebuilds the
	 * buttons and relays them out.
	 */
	@Override
	public void update(Observable o, Object arg) {
		dirty = true;
		AppContext.invalidate();

		resetItems();
		onLayout();
	}

	@Override
	public void onSizeChanged() {
		
	}
}
