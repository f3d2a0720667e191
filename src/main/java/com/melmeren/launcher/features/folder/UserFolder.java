/*
 * Shows one folder's items in a grid over either the home screen or the app drawer. It handles
 * item clicks, long-press drags out of the folder, drops into it, title editing, and syncing its
 * content with lists of intents and widget data. create inflates the layout, then setFolderInfo
 * picks the workspace by folder type, loads sizes, builds the grid adapter over the folder's own
 * item list and wires the title bar. animateOpen builds the animator that closeFolder,
 * dismissFolder and the drag callbacks dereference, so it has to run first. Drag state (dragIndex,
 * draggedItem) is set on long press, read in onDragEnter and reset in setHighlighted and
 * onDragEnter. Auto-scroll during a drag is sent to the handler as messages 0 and 1.
 */
package com.melmeren.launcher.features.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.AbstractWorkspace;
import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;
import com.melmeren.launcher.apps.components.workspace.FolderAppIcon;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.drawer.apps.Drawer;
import com.melmeren.launcher.drawer.apps.DrawerApps;
import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.ui.dragdrop.DragView;
import com.melmeren.launcher.view.EditText;
import com.melmeren.launcher.widget.WidgetView;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import unnamed.LauncherPreferences;
import unnamed.FolderCallbacks;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.HomeShortcutInfo;
import unnamed.HomeItem;
import unnamed.HomeFolderInfo;
import unnamed.ItemInfo;
import unnamed.WidgetViewInfo;
import unnamed.PackageUtils;
import unnamed.AppItemInfo;
import unnamed.FolderOpenCloseController;
import unnamed.FolderItemAdapter;
import unnamed.AppChooserIntentFactory;
import unnamed.FolderScrollHandler;
import unnamed.FolderGridTarget;
import unnamed.FolderScrollListener;
import unnamed.FolderTitleLengthFilter2;
import unnamed.FolderTouchListener;
import unnamed.LauncherDb;
import unnamed.ReorderHelper;
import unnamed.DragController;
import unnamed.DropHighlightTarget;
import unnamed.DragTarget;
import unnamed.DragInfo;
import unnamed.StatusBarHelper;
import unnamed.ToastUtils;
import unnamed.FullscreenHelper;

public class UserFolder extends RelativeLayout implements OnClickListener, OnFocusChangeListener, OnLongClickListener, DropHighlightTarget, DragTarget {

    private InputMethodManager inputMethodManager;

    /**
     * Static, so these flags are shared by every folder instance rather than kept per folder.
     */
    public static boolean sSelecting, sAnimating, sDropPending;

    /**
     * Assigned from the launcher in setFolderInfo.
     */
    DragController dragController;

    /* Folder info */
    private FolderCallbacks folderInfo;

    /* Containers and parts */
    private GridView contentGrid;
    private View titleBar;
    private TextView nameView;
    private EditText nameEditor;
    private ImageView updateButton;

    /* Drag and Drop */
    private int contentHeight;
    /**
     * Read from folder_titlebar_height in updateLayoutParams. computeHeight adds it to the content
     * height, and onDragEnd subtracts it from the drag y before the top-scroll check.
     */
    private int titleBarHeight;
    /**
     * Top of the grid inside the folder, captured in captureFirstCell when a drag leaves the
     * folder.
     */
    private int gridTop;
    /**
     * 0 is normal mode and 1 is edit mode. It starts from the workspace's mode in setFolderInfo
     * and changes only through setMode, which also tells the adapter.
     */
    private int mode = 0;
    /**
     * The first-cell offsets, gap and cell sizes begin as resource values from loadDimensions, or
     * zero. captureFirstCell replaces them with measured positions of the first two grid children.
     */
    private int firstCellLeft;
    private int firstCellTop;
    private int cellGap;
    private int cellHeight;
    private int cellWidth;
    private int verticalSpacing;
    /**
     * -1 means no item of this folder is being dragged. isDragging tests exactly this value.
     */
    private int dragIndex = -1;
    /**
     * Height in pixels of the band at the top and bottom of the content that starts auto-scroll in
     * onDragEnd. The 50 is replaced by a dimension resource in loadDimensions.
     */
    private int triggerScrollOffset = 50;

    /**
     * Drag view hidden by onDragEnter when an outside item is dropped here, kept so it can be
     * fetched later with getDeferredDragView.
     */
    private DragView deferredDragView;

    /* View layout and Dimensions */
    private int columnCount = 4;
    private int lineCount = 3;
    private Bitmap arrowBitmap;
    /**
     * Set by setDraggingViewMargin; getDragOrigin reads it to decide whether to lift the origin by
     * the status bar height.
     */
    private boolean draggingMargin = false;

    /* Context objects */

    /**
     * The launcher object linked to the folder.
     */
    private Launcher launcher;

    /* Time, position and editing */
    private AppItemInfo draggedItem;
    /**
     * Only written and read through the static setLastTouchTime and lastTouchTimeOf accessors.
     */
    private long lastTouchTime = 0;
    /**
     * Lets hideInput skip the input method call when showInput has not opened the keyboard.
     */
    private boolean softInputShown = false;
    /**
     * True from startTitleEdit until a successful commitTitle. While true, the update button
     * commits the title instead of opening the app chooser.
     */
    private boolean editing = false;
    /**
     * Holds the screenId passed to create.
     */
    private int cellIndex = 1;
    /**
     * Set in handleDrop when the last item of a home folder is dragged out. setHighlighted then
     * removes the folder once the drag ends without highlight.
     */
    private boolean shouldRemove = false;

    // On UI thread handler for scroll handling
    private Handler handler = new FolderScrollHandler(this);
    /**
     * Created in animateOpen. Every user except finishAnimation dereferences it without a null
     * check, so those calls need animateOpen to have run.
     */
    private FolderOpenCloseController animator;
    /**
     * The workspace screen that was current when the folder info was set; getCachedPosition maps
     * the folder's cell through it.
     */
    private CellLayout cellLayout;
    /**
     * Filled once by getCachedPosition and reused after that.
     */
    private int[] cachedPosition;
    public boolean inDrawer; // whether the folder is open inside the drawer
    /**
     * Keeps the reorder state of the grid during a drag: it resolves touch points to slots, moves
     * entries and cancels drags.
     */
    public ReorderHelper dragHandler = new FolderGridTarget(this);
    /**
     * Wraps the same list object as folderInfo.getItems(), so list changes show after
     * notifyDataSetChanged.
     */
    private FolderItemAdapter adapter;
    /**
     * Either the home Workspace or the drawer's DrawerApps, chosen by folder type in
     * setFolderInfo. Many branches test which one it is.
     */
    private AbstractWorkspace workspace;
    /**
     * While true, dispatchDraw invalidates the grid and the folder on every draw, so redraws keep
     * coming.
     */
    private boolean needsRedraw = false;

    /**
     * Creates new folder designed for insertion into the layout.
     * 
     * @param context theme context
     * @param attrs attribute set
     */
    public UserFolder(Context context, AttributeSet attrs) {
        // Only the view is built here. The folder content is attached later by create through
        // setFolderInfo.
        super(context, attrs);

        // Drawing cache use follows the launcher's isNotThreeScreens preference.
        setAlwaysDrawnWithCacheEnabled(LauncherPreferences.isNotThreeScreens(context));
    }

    // Static accessors to the folder's state.
    public static Context contextOf(UserFolder folder) {
        return folder.mContext;
    }

    public static FolderCallbacks folderInfoOf(UserFolder folder) {
        return folder.folderInfo;
    }

    public static GridView contentGridOf(UserFolder folder) {
        return folder.contentGrid;
    }

    public static EditText nameEditorOf(UserFolder folder) {
        return folder.nameEditor;
    }

    public static FolderItemAdapter adapterOf(UserFolder folder) {
        return folder.adapter;
    }

    public static int firstCellLeftOf(UserFolder folder) {
        return folder.firstCellLeft;
    }

    public static int cellGapOf(UserFolder folder) {
        return folder.cellGap;
    }

    public static int verticalSpacingOf(UserFolder folder) {
        return folder.verticalSpacing;
    }

    public static int columnCountOf(UserFolder folder) {
        return folder.columnCount;
    }

    public static int lineCountOf(UserFolder folder) {
        return folder.lineCount;
    }

    public static int cellWidthOf(UserFolder folder) {
        return folder.cellWidth;
    }

    public static int gridTopOf(UserFolder folder) {
        return folder.gridTop;
    }

    public static int cellHeightOf(UserFolder folder) {
        return folder.cellHeight;
    }

    /**
     * lastTouchTime has no other reader or writer here, so these two accessors are its whole
     * interface.
     */
    public static void setLastTouchTime(UserFolder folder, long time) {
        folder.lastTouchTime = time;
    }

    public static long lastTouchTimeOf(UserFolder folder) {
        return folder.lastTouchTime;
    }

    public static boolean isEditingTitle(UserFolder folder) {
        return folder.editing;
    }

    /**
     * The launcher must be assigned before setFolderInfo, because that method reads the launcher's
     * drag controller, workspace, resources and window.
     */
    public static UserFolder create(Launcher launcher, FolderCallbacks folderInfo2, int screenId) {
        // Inflating with a null parent leaves getLayoutParams null until attachment, which is why
        // updateLayoutParams creates params when none exist. onFinishInflate has already found the
        // title views by the time this returns.
        UserFolder folder = (UserFolder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
        folder.launcher = launcher;
        folder.setFolderInfo(folderInfo2);
        folder.cellIndex = screenId;
        return folder;
    }

    public Drawer getDrawer() {
        return launcher.getDrawerView();
    }

    /**
     * The order matters. loadDimensions supplies the column count, cell sizes and spacing that
     * setupGrid and updateLayoutParams (through computeHeight) use. inDrawer must be set before
     * loadArrowBitmap picks the arrow direction.
     */
    private void setFolderInfo(FolderCallbacks folderInfo2) {
        this.folderInfo = folderInfo2;
        dragController = launcher.getDragControllerRef();

        // get the workspace from the launcher
        if (folderInfo2 instanceof HomeFolderInfo) {
            workspace = launcher.getWorkspaceView();
        } else {
            workspace = launcher.getDrawerView().getApps();
        }
        mode = workspace.getMode();
        // The child at the current screen index is taken as that screen's CellLayout.
        cellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());

        inDrawer = folderInfo2.isDrawerFolder();

        loadDimensions();
        // sets up the grid layout
        setupGrid();

        loadArrowBitmap();
        setupViews();
    }

    /**
     * Points the grid at the folder's item list, first taking out of that list the first entry
     * that reports itself folder-like. Because the removal changes folderInfo's own list, the
     * entry is gone for every later reader, not only for the grid.
     */
    private void setupGrid() {
        
        contentGrid = (GridView) findViewById(R.id.folder_content);
        contentGrid.setNumColumns(columnCount);

        int size = folderInfo.getItems().size();

        // drop the first folder-like entry from the content
        for (int i = 0; i < size; i++) {
            if (((AppItemInfo) folderInfo.getItems().get(i)).isFolderLike()) {
                folderInfo.getItems().remove(i);
                break;
            }
        }
        adapter = new FolderItemAdapter(mContext, UserFolder.this, folderInfo.getItems());
        contentGrid.setAdapter(adapter);
        contentGrid.setOnScrollListener(new FolderScrollListener(this));
    }

    private Drawable getBackgroundDrawable() {
        return usesShadingBackground() ? getResources().getDrawable(R.drawable.folder_shading_background) : getResources().getDrawable(
                R.drawable.stripe_background);
    }

    /**
     * True except when the launcher window uses RGB_565 format. In that case the shading
     * background is used only when the folder is fullscreen.
     */
    boolean usesShadingBackground() {
        return launcher.getWindow().getAttributes().format == PixelFormat.RGB_565 ? FullscreenHelper.isFullscreen(this) : true;
    }

    /**
     * Assumes the grid still holds a BaseAdapter, which setupGrid installs.
     */
    public void refreshContent() {
        ((BaseAdapter) contentGrid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * updateLayoutParams runs first so the folder and grid heights match the item count before the
     * title and listeners are set up.
     */
    private void setupViews() {
        updateLayoutParams();
        inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        nameView.setText(folderInfo.getTitleText());
        nameView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        // When the drawer is drag-locked the update button is hidden but keeps its space. onClick
        // ignores every click in that state anyway.
        updateButton.setVisibility(isDrawerLocked() ? View.INVISIBLE : View.VISIBLE);
        setBackgroundDrawable(getBackgroundDrawable());
        nameEditor.setOnFocusChangeListener(this);
        // The same resource maximum is given to the input filter here and checked again in
        // commitTitle.
        int maxLength = launcher.getResources().getInteger(R.integer.folder_title_max_length);
        FolderTitleLengthFilter2 s = new FolderTitleLengthFilter2(this, maxLength, maxLength);
        nameEditor.setFilters(new InputFilter[] {
            s
        });
        // Touches on the grid go to a FolderTouchListener built around this folder.
        contentGrid.setOnTouchListener(new FolderTouchListener(this));
    }

    private boolean isOutsideDrawer() {
        return !inDrawer;
    }

    /**
     * The arrow points up when the folder is outside the drawer and down inside it. Each direction
     * has a shaded or an unshaded image, chosen by usesShadingBackground.
     */
    private void loadArrowBitmap() {
        int res = isOutsideDrawer() ? (usesShadingBackground() ? R.drawable.folder_shade_arrow_up : R.drawable.folder_none_shade_arrow_up)
                : (usesShadingBackground() ? R.drawable.folder_shade_arrow_down : R.drawable.folder_none_shade_arrow_down);
        arrowBitmap = BitmapFactory.decodeResource(mContext.getResources(), res);

    }

    /**
     * Gives the sizing fields their first values from resources. cellWidth and cellHeight come
     * from FolderAppIcon helpers and are later replaced by measured values in captureFirstCell.
     */
    private void loadDimensions() {
        columnCount = launcher.getResources().getInteger(R.integer.folder_content_count_in_line);
        lineCount = launcher.getResources().getInteger(R.integer.folder_content_line_count);
        triggerScrollOffset = dimen(R.dimen.folder_trigger_scroll_offset);
        cellWidth = FolderAppIcon.getFolderContentSize(mContext);
        cellHeight = FolderAppIcon.getFolderWidth(mContext);
        verticalSpacing = dimen(R.dimen.folder_vertical_spacing);
        firstCellTop = dimen(R.dimen.folder_vertical_padding);
    }

    public FolderCallbacks getFolderInfo() {
        return folderInfo;
    }

    /**
     * Runs during inflation, so the title views exist before create calls setFolderInfo and
     * setupViews uses them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.folder_name);
        nameEditor = (EditText) findViewById(R.id.folder_name_editor);
        updateButton = (ImageView) findViewById(R.id.folder_update_content_btn);
        titleBar = findViewById(R.id.folder_title_bar);
    }

    /**
     * LayoutParams here resolves to RelativeLayout.LayoutParams, so a folder that is not attached
     * yet gets match-parent width and wrap-content height before its height is set. The grid is a
     * child of this RelativeLayout, which is why its params can be cast the same way.
     */
    private void updateLayoutParams() {
        // The drag layer (a FrameLayout) gives the open folder its own kind of params.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
        LayoutParams contentParams = (LayoutParams) contentGrid.getLayoutParams();
        // computeHeight updates contentHeight as a side effect, so it must run before the grid
        // height is read on the next line.
        params.height = computeHeight();
        contentParams.height = contentHeight;
        titleBarHeight = dimen(R.dimen.folder_titlebar_height);
    }

    /**
     * A drag already running in the drawer's app list is prepared before the folder opens. A new
     * animator is built on every open.
     */
    public void animateOpen() {

        if (this.launcher.getDragControllerRef().isDragging() && workspace instanceof DrawerApps) {
            this.launcher.getDrawerApps().prepareDrag();
        }
        
        animator = new FolderOpenCloseController(this, launcher, workspace, cellLayout);
        animator.openFolder();
    }

    /* Icon view of this folder. */
    public UserFolderIcon getFolderIcon() {
        return folderInfo.getFolderIcon();
    }

    public AbstractWorkspace getWorkspace() {
        return workspace;
    }

    /**
     * Inside the drawer the hotseat view at the folder's cell x is the anchor; otherwise the
     * folder's icon is.
     */
    View getAnchorView() {
        return inDrawer ? launcher.getDockbarView().getHotseatView(folderInfo.getGridItem().getCellX()) : getFolderIcon();
    }

    /**
     * The workspace's open folder is always cleared. The animated close runs only if the folder is
     * selected or an animation is pending, and because selection is cleared afterwards, a second
     * call animates nothing.
     */
    public void closeFolder() {
        workspace.setOpenFolder(null);
        if (folderInfo.isSelected() || animator.isAnimationPending()) {
            detachListeners();
            animator.closeFolder();
            animator.setAnimationPending(false);
            folderInfo.setSelected(false);
        }
    }

    /**
     * Same guard as closeFolder, but it finishes the close at once instead of animating it.
     */
    public void dismissFolder() {
        if (folderInfo.isSelected() || animator.isAnimationPending()) {
            workspace.setOpenFolder(null);
            detachListeners();
            animator.setAnimationPending(false);
            animator.finishFolderClose();
            folderInfo.setSelected(false);
        }
    }

    public void setNormalMode() {
        setMode(0);
    }

    public void setEditMode() {
        setMode(1);
    }

    public int getMode() {
        return mode;
    }

    public AppItemInfo getDraggedItem() {
        return draggedItem;
    }

    /**
     * The adapter is told only when the mode actually changes, so repeated calls with the same
     * mode cost nothing.
     */
    private void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            adapter.setEditMode(mode);
        }
    }

    @Override
    public boolean isInEditMode() {
        return mode == 1;
    }

    /**
     * Only drawer folders can be locked; a home Workspace always gives false.
     */
    boolean isDrawerLocked() {
        return workspace instanceof DrawerApps && ((DrawerApps) workspace).isDragLocked();

    }

    /**
     * Every click is ignored while the drawer is drag-locked. The update button commits the title
     * during editing and otherwise opens the app chooser; the title text starts editing; any other
     * view, the title bar included, goes to onItemClicked.
     */
    @Override
    public void onClick(View v) {
        if (!isDrawerLocked()) {
            if (v == updateButton) {
                if (editing) {
                    commitTitle();
                } else {
                    pickShortcut();
                }
            } else {
                if (v == nameView) {
                    startTitleEdit();
                } else {
                    onItemClicked(v);
                }
            }
        }
    }

    /**
     * Acts by the type of the view's tag. AppChooserIntentFactory tags and unknown tags do
     * nothing.
     */
    private void onItemClicked(View v) {
        Object tag = v.getTag();

                if (tag instanceof AppChooserIntentFactory) {} else {
                    // The folder is dismissed without animation before the shortcut is launched
                    // from the clicked view.
                    if (tag instanceof HomeShortcutInfo) {
                        dismissFolder();
                        HomeShortcutInfo info = (HomeShortcutInfo) tag;
                        launcher.launchFromView(v, info);
                    } else {
                        if (tag instanceof DrawerAppItemInfo) {
                            DrawerAppItemInfo draggableShortcut = (DrawerAppItemInfo) tag;
                            // In normal mode the app launches with the clicked icon's screen
                            // bounds as source bounds. For example, an icon at (100, 200) sized 80
                            // by 90 gives Rect(100, 200, 180, 290). In edit mode a click asks to
                            // uninstall, but only for removable icons.
                            if (!isInEditMode()) {
                                dismissFolder();
                                int[] pos = new int[2];
                                v.getLocationOnScreen(pos);
                                draggableShortcut.getIntent().setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
                                launcher.launchIntentSafe(draggableShortcut.getIntent(), draggableShortcut);
                            } else {
                                // in edit mode
                                boolean removable = ((IconView) v).isRemovable();
                                if (removable) {
                                    dismissFolder();
                                    PackageUtils.uninstallWithConfirm(launcher, draggableShortcut, 25);
                                }
                            }
                        } else {
                            // Widget items handle the click themselves, and the grid icon is
                            // swapped when the widget reports that its icon changed.
                            if (tag instanceof WidgetViewInfo) {
                                WidgetView widgetView = ((WidgetViewInfo) tag).widgetView;
                                widgetView.handleClickMainVew(v);
                                if (widgetView instanceof WidgetView && widgetView.isIconChanged()) {
                                    ((IconView) v).setIcon(((WidgetViewInfo) tag).getIconDrawable(null));
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Returns false outside touch mode or when the drawer is locked, so the long press is not
     * consumed. On a locked home screen it re-initialises preferences and consumes the press
     * without starting a drag.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!v.isInTouchMode() || isDrawerLocked()) {
            return false;
        }
        
        AppItemInfo entry = (AppItemInfo) v.getTag();
        if (workspace instanceof Workspace) {
            if (LauncherPreferences.isHomeScreenLocked(getContext())) {
                LauncherPreferences.initPreferences(getContext());
                return true;
            }
        }
        // Climbs the view parents to the enclosing FolderAppIcon, which becomes the drag source.
        // If there is none, dragSource ends up null.
        View dragSource = v;
        while (dragSource != null && !(dragSource instanceof FolderAppIcon)) {
            dragSource = (View) dragSource.getParent();
        }
        draggedItem = entry;
        // If the entry is not in the folder's list, indexOf gives -1 and isDragging stays false
        // for this drag.
        dragIndex = folderInfo.getItems().indexOf(entry);
        draggedItem.setEnabled(true);
        // The fifth argument is true only in normal mode.
        this.dragController.startDrag(dragSource, this, entry, 0, !isInEditMode(), true);
        this.dragController.updateCurrentTarget();
        dragHandler.setPositions(dragIndex, true);
        // A drag from a drawer folder also notifies the drawer app list and puts both the folder
        // and the drawer into edit mode.
        if (workspace instanceof DrawerApps) {
            ((DrawerApps) workspace).onDragStarted();
        }
        if (workspace instanceof DrawerApps) {
            setEditMode();
            workspace.setMode(1);
        }
        return true;
    }

    public void setFolderTitle(String title) {
        nameView.setText(title);
    }

    /**
     * The folder is dismissed before the chooser activity starts, with 19 as the request code.
     */
    private void pickShortcut() {
        dismissFolder();
        Intent pickIntent = AppChooserIntentFactory.buildAppChooserIntent(launcher, folderInfo);
        launcher.startActivityFor(pickIntent, 19);
    }

    public boolean isWorkspaceFolder() {
        return folderInfo instanceof HomeFolderInfo;
    }

    public boolean isDrawerFolder() {
        return folderInfo instanceof DrawerFolderInfo;
    }

    public Bitmap getArrowBitmap() {
        return arrowBitmap;
    }

    /**
     * Lines are the item rows rounded up and capped at lineCount; size 0 still gives one line,
     * since (0 - 1) / 4 truncates to 0. Example: 6 items, 4 columns, 3 lines, cell 100, spacing
     * 10, top 8 gives 2 lines and contentHeight = 110 * 2 + 8 + 8 = 236. A full page of 12 or more
     * uses folder_content_extra_height instead of the second 8.
     */
    public int computeHeight() {
        int cellHeight = this.cellHeight + verticalSpacing;
        int size = folderInfo.getItems().size();
        int lines = ((size - 1) / columnCount) + 1;
        if (lines >= lineCount) {
            lines = lineCount;
        }
        int additionalHeight = (size < (lineCount * columnCount)) ? firstCellTop : dimen(R.dimen.folder_content_extra_height);
        contentHeight = cellHeight * lines + firstCellTop + additionalHeight;
        return titleBarHeight + contentHeight;
    }

    /**
     * Inside the drawer it uses the hotseat slot's location. Otherwise it uses the icon's left and
     * top, lifted by the status bar height when the dragging margin is on for a home folder.
     */
    int[] getDragOrigin() {
        UserFolderIcon parent = getFolderIcon();
        int[] position;
        if (inDrawer) {
            position = new int[2];
            launcher.getDockbarView().getHotseatLocation(folderInfo.getGridItem().getCellX(), position);
        } else {
            int originTop = parent.getTop() + 0;
            int statusBarHeight = isDraggingMargin() && folderInfo instanceof HomeFolderInfo ? StatusBarHelper.getStatusBarHeight(launcher) : 0;
            originTop -= statusBarHeight;
            position = new int[] {
                parent.getLeft(), originTop
            };
        }
        return position;
    }

    /**
     * Does nothing on an empty grid. With one child the gap keeps its old value. The gap is the
     * screen x difference of the first two children minus the cell width: children at x 20 and 140
     * with width 100 give a gap of 20.
     */
    private void captureFirstCell() {
        gridTop = contentGrid.getTop();
        // logic to get our size correct
        View childFound = contentGrid.getChildAt(0);
        View nextFound = contentGrid.getChildAt(1);
        if (childFound != null) {
            firstCellLeft = childFound.getLeft();
            firstCellTop = childFound.getTop();
            cellWidth = childFound.getWidth();
            cellHeight = childFound.getHeight();
            if (nextFound != null) {
                int[] firstXY = new int[2];
                int[] secondXY = new int[2];
                childFound.getLocationOnScreen(firstXY);
                nextFound.getLocationOnScreen(secondXY);
                cellGap = secondXY[0] - firstXY[0] - cellWidth;
            }
        }
    }

    /**
     * Computed on the first call and then returned unchanged, so later moves of the folder's cell
     * are not reflected. Home folders map their cell through cellLayout; drawer folders use the
     * hotseat location.
     */
    public int[] getCachedPosition() {
        if (cachedPosition == null || (cachedPosition != null && cachedPosition.length != 2)) {
            cachedPosition = new int[2];
            if (!folderInfo.isDrawerFolder()) {
                cellLayout.cellToPoint(folderInfo.getGridItem().getCellX(), folderInfo.getGridItem().getCellY(), 1, 1, cachedPosition);
            } else {
                launcher.getDockbarView().getHotseatLocation(folderInfo.getGridItem().getCellX(), cachedPosition);
            }
        }
        return cachedPosition;
    }

    public int getFolderWidth() {
        return inDrawer ? launcher.getDockbarView().getHotseatWidth() : getFolderIcon().getWidth();
    }

    /**
     * getDimensionPixelSize rounds the dimension to a whole pixel count of at least one for
     * non-zero values.
     */
    int dimen(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Ends any drag state this folder holds. When a drag ends without highlight, the grid is
     * refreshed and a folder marked in handleDrop is removed; the HomeFolderInfo cast holds
     * because only workspace folders set shouldRemove.
     */
    @Override
    public void setHighlighted(View caller, boolean showIt) {
        // instanceof is false for null, so this also skips the step when no item was being
        // dragged.
        if (draggedItem instanceof AppItemInfo) {
            ((AppItemInfo) draggedItem).setEnabled(false);
        }
        dragHandler.cancelDrag();
        dragIndex = -1;
        draggedItem = null;
        getFolderIcon().invalidate();
        if (!showIt) {
            adapter.notifyDataSetChanged();
            if (shouldRemove) {
                launcher.removeFolder((HomeFolderInfo) folderInfo);
            }
        }
        // While the delete zone highlights, the grid is refreshed and the animator redraws the
        // folder part.
        if (showIt && caller instanceof DeleteZone) {
            adapter.notifyDataSetChanged();
            animator.invalidateFolderPart();
        }
        if (workspace instanceof DrawerApps) {
            ((DrawerApps) workspace).prepareDrag();
        }

        if (!showIt && launcher.menuHelper.isShowing()) {
            launcher.menuHelper.dismiss();
        }
        // Only a call from this folder itself tells the animator that the folder was dismissed.
        if (caller == this) {
            animator.onFolderDismissed();
        }
    }

    /**
     * Returns the drag view kept after an item was dropped into this folder.
     */
    public DragView getDeferredDragView() {
        return deferredDragView;
    }

    public void setDeferredDragView(DragView deferredDragView) {
        this.deferredDragView = deferredDragView;
    }

    /**
     * Pending auto-scroll messages are cancelled first. An item dragged from this folder is
     * reordered by dragHandler. An outside item is inserted at the touch point; a drawer app
     * becomes a new home shortcut in a home folder, or is moved out of the drawer's app list into
     * a drawer folder. Either way the drag state is cleared at the end.
     */
    @Override
    public void onDragEnter(DragInfo dragInfo) {
        handler.removeMessages(0);
        handler.removeMessages(1);
        if (isDragging()) {
            if (dragHandler.onDrop(dragInfo.x, dragInfo.y, dragInfo.xOffset, dragInfo.yOffset, dragController.getDragSourceView())) {
                // A successful reorder inside a drawer folder sets the all-apps order type to -1.
                if (isDrawerFolder()) {
                    LauncherPreferences.setAllAppsOrderType(getContext(), -1);
                }
            }
            draggedItem.setEnabled(false);
        } else {
            if (dragInfo.dragObject instanceof HomeItem) {
                // When the drop target is some UserFolder and the object fails isAcceptableDrop,
                // the object is also added to that target folder's info before being inserted
                // here.
                if (dragInfo.dropTarget instanceof UserFolder && !isAcceptableDrop(dragInfo.dragObject)) {
                    ((UserFolder) dragInfo.dropTarget).addItem((HomeItem) dragInfo.dragObject);
                }
                insertItem(dragInfo.x, dragInfo.y, (HomeItem) dragInfo.dragObject);

            } else {
                if (dragInfo.dragObject instanceof DrawerAppItemInfo) {
                    if (folderInfo instanceof HomeFolderInfo) {
                        insertItem(dragInfo.x, dragInfo.y, ((DrawerAppItemInfo) dragInfo.dragObject).createHomeShortcut());

                    } else {
                        if (folderInfo instanceof DrawerFolderInfo) {
                            launcher.getDrawerView().getApps().removeApp((DrawerAppItemInfo) dragInfo.dragObject);
                            insertItem(dragInfo.x, dragInfo.y, (DrawerAppItemInfo) dragInfo.dragObject);
                            if (dragInfo.dropTarget instanceof UserFolder && !isAcceptableDrop(dragInfo.dragObject)) {
                                ((UserFolder) dragInfo.dropTarget).addItem((DrawerAppItemInfo) dragInfo.dragObject);
                            }
                            if (isDrawerFolder()) {
                                LauncherPreferences.setAllAppsOrderType(getContext(), -1);
                            }
                        }
                    }
                }
            }
            // The drag view is hidden and flagged rather than left visible, and it is kept as
            // deferredDragView.
            if (dragInfo.dragView != null) {
                dragInfo.flagged = true;
                deferredDragView = dragInfo.dragView;
                dragInfo.dragView.hide();
            }
            closeFolder();
            // The object is disabled only when isAcceptableDrop holds for it.
            if (isAcceptableDrop(dragInfo.dragObject)) {
                ((AppItemInfo) dragInfo.dragObject).setEnabled(false);
            }
        }
        dragHandler.onDataChanged();
        animator.invalidateFolderPart();
        dragIndex = -1;
        draggedItem = null;
    }

    private void insertItem(int x, int y, AppItemInfo entry) {
        // The slot is resolved from the touch point before the list grows by one.
        int index = dragHandler.resolveTarget(x, y);
        folderInfo.appendItem(entry);
        // The new entry is moved from past the end to the resolved slot, so the last position is
        // read after the entry has been added.
        dragHandler.onMove(dragHandler.getLastPosition() + 1, index);
    }

    public void setDragController(DragController dragController) {}

    /**
     * Cell geometry is measured at this point. When the drag did not start in this folder, the
     * grid scrolls to its end.
     */
    @Override
    public void onDragExit(DragInfo dragInfo) {
        captureFirstCell();
        if (!isDragging()) {
            dragHandler.scrollToEnd();
        }
    }

    /**
     * Auto-scroll is considered only when the grid holds at least a full page. Example: title bar
     * 40 and offset 50 give y = 70, which is 30 below the bar, less than 50, so message 0 is sent;
     * with contentHeight 236, y = 200 is above 186, so message 1 is sent.
     */
    @Override
    public void onDragEnd(DragInfo dragInfo) {
        if (contentGrid.getCount() >= (lineCount * columnCount)) {
            if ((dragInfo.y - titleBarHeight) < triggerScrollOffset) {
                scheduleScroll(0);
            } else {
                if ((dragInfo.y) > (contentHeight - triggerScrollOffset)) {
                    scheduleScroll(1);
                }
            }
        }
        dragHandler.setPositionFromTouch(dragInfo.x, dragInfo.y);
    }

    /**
     * The message is sent right away; onDragEnter and cancelDragOver drop both kinds of pending
     * message.
     */
    private void scheduleScroll(int what) {
        Message msg = PackageUtils.obtainMessage(handler, what, null, null);
        handler.sendMessage(msg);
    }

    /**
     * Acts only while the controller reports a pending exit. Dragging the last item out of a home
     * folder locks its icon and marks the folder for removal in setHighlighted.
     */
    @Override
    public void handleDrop(DragInfo dragInfo, DragTarget target) {
        // exitPending: the drag left the folder (a real drop on the folder comes with it false).
        if (dragController.isExitPending()) {
            if (folderInfo.getItems().size() == 1 && dragInfo.dragObject == draggedItem && isWorkspaceFolder()) {
                getFolderIcon().lock();
                shouldRemove = true;
            }
            if (dragInfo.dropTarget instanceof UserFolder) {
                animator.setDragOffset(StatusBarHelper.getStatusBarHeight(launcher));

            }
            closeFolder();
            getFolderIcon().invalidate();
        }
    }

    /**
     * Adds the margin to the current top margin of the animator's two parts and of this view when
     * the status bar shows, and subtracts it otherwise. With margin 24, top 0 becomes 24 and then
     * 0 again, so calls have to alternate.
     */
    public void setDraggingViewMargin(boolean showStatusBar, int margin) {
        draggingMargin = showStatusBar;
        margin = showStatusBar ? margin : -margin;
        setViewTopMargin(animator.topPart, margin);
        setViewTopMargin(animator.bottomPart, margin);
        setViewTopMargin(this, margin);
    }

    private void setViewTopMargin(View view, int margin) {
        // The cast needs the view to sit in a FrameLayout parent; any other parent would throw
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(params.leftMargin, params.topMargin + margin, params.rightMargin, params.bottomMargin);
    }

    public boolean isDraggingMargin() {
        return draggingMargin;
    }

    public void addItem(AppItemInfo item) {
        folderInfo.addItem(item);
    }

    /**
     * Takes an item that was dragged out of this folder (to the dock or the delete zone) out of
     * the folder's info, and shows the folder without it.
     */
    public void removeAppItem(AppItemInfo item) {
        folderInfo.removeItem(item);
        refresh();
    }

    /**
     * Shows the folder's items again after they changed (e.g. a package's items were removed).
     */
    public void refresh() {
        refreshContent();
        updateLayoutParams();
        getFolderIcon().invalidate();
    }

    /**
     * Closes the launcher's popup menu shown over the folder; true if one was showing.
     */
    public boolean dismissPopups() {
        if (launcher.menuHelper.isShowing()) {
            launcher.menuHelper.dismiss();
            return true;
        }
        return false;
    }

    /**
     * A drag from elsewhere ended over the screen around the folder: auto-scroll and reordering
     * inside the folder stop.
     */
    public void cancelDragOver(DragInfo dragInfo) {
        handler.removeMessages(0);
        handler.removeMessages(1);
        dragHandler.cancelDrag();
    }

    /**
     * Closes the folder so that the drag's drop goes to the screen under it.
     */
    public void dismissForDrag(DragInfo dragInfo) {
        closeFolder();
    }

    /**
     * Ends a running open or close animation at once and tears the folder down.
     */
    public void finishAnimation() {
        // The null check lets this run before animateOpen has created an animator.
        if (animator != null) {
            animator.setAnimationPending(false);
            animator.finishFolderClose();
        }
    }

    /**
     * Every drag is accepted, whatever its object.
     */
    @Override
    public boolean acceptDrag(DragInfo dragInfo) {
        return true;

    }

    /**
     * Unregisters this folder and both animator parts as drop targets, so the drag controller
     * stops delivering drops to them.
     */
    private void detachListeners() {
        launcher.getDragControllerRef().removeDropTarget(this);
        launcher.getDragControllerRef().removeDropTarget(animator.topPart);
        launcher.getDragControllerRef().removeDropTarget(animator.bottomPart);
    }

    public boolean isDragging() {
        return dragIndex != -1;
    }

    /**
     * True only when the object is not the item being dragged from this folder, its kind matches
     * the folder kind, it is folder-like, and its grid screen id equals this folder's id.
     */
    private boolean isAcceptableDrop(Object obj) {
        return draggedItem != obj
                && ((folderInfo instanceof HomeFolderInfo && obj instanceof HomeItem) || (folderInfo instanceof DrawerFolderInfo && obj instanceof DrawerAppItemInfo))
                && ((AppItemInfo) obj).isFolderLike() && ((AppItemInfo) obj).getGridItem().getScreenId() == folderInfo.getId();

    }

    public static int columnsOf(UserFolder folder) {
        return folder.getColumnsFor();
    }

    private int getColumnsFor() {
        return columnCount;
    }

    /**
     * Brings the folder content in line with the given lists. Folder items
     * missing from the lists are removed; list entries not matched by a folder
     * item are added to the folder.
     * 
     * @param newShortcuts intents of the shortcuts to keep or add
     * @param newWidgets ids of the items to keep
     * @param newAuxWidgets data of the widget views to keep or add
     */
    public void syncItems(List<Intent> newShortcuts, List<Long> newWidgets, List<Serializable> newAuxWidgets) {
        // The input lists are consumed: each matched entry is taken out, so what remains
        // afterwards is new. Matching does not stop at the first hit, so duplicate entries all
        // merge into one kept item. Example: folder items A and B with shortcuts [A, C] keep A,
        // remove B and add C.
        for (Iterator<AppItemInfo> it = folderInfo.getItems().iterator(); it.hasNext();) {
            AppItemInfo item = it.next();
            boolean stillExists = false;
            if (!item.isLaunchable()) {
                if (!(item instanceof WidgetViewInfo)) {
                    ComponentName component = item.getIntent().getComponent();
                    // Items without a component are skipped and stay in the folder.
                    if (component == null) {
                        continue;
                    }
                    Iterator<Intent> newIt = newShortcuts.iterator();
                    while (newIt.hasNext()) {
                        Intent intent = newIt.next();
                        if (component.equals(intent.getComponent())) {
                            newIt.remove();
                            stillExists = true;
                        }
                    }

                } else {
                    Iterator<Serializable> newIt = newAuxWidgets.iterator();
                    while (newIt.hasNext()) {
                        Serializable ser = newIt.next();
                        if (ser.equals(((WidgetViewInfo) item).data)) {
                            newIt.remove();
                            stillExists = true;
                        }
                    }
                }
            } else {
                // Launchable items are matched by item id against newWidgets. Leftover ids are
                // never added.
                Iterator<Long> newIt = newWidgets.iterator();
                while (newIt.hasNext()) {
                    Long id = newIt.next();

                    if (id.equals(item.getItemId())) {
                        newIt.remove();
                        stillExists = true;
                    }
                }
            }
            if (!stillExists) {
                // removeItem only updates the database and the drawer. The list entry is dropped
                // through the iterator, which avoids a concurrent modification of the list being
                // walked.
                removeItem(item);
                it.remove();
            }
        }

        for (Iterator<Intent> it = newShortcuts.iterator(); it.hasNext();) {
            Intent i = it.next();
            addShortcut(i);
        }
        for (Iterator<Serializable> it = newAuxWidgets.iterator(); it.hasNext();) {
            Serializable way = it.next();
            addWidget(way);
        }
        // The adapter, the folder icon and the heights are refreshed once, after all removals and
        // additions.
        adapter.notifyDataSetChanged();
        getFolderIcon().invalidate();
        updateLayoutParams();

    }

    private void addWidget(Serializable way) {
        WidgetViewInfo createWidgetInfo = this.launcher.createWidgetInfo(way);
        // A null result from createWidgetInfo is skipped, so that entry is simply not added.
        if (createWidgetInfo != null) {
            ((HomeFolderInfo) folderInfo).appendItem(createWidgetInfo);
            LauncherDb.addOrMoveItem(launcher, createWidgetInfo, folderInfo.getId());
        }

    }

    private void addShortcut(Intent i) {
        LauncherModel model = ((LauncherApplication) launcher.getApplication()).getModel();
        // Home folders get a freshly created shortcut stored under the folder id. Drawer folders
        // take the existing drawer item out of the app list and change its container in the
        // database.
        if (folderInfo instanceof HomeFolderInfo) {
            HomeShortcutInfo info = ((LauncherApplication) launcher.getApplication()).getModel().createShortcut(launcher.getPackageManager(), i, launcher);
            ((HomeFolderInfo) folderInfo).appendItem(info);
            LauncherDb.addOrMoveItem(launcher, info, folderInfo.getId());
        } else {
            if (folderInfo instanceof DrawerFolderInfo) {
                DrawerAppItemInfo shortcut = (DrawerAppItemInfo) model.findItem(i);
                launcher.getDrawerView().getApps().removeApp(shortcut);
                ((DrawerFolderInfo) folderInfo).appendItem(shortcut);
                LauncherDb.setContainer(launcher, shortcut, folderInfo.getId());
            }
        }

    }

    /**
     * Home items are deleted from the database. Drawer items are given container -100L and added
     * back to the drawer's app list.
     */
    private void removeItem(AppItemInfo item) {
        if (folderInfo instanceof HomeFolderInfo) {
            if (item instanceof HomeItem) {
                LauncherDb.deleteItem(launcher, (ItemInfo) item);
            }
        } else {
            if (folderInfo instanceof DrawerFolderInfo) {
                if (item instanceof DrawerAppItemInfo) {
                    LauncherDb.setContainer(launcher, (DrawerAppItemInfo) item, -100L);
                    launcher.getDrawerView().getApps().addApp((DrawerAppItemInfo) item);

                }
            }
        }

    }

    /**
     * Only home folders accept drops.
     */
    @Override
    public boolean acceptsDrop() {
        return folderInfo instanceof HomeFolderInfo;
    }

    @Override
    public void startDrag(DragInfo dragInfo, int xOffset, int yOffset, PointF touchOffset) {}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (needsRedraw) {
            contentGrid.invalidate();
            invalidate();
        }
        super.dispatchDraw(canvas);
    }

    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public static void commitTitleFor(UserFolder userFolder) {
        userFolder.commitTitle();
    }

    /**
     * The text is trimmed first, so "  Games " is saved as "Games". Empty or too-long text shows a
     * toast and leaves the editor open with editing still true.
     */
    private void commitTitle() {
        String text = nameEditor.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(launcher, R.string.folder_no_title);
        } else {
            if (text.length() > launcher.getResources().getInteger(R.integer.folder_title_max_length)) {
                ToastUtils.show(launcher, R.string.folder_title_too_long);

            } else {
                nameView.setText(text);
                nameView.setVisibility(View.VISIBLE);
                updateButton.setImageDrawable(launcher.getResources().getDrawable(R.drawable.folder_update_content_btn));
                nameEditor.setVisibility(View.GONE);
                nameEditor.setInputType(InputType.TYPE_NULL);
                launcher.renameFolder(this, text);
                editing = false;
            }
        }
    }

    /**
     * All text is selected so typing replaces it. The focus request fires onFocusChange, which
     * shows the keyboard.
     */
    private void startTitleEdit() {
        nameView.setVisibility(View.GONE);
        nameEditor.setVisibility(View.VISIBLE);
        nameEditor.setText(folderInfo.getTitleText());
        nameEditor.setSelection(0, nameEditor.length());
        nameEditor.setSelected(true);
        nameEditor.requestFocus();
        updateButton.setImageDrawable(launcher.getResources().getDrawable(R.drawable.folder_edit_commit));
        editing = true;

    }

    /**
     * Only the title editor registers this listener, so the EditText check passes only for it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            if (hasFocus) {
                showInput();
            } else {
                hideInput();
            }
        }
    }

    void showInput() {
        inputMethodManager.showSoftInput(nameEditor, 0);
        softInputShown = true;
    }

    void hideInput() {
        if (softInputShown) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            softInputShown = false;
        }
    }

}
