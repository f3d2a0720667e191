/*
 * Drives drag-to-reorder over a list of slots. It tracks where the dragged item started
 * (dragPosition), where its gap is shown (currentPosition) and the latest requested slot
 * (targetPosition), and slides neighbouring views with translate animations. Touch points become
 * slots through resolveTarget, and each new slot reaches ReorderHandler after scrollDelay, which
 * shifts the range. onDrop reports the move through onMove, finishes the slides and clears the
 * state; once the dropped view settles, onDataChanged runs. Subclasses supply the layout lookups
 * and the data move.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class ReorderHelper {
    /**
     * Slot where the dragged item's gap is shown. Only setPositions and ReorderHandler change it.
     */
    int currentPosition;
    /**
     * Latest slot passed to requestTarget, or -1 after a drop or cancel. A delayed message is
     * applied only while it still matches.
     */
    int targetPosition;
    /**
     * Slot requested but not yet applied. setTarget skips a request equal to it, so moving over
     * the same item does not restart the delay.
     */
    Integer pendingTarget;
    /**
     * Valid while active only from 0 to getLastPosition() + 1; -1 marks no drag in progress.
     */
    private int dragPosition = -1;
    /**
     * Milliseconds before a requested slot is applied; each new request restarts the wait.
     */
    private long scrollDelay = 200L;
    /**
     * Milliseconds per slide; updateViewTransition does not use it and snaps instantly.
     */
    private long animDuration = 200L;
    private Handler handler = new ReorderHandler(this);

    public abstract int[] getLocationOf(int position);
    public abstract View getViewAt(int position);
    public abstract Integer findTargetAt(int x, int y);
    public abstract int getLastPosition();
    public abstract void onDataChanged();
    public abstract int[] getItemLocation(int position);
    public abstract boolean isItemDraggable(int position);
    public abstract int getPositionForView(View view);
    public abstract void onMove(int from, int to);

    /**
     * True only for a drag that starts one past the last item, as scrollToEnd sets up.
     */
    private boolean isAtLastSlot() {
        return dragPosition == getLastPosition() + 1;
    }

    /**
     * Moves the gap from slot from to slot to, sliding each item in between one slot toward from.
     * For example, shiftRange(3, 5) slides item 4 into slot 3, then item 5 into slot 4. Equal
     * slots do nothing.
     */
    protected void shiftRange(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                animateItemMove(i + 1, i);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                animateItemMove(i - 1, i);
            }
        }
    }

    /**
     * The view drawn at a slot may belong to a neighbouring layout slot, because earlier shifts
     * moved items between dragPosition and currentPosition by one. For example, with dragPosition
     * 2 and currentPosition 5, animateItemMove(4, 5) picks view 5, which sits in slot 4, and
     * slides it back to its own slot.
     */
    protected void animateItemMove(int positionToAnimate, int targetIndex) {
        int shiftedIndex = positionToAnimate;
        if (positionToAnimate >= Math.min(currentPosition, dragPosition) && positionToAnimate <= Math.max(currentPosition, dragPosition)) {
            if (currentPosition > dragPosition) {
                shiftedIndex += 1;
            } else if (currentPosition < dragPosition) {
                shiftedIndex -= 1;
            }
        }

        int[] shiftedOffsets = getLocationOf(shiftedIndex);
        int[] originalOffsets = getLocationOf(positionToAnimate);
        int[] targetOffsets = getLocationOf(targetIndex);
        // Both offsets are relative to the picked view's own laid-out slot, which is what
        // TranslateAnimation expects.
        animateView(getViewAt(shiftedIndex), new int[]{originalOffsets[0] - shiftedOffsets[0], originalOffsets[1] - shiftedOffsets[1]},
                new int[]{targetOffsets[0] - shiftedOffsets[0], targetOffsets[1] - shiftedOffsets[1]}, false);
    }

    /**
     * offset and delta are the start and end translations. fillAfter keeps the end translation
     * until the views are rebound. A null view is skipped.
     */
    protected void animateView(View view, int[] offset, int[] delta, boolean isDraggedItem) {
        if (view != null) {
            view.requestLayout();
            TranslateAnimation animation = new TranslateAnimation(
                    offset[0], delta[0],
                    offset[1], delta[1]);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener(this, isDraggedItem));
            animation.setDuration(this.animDuration);
            view.startAnimation(animation);

            // The dropped view is redrawn through its parent, and only its listener reacts when
            // the slide ends.
            if (isDraggedItem) {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    ((View) parent).invalidate();
                }
            }
        }
    }

    protected void requestTarget(int buffer) {
        // Drops any waiting request so that only the newest slot is applied, scrollDelay after the
        // last call.
        handler.removeMessages(1);
        Bundle bundle = new Bundle();
        bundle.putInt("target_location", buffer);
        targetPosition = buffer;
        Message message = PackageUtils.obtainMessage(handler, 1, bundle, null);
        handler.sendMessageDelayed(message, scrollDelay);
    }

    /**
     * Maps an index to the item displayed there while the gap is away from its origin. With
     * dragPosition 2 and currentPosition 5, indexes 2 to 4 become 3 to 5, and every other index is
     * returned unchanged.
     */
    public int adjustPosition(int index) {
        if (dragPosition <= getLastPosition() + 1 && dragPosition >= 0 && currentPosition != dragPosition) {
            if (currentPosition > dragPosition && dragPosition <= index && index < currentPosition) {
                return index + 1;
            }
            if (currentPosition < dragPosition && dragPosition >= index && index > currentPosition) {
                return index - 1;
            }
        }
        return index;
    }

    public boolean isActive() {
        return dragPosition <= getLastPosition() + 1 && dragPosition >= 0;
    }

    /**
     * Rebinding redraws the shifted layout at once: the dragged item's view is hidden, and each
     * item between origin and gap is snapped one slot toward the origin.
     */
    public void updateViewTransition(View view, int position) {
        if (position == dragPosition) {
            view.setVisibility(View.GONE);
        } else if (isActive()) {
            view.requestLayout();
            // Clearing first drops any kept offset, so a view outside the shifted range returns to
            // its own slot.
            view.clearAnimation();

            int shiftedPosition;
            // With dragPosition 2 and currentPosition 5, position 4 is drawn at slot 3 and
            // position 6 is left in place.
            if (currentPosition >= position && dragPosition < position) {
                shiftedPosition = position - 1;
            } else if (currentPosition <= position && dragPosition > position) {
                shiftedPosition = position + 1;
            } else {
                return;
            }

            int[] currentOffsets = getLocationOf(position);
            int[] targetOffsets = getLocationOf(shiftedPosition);
            TranslateAnimation animation = new TranslateAnimation(0.0f, targetOffsets[0] - currentOffsets[0], 0.0f, targetOffsets[1] - currentOffsets[1]);
            animation.setFillAfter(true);
            // Zero length applies the offset immediately, and fillAfter keeps it.
            animation.setDuration(0L);
            view.startAnimation(animation);
        }
    }

    public void scrollToEnd() {
        setPositions(getLastPosition() + 1, false);
    }

    public void setPositions(int start, boolean allowDrag) {
        // Out-of-range starts fall back to 0 only when allowDrag is true; scrollToEnd relies on
        // passing getLastPosition() + 1 unchanged.
        currentPosition = (allowDrag && (start > getLastPosition() || start < 0)) ? 0 : start;
        dragPosition = currentPosition;
        targetPosition = currentPosition;
    }

    public void setPositionFromTouch(int x, int y) {
        setTarget(resolveTarget(x, y));
    }

    /**
     * Null, the pending slot and the current slot are ignored, so only a real change posts a
     * request.
     */
    private void setTarget(Integer index) {
        if (index != null && (pendingTarget == null || !pendingTarget.equals(index)) && !index.equals(currentPosition)) {
            pendingTarget = index;
            requestTarget(index);
        }
    }

    /**
     * Requests the drag's origin, so after the delay the gap slides back to where the drag began.
     */
    public void scheduleCurrent() {
        requestTarget(dragPosition);
    }

    /**
     * Finishes a drag at a drop point. It returns whether the final slot differs from the origin.
     */
    public boolean onDrop(int xOffset, int YOffset, int dragX, int dragY, View selectedView) {
        if (dragPosition < 0) {
            // A drop without an active drag starts one at the selected view's slot; an
            // out-of-range slot falls back to 0.
            setPositions(getPositionForView(selectedView), true);
        }
        Integer position = resolveTarget(xOffset, YOffset);
        // resolveTarget never returns null, so position unboxes here without failing.
        boolean swapped = dragPosition != position;
        View targetView = getViewAt(dragPosition);
        // The dropped view and its slot locations are read before onMove is called.
        int[] currentOffsets = getItemLocation(dragPosition);
        int[] targetOffsets = getItemLocation(position);
        commitPosition(position);
        // A slot still waiting in the handler is applied now, since the waiting message is removed
        // below.
        if (currentPosition != position) {
            shiftRange(currentPosition, position);
        }
        // The slide starts where the finger left the view, namely the drop point minus the slot
        // location minus the grab offset, and ends at the target slot's offset.
        animateView(targetView, new int[]{xOffset - currentOffsets[0] - dragX, YOffset - currentOffsets[1] - dragY},
                new int[]{targetOffsets[0] - currentOffsets[0], targetOffsets[1] - currentOffsets[1]}, true);
        handler.removeMessages(1);
        // The drag ends here; isActive is false until setPositions runs again.
        dragPosition = -1;
        targetPosition = -1;
        return swapped;
    }

    private void commitPosition(int target) {
        onMove(dragPosition, target);
    }

    /**
     * Cancels drag.
     */
    public void cancelDrag() {
        handler.removeMessages(1);
        dragPosition = -1;
        targetPosition = -1;
    }

    /**
     * Returns the item under the point if it can be dragged. Otherwise it returns the last
     * position, or one past it when the drag began there. A point over no item counts as the
     * current slot. For example, with last position 9, a locked item resolves to 9, or to 10 after
     * scrollToEnd.
     */
    public Integer resolveTarget(int x, int y) {
        int target;
        Integer itemAt = findTargetAt(x, y);
        if (itemAt == null) {
            itemAt = Integer.valueOf(currentPosition);
        }
        if (isItemDraggable(itemAt.intValue())) {
            return itemAt;
        }
        if (isAtLastSlot()) {
            target = getLastPosition() + 1;
        } else {
            target = getLastPosition();
        }
        return Integer.valueOf(target);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setScrollDelay(long ms) {
        scrollDelay = ms;
    }

    public void setAnimDuration(long ms) {
        animDuration = ms;
    }

    /**
     * End of a slide: once the dropped item has settled, the items are bound again at their new
     * positions, which also drops the offsets the slides kept (fillAfter). Neighbour slides keep
     * their offset until then.
     */
    static class AnimationListener implements Animation.AnimationListener {
        private final ReorderHelper helper;
        private final boolean draggedItem;

        AnimationListener(ReorderHelper helper, boolean draggedItem) {
            this.helper = helper;
            this.draggedItem = draggedItem;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Slides of neighbouring items end without any effect.
            if (draggedItem) {
                helper.onDataChanged();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
