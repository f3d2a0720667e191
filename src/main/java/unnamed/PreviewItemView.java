/*
 * One cell in the screen preview grid. It shows one workspace screen's thumbnail with home and
 * delete buttons, or an add button when its page has no bitmap. bind fills the cell from the
 * presenter's preview list. A click selects the screen, makes it home, deletes it or adds a screen
 * through the screen provider, and then has the presenter rebuild. A long click in drag mode
 * starts a drag and records the start page, drop index and drag index in the presenter, whose drag
 * code later moves entries in its list.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenmanager.ScreenManagerLayout;
import com.melmeren.launcher.screens.screenmanager.ScreensPreviewGridView;

import java.util.List;

public class PreviewItemView extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * True for the add-page cell. That cell ignores long clicks, and any click on it adds a
	 * screen.
	 */
	private boolean dragging = false;
	private ImageView thumbnail;
	private ImageView deleteButton;
	private ImageView addButton;
	private ImageView homeButton;
	protected ScreenManagerLayout screenLayout;
	private ScreenPreviewPresenter presenter;
	private int position;
	/**
	 * Background for the add-page cell. The constructor sets its bounds to the cell's size.
	 */
	private Drawable emptyBackground;

	private PreviewItemView(Context context, ViewGroup parentView,
			ScreenManagerLayout screenLayout, ScreenPreviewPresenter presenter,
			int width, int height, Drawable emptyBitmap) {
		super(context);
		this.emptyBackground = emptyBitmap;
		setLayoutParams(new AbsListView.LayoutParams(width, height));
		inflate(context, R.layout.screen_preview, this);
		thumbnail = (ImageView) findViewById(R.id.screen_thumbnail);
		thumbnail.setClickable(true);
		thumbnail.setOnClickListener(this);
		thumbnail.setLongClickable(true);
		thumbnail.setOnLongClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.screen_delete_btn);
		homeButton = (ImageView) findViewById(R.id.screen_home_btn);
		addButton = (ImageView) findViewById(R.id.screen_add);
		addButton.setOnClickListener(this);
		this.presenter = presenter;
		this.screenLayout = screenLayout;
		setBackgroundResource(R.drawable.screen_preview);
		setLayoutParams(new AbsListView.LayoutParams(width, height));
		setOnClickListener(this);
		setOnLongClickListener(this);
		emptyBitmap.setBounds(0, 0, width, height);
	}

	public static boolean isItemDragging(PreviewItemView itemView) {
		return itemView.dragging;
	}

	public static PreviewItemView create(Context context,
			ViewGroup parentView, ScreenManagerLayout screenLayout,
			ScreenPreviewPresenter presenter, int width, int height,
			Drawable emptyBitmap) {
		return new PreviewItemView(context, parentView, screenLayout,
				presenter, width, height, emptyBitmap);
	}

	public void bind(int indexInWorkspace, List<PreviewPage> previews) {
		clearAnimation();
		this.position = indexInWorkspace;
		// Hidden while this is the dragged index, or while its index is past the end of the
		// preview list during a drag, as decided by canDropAt.
		setVisibility(presenter.canDropAt(indexInWorkspace) ? View.VISIBLE
				: View.INVISIBLE);
		WorkspaceScreenProxy s = screenLayout.screenProvider;
		// The index is taken modulo nine, so index 10 reads preview 1. If that slot is past the
		// list's end, every child view is left as it was.
		if (indexInWorkspace % 9 < previews.size()) {
			PreviewPage preview = previews.get(indexInWorkspace % 9);
			if (preview.hasBitmap()) {
				setDragging(false);
				addButton.setVisibility(View.GONE);
				thumbnail.setImageBitmap(preview.getBitmap());


				if (preview.isCurrentPage()) {
					homeButton
							.setImageResource(R.drawable.screen_home_btn_light);
				} else {
					homeButton.setImageResource(R.drawable.screen_home_btn);
					// The home button gets a click listener only when this page is not the current
					// one.
					homeButton.setOnClickListener(this);
				}
				if (preview.isDefaultPage()) {
					setBackgroundResource(R.drawable.screen_preview_light);
				} else {
					setBackgroundResource(R.drawable.screen_preview);
				}

				if (screenLayout.isInDragMode()) {
					thumbnail.setVisibility(View.VISIBLE);
					homeButton.setVisibility(View.VISIBLE);
					// Delete is offered only while more than one screen exists, which matches the
					// guard in confirmDelete.
					if (s.getScreenCount() > 1) {
						deleteButton.setVisibility(View.VISIBLE);
						deleteButton.setOnClickListener(this);
					} else {
						deleteButton.setVisibility(View.INVISIBLE);
					}
				} else {
					thumbnail.setVisibility(View.VISIBLE);
					homeButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.GONE);
				}
			} else {
				// A page without a bitmap makes this the add-page cell. setDragging(true) sends
				// its clicks to addNewPage.
				setDragging(true);
				thumbnail.setVisibility(View.GONE);
				addButton.setVisibility(View.VISIBLE);
				setBackgroundDrawable(emptyBackground);
				homeButton.setVisibility(View.INVISIBLE);
				deleteButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void selectPage() {
		screenLayout.selectScreen(this.position);
	}

	public void setAsHome() {
		screenLayout.screenProvider.setDefaultScreen(this.position);
		presenter.rebuildPages(false, true);
	}

	public void addNewPage() {
		WorkspaceScreenProxy workspaceScreenProxy = screenLayout.screenProvider;
		workspaceScreenProxy.addScreen();
		// The new screen's index is taken as count minus one. With 4 screens after the add, index
		// 3 gets a freshly captured preview before the grids refresh.
		int newPageIndex = workspaceScreenProxy.getScreenCount() - 1;
		presenter.insertPage(newPageIndex);
		presenter.rebuildPages(false, false);
	}

	public void confirmDelete() {
		WorkspaceScreenProxy screenProxy = screenLayout.screenProvider;
		int numberOfPages = screenProxy.getScreenCount();
		// Nothing is deleted for a negative position or when only one screen remains. A screen
		// with items first shows a confirmation dialog, and its OK button is handled by a
		// ScreenDialogClickListener bound to this view.
		if (this.position < 0 || numberOfPages == 1) {
			return;
		}
		if (this.position < numberOfPages) {
			boolean nonEmpty = screenProxy.hasItems(this.position);
			if (nonEmpty) {
				ScreensPreviewGridView
						.showDialog(new AlertDialogBuilder(getContext())
								.setTitle(R.string.screen_del_confirm_title)
								.setMessage(R.string.screen_del_confirm_message)
								.setPositiveButton(R.string.ok,
										new ScreenDialogClickListener(
												this))
								.setNegativeButton(R.string.cancel, null).create());
			} else {
				deletePage();
			}
		}
	}

	final void deletePage() {
		WorkspaceScreenProxy screenProxy = screenLayout.screenProvider;
		// When the default screen is removed, its neighbour is redrawn first: the previous screen,
		// or the next one when the default screen is screen 0.
		if (this.position == screenProxy.getDefaultScreen()) {
			if (this.position > 0) {
				final CellLayout layout = (CellLayout) screenProxy
						.getScreenView(this.position - 1);
				layout.invalidate();
			} else if (this.position == 0) {
				final CellLayout layout = (CellLayout) screenProxy
						.getScreenView(this.position + 1);
				layout.invalidate();
			}
		}
		screenProxy.removeScreen(this.position);
		// The same index is removed from the preview list, which keeps it aligned with the
		// workspace. The removed bitmap is recycled only after the grids have been rebuilt without
		// it.
		PreviewPage p = presenter.previews.remove(this.position);
		presenter.rebuildPages(false, true);
		presenter.recyclePage(p);
	}

	void movePageTo(int to) {
		// Moves the screen and its preview entry together. Moving 2 to 0 removes entry 2 and
		// inserts it at 0, so entries 0 and 1 shift up by one.
		if (this.position != to) {
			screenLayout.screenProvider.moveScreen(this.position, to);
			PreviewPage p = presenter.previews.remove(this.position);
			presenter.previews.add(to, p);
		}

	}

	public boolean onLongClick(View view) {
		// A drag starts only in drag mode and never from the add-page cell. The slot within the
		// grid (position modulo 9) goes to the drag helper, and dropPage and dragIndex both start
		// at this position.
		if (!dragging && screenLayout.isInDragMode()) {
			presenter.setLastPageSelected(false);
			screenLayout.dragController.startDrag(this, screenLayout, null, 0, true,false);
			screenLayout.dragHelper.setPositions(position % 9, true);
			presenter.dragStartPage = presenter.currentPage;
			presenter.dropPage = position;
			presenter.dragIndex = this.position;
			return true;
		}

		return false;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void onClick(View v) {
		// The add-page cell adds a screen wherever it is tapped. Other cells branch on the tapped
		// view, and a tap on the thumbnail or on the cell itself selects the page.
		if (!dragging) {
			if (v == deleteButton) {
				confirmDelete();
			} else if (v == homeButton) {
				setAsHome();
			} else {
				selectPage();
			}
		} else {
			addNewPage();
		}

	}

	public int[] getSize() {
		return new int[] { getWidth(), getHeight() };
	}

}
