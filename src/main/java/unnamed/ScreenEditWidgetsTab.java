/*
 * Screen-edit tab that lists widgets which can be added to the home screen. createItems builds a
 * list with a system-picker entry, then starts a WidgetLoaderThread. That thread appends one
 * loading placeholder per widget plus a trailing "more" entry, and then posts each widget's real
 * label, preview and size tip through WidgetTabHandler, which applies them on the handler's
 * thread. The widgetViews list is shared by the loader thread and the handler and is guarded by
 * this object's lock. updateStyle(true) and onDeselect drop the list, and a cancelled flag plus a
 * size check make a stale load discard its results. A broadcast receiver is registered on first
 * selection and unregistered on deselection.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenEditWidgetsTab extends ScreenEditMenu implements
        View.OnLongClickListener
{
    /**
     * Written by the handler thread and read in createItems, which skips starting a loader when
     * true. updateStyle resets it to false.
     */
    volatile boolean loaded = false;
    /**
     * Layout once loaded: index 0 is the system entry, then one placeholder per widget, then the
     * "more" entry last.
     */
    List<View> widgetViews;
    Handler handler = new WidgetTabHandler(this);
    Context context4;

    /**
     * Set by updateStyle(true) so an in-flight loader's addWidgetViews returns early. Cleared when
     * a fresh list is built.
     */
    private boolean cancelled = false;
    private WidgetReceiver receiver;

    public ScreenEditWidgetsTab(Context context, ScreenEditView editView,
            int index)
    {
        super(context, editView, index);
        context4 = context;
    }

    @Override
    protected int getTitleRes()
    {
        return R.string.screenedit_menu_widget;
    }

    @Override
    protected List<View> createItems()
    {
        // The list is built only once per cycle, so repeated calls return the same list while the
        // loader keeps filling it.
        if (widgetViews == null)
        {
            cancelled = false;

            widgetViews = new ArrayList<View>();
            ScreenEditIcon systemWidgetView = createIconView();
            systemWidgetView.setIcon(context4.getResources().getDrawable(
                    R.drawable.screen_edit_add_syswidget));
            systemWidgetView
                    .setText(R.string.screenedit_menu_widget_system);
            systemWidgetView.setTag(WidgetTag.createSystemEntry());
            addItem(systemWidgetView);
            // The offset is 1 here: the list index of the first widget placeholder, which the
            // loader uses to map each widget to its view.
            int offset = widgetViews.size();

            if (!loaded)
            {
                WidgetLoaderThread widgetLoaderTask = new WidgetLoaderThread(
                        this, offset);
                widgetLoaderTask.start();
            }
        }

        return widgetViews;
    }


    final synchronized boolean addItem(View item)
    {
        // No views are added while the edit view is in editing mode. The caller receives false.
        if (isEditing())
            return false;
        if (widgetViews != null)
        {
            widgetViews.add(item);
        }
        return true;
    }

    synchronized void addWidgetViews(List<? extends WidgetItemBase> widgetEntries,
            int offset)
    {
        if (cancelled)
            return;

        // This applies details only if the list is exactly system entry, placeholders and more
        // entry. For example, with offset 1 and 5 widgets, the list must have 7 items (1 + 5 == 7
        // - 1). A rebuilt or partly filled list fails the check, and the update is dropped.
        if (widgetViews == null
                || offset + widgetEntries.size() != widgetViews.size() - 1)
            return;

        int index = 0;
        Iterator<? extends WidgetItemBase> iterator = widgetEntries.iterator();

        // Stops at the first refusal, which happens once editing starts.
        while (iterator.hasNext())
            if (!addWidgetView(iterator.next(), offset + index++))
                break;

    }

    private synchronized boolean addWidgetView(WidgetItemBase widgetInfo, int index)
    {
        if (isEditing())
            return false;

        WidgetIconData widgetIcon = new WidgetIconData(ScreenEditWidgetsTab.this);
        widgetIcon.text = stripSizeSuffix(widgetInfo.getLabel(), widgetInfo.getSpanX(),
                widgetInfo.getSpanY());
        widgetIcon.icon = widgetInfo.getPreview();
        widgetIcon.tipView = createSizeTip(widgetInfo.getSpanX(), widgetInfo.getSpanY());

        // The view details are prepared on the calling thread. Message 0 carries the target list
        // index in arg1, and the handler applies the data to that view.
        Message.obtain(handler, 0, index * 1, 0, widgetIcon).sendToTarget();

        return true;
    }

    private TextView createSizeTip(int w, int h)
    {
        TextView tip = new com.melmeren.launcher.view.TextView(context4);
        // The tip shows the cell span, for example "4×2" for a widget 4 cells wide and 2 high.
        String size = w + "×" + h;
        tip.setText(size);
        tip.setBackgroundResource(R.drawable.screen_edit_widget_size_tip_bg);
        tip.setTextColor(0xff1ab437);
        tip.setTextSize(10);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative 8dp top margin lifts the tip above the icon's top edge at the top-right
        // corner.
        params.topMargin = -ThemeDrawables.dpToPx(context4, 8);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tip.setLayoutParams(params);

        return tip;

    }

    @Override
    protected void onItemClick(View view)
    {
        // Compares by identity against the FOLDER constant. Widget entries carry a WidgetTag
        // instead.
        if (view.getTag() == ScreenEditItemType.FOLDER)
        {
            editView.getLauncher().addFolder();
        }
        if (view.getTag() != null && view.getTag() instanceof WidgetTag)
        {
            WidgetTag tag = (WidgetTag) view.getTag();

            // A system entry opens the system picker, a launcher widget is added directly, and the
            // "more" entry does nothing here.
            if (tag.isSystemEntry())
            {
                editView.getLauncher().showSystemWidgetPicker();
            }
            else if (!tag.isMoreEntry())
            {
                WidgetItemBase widgetInfo = tag.getWidgetInfo();
                editView.getLauncher().addWidget(widgetInfo);
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Long press only acts on widget entries while the launcher is unlocked. It returns false,
        // so the event is not consumed.
        if (v.getTag() != null
                && v.getTag() instanceof WidgetTag
                && !editView.getLauncher().isLocked())
        {
            ScreenEditIcon si = (ScreenEditIcon) v;

            if (si.isColorFilterEnabled())
            {
                si.clearColorFilter();
            }

            WidgetTag tag = (WidgetTag) v.getTag();

            // Only launcher widgets start a drag, and the widget info serves as the drag payload.
            if (tag.type == WidgetEntryType.LAUNCHER_WIDGET)
            {
                // drag widget to homescreen directly
                editView.getLauncher().getDragController().startDrag(v, editView,
                        tag.widgetInfo, 1, true, true);
            }
        }
        return false;
    }

    /**
     * Removes the first occurrence of the size from the formatted name, together with ASCII or
     * full-width parentheses around it. For example, "Clock (4×2)" with span 4 and 2 uses the
     * pattern "\(4×2\)" and becomes "Clock " with its trailing space kept. The name is returned
     * unchanged if the size is absent.
     */
    private String stripSizeSuffix(String widgetName, int cellXSpan,
            int cellYSpan)
    {
        String name = PackageUtils.formatName(widgetName);
        String sizeString = formatSize(cellXSpan, cellYSpan);

        if (name.contains(sizeString))
        {
            String regExp = sizeString;
            if (name.contains("(" + sizeString + ")"))
            {
                regExp = "\\(" + regExp + "\\)";
            }
            else if (name.contains("（" + sizeString + "）"))
            {
                regExp = "（" + regExp + "）";
            }

            name = name.replaceFirst(regExp, "");
        }
        return name;
    }

    void updateStyle(boolean updateOffset)
    {
        // With updateOffset set, the list is dropped and loading is marked cancelled, so the next
        // createItems starts over with a new loader.
        if (updateOffset)
        {
            if (widgetViews != null)
            {
                widgetViews.clear();
                widgetViews = null;
            }
            cancelled = true;
        }

        // Reattaches the tab only when it is the selected one.
        if (selected)
        {
            editView.attachHandler(ScreenEditWidgetsTab.this);
        }

        loaded = false;
    }

    private String formatSize(int cellXSpan, int cellYSpan)
    {
        String sizeString = cellXSpan + "×" + cellYSpan;
        return sizeString;
    }

    @Override
    protected int getSelectedIconRes()
    {
        return R.drawable.screen_edit_icon_widget_selected;
    }

    @Override
    protected int getIconRes()
    {
        return R.drawable.screen_edit_icon_widget;
    }

    @Override
    protected void onFirstSelect()
    {
        registerReceiver();
    }

    @Override
    public void onDeselect()
    {
        unregisterReceiver();

        synchronized (this)
        {
            // Done under the lock so it cannot interleave with addItem or addWidgetViews on the
            // loader thread. The next createItems rebuilds the list.
            widgetViews = null;
           
        }
    }

    private void registerReceiver()
    {
        // One receiver instance is reused across selections.
        if (receiver == null)
        {
            receiver = new WidgetReceiver(this);
        }

        try
        {
            // Registration failures are swallowed, so the tab works without broadcasts.
            context4.registerReceiver(receiver, receiver.filter);
        }
        catch (Exception ex)
        {
            // do nothing
        }
    }

    private void unregisterReceiver()
    {
        if (receiver != null)
        {
            try
            {
                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // That error, and any other, is ignored here.
                context4.unregisterReceiver(receiver);
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
    }

}
