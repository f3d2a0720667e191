/*
 * Base for one screen-edit menu tab. It binds a title view that selects this tab when clicked and
 * shows the selected or plain style, and it routes other clicks to onItemClick. Item views come
 * from createItems on a MenuItemLoader thread, and ScreenEditHandler later collects them with
 * takeItems.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;

import java.util.List;

public abstract class ScreenEditMenu implements View.OnClickListener {
	protected boolean selected;
	protected Context context;
	protected ScreenEditView editView;
	protected TextView titleView;
	List<View> items;
	private boolean initialized = false;
	
	/**
	 * Calls the overridable getTitleRes, and getIconRes through deselect, before any subclass
	 * field is set.
	 */
	public ScreenEditMenu(Context context, ScreenEditView editView, int titleResId) {
		this.editView = editView;
		this.context = context;
		titleView = (TextView) editView.findViewById(titleResId);
		titleView.setText(getTitleRes());
		titleView.setOnClickListener(this);
		deselect();
	}
	
	public void select() {
		updateStyle(true);
		if (!initialized) {
			// onFirstSelect runs only once, and it runs before selected becomes true.
			initialized = true;
			onFirstSelect();
		}
		selected = true;
	}

	public void deselect() {
		updateStyle(false);
		selected = false;
	}
	
	private void updateStyle(boolean selected) {
		titleView.setCompoundDrawablePadding(ThemeDrawables
				.dpToPx(context, 0.0F));
		if (selected) {
			// Text is opaque light grey when selected and darker grey otherwise. The icon sits on
			// the left side only, since 0 means no drawable.
			titleView.setTextColor(0xFFF4F4F4);
			titleView.setCompoundDrawablesWithIntrinsicBounds(getSelectedIconRes(), 0, 0, 0);
		} else {
			titleView.setTextColor(0xFF8F8F8F);
			titleView.setCompoundDrawablesWithIntrinsicBounds(getIconRes(), 0, 0, 0);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == titleView) {
			editView.selectTab(this);
		} else {
			onItemClick(view);
		}
	}

	protected ScreenEditIcon createIconView() {
		ScreenEditIcon view = (ScreenEditIcon) View.inflate(context,
				R.layout.screen_edit_icon, null);
		view.setColorFilterEnabled(true);
		view.setOnClickListener(this);
		return view;
	}

	protected void onItemClick(View view) {
	}

	public void loadAsync(Handler handler) {
		new MenuItemLoader(this, handler).start();
	}
	
	/**
	 * Hands the loaded list over once and clears it, so a second call returns null until the next
	 * load.
	 */
	List<View> takeItems() {
		List<View> _items = items;
		items = null;
		return _items;
	}
	
	protected void onFirstSelect() {
	}

	public void onDeselect() {
	}

	protected boolean isEditing() {
		return editView.isEditing();
	}
	
	protected abstract int getTitleRes();
	
	protected abstract List<View> createItems();
	
	protected abstract int getSelectedIconRes();
	
	protected abstract int getIconRes();
}
