/*
 * Holds one rule of a behavior: a condition Expression, optional from and to items, and a
 * LockAction, all read from XML attributes. Each dispatch variant checks the condition, and the
 * touch and drag variants also hit-test the items. When it fires, it runs the action's self
 * actions and then posts a Message with what 0 to the Handler, with the action parcelled under the
 * key "action".
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.theme.engine.core.ui.LockAction;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class BehaviorElement {
    private Expression condition;
    private LockItem fromLayer;
    private LockItem toLayer;
    private LockAction action;

    public BehaviorElement() {
    }

    public void loadFromXml(LockLayerRegistry registry, Element e) {
        // The condition is built even from an empty attribute, so after loadFromXml it is never
        // null; loadFromXml must therefore run before any dispatch method.
        this.condition = new Expression(e.getAttribute("condition"), 1.0);
        String s = e.getAttribute("from");
        if (StringUtils2.isNotEmpty(s)) {
            this.fromLayer = ParameterContainer.getExpression(registry.toString(), s);
            if (this.fromLayer != null) {
                // Resolved items are marked passive; a name that resolves to nothing leaves the
                // field null, which dispatchAt and dispatchDrag treat as no match.
                this.fromLayer.setPassive(true);
            }
        }
        s = e.getAttribute("to");
        if (StringUtils2.isNotEmpty(s)) {
            this.toLayer = ParameterContainer.getExpression(registry.toString(), s);
            if (this.toLayer != null) {
                this.toLayer.setPassive(true);
            }
        }
        s = e.getAttribute("action");
        if (StringUtils2.isNotEmpty(s)) {
            // Without an action attribute, action stays null and every dispatch path does nothing.
            this.action = registry.getAction(s);
        }
    }

    /**
     * The evaluated double is truncated to int before the comparison, so 1.7 counts as met while
     * 0.9 and 2.0 do not.
     */
    public boolean isConditionMet() {
        return ((int) this.condition.evaluate()) == 1;
    }

    /**
     * Adds nothing when no to item was resolved, so the collected list holds only non-null items.
     */
    public void collectToLayer(ArrayList<LockItem> targets) {
        if (toLayer != null) {
            targets.add(toLayer);
        }
    }

    public void collectFromLayer(ArrayList<LockItem> targets) {
        if (fromLayer != null) {
            targets.add(fromLayer);
        }
    }

    /**
     * Reports nothing back, so it suits callers that have already picked this rule.
     */
    public void dispatch(Handler handler) {
        if (isConditionMet() && action != null) {
            action.executeSelfActions();
            Message msg = handler.obtainMessage();
            msg.what = 0;
            Bundle data = new Bundle();
            data.putParcelable("action", action);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Unlike dispatch, this also lets the action send its own message actions to the handler
     * before the what-0 message. It returns true so LockBehavior.fireBehaviors can stop at the
     * first rule that fired.
     */
    public boolean tryDispatch(Handler handler) {
        if (isConditionMet() && action != null) {
            action.executeSelfActions();
            action.sendMessageActions(handler);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            Bundle data = new Bundle();
            data.putParcelable("action", action);
            msg.setData(data);
            handler.sendMessage(msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the to item is hit-tested against the touch point, and the condition is evaluated only
     * once the point lies inside it.
     */
    public boolean dispatchAt(Handler handler, float x, float y) {
        if (toLayer != null && action != null) {
            if (toLayer.contains(x, y) && isConditionMet()) {
                action.executeSelfActions();
                Message msg = new Message();
                msg.what = 0;
                Bundle data = new Bundle();
                data.putParcelable("action", action);
                msg.setData(data);
                handler.sendMessage(msg);
                return true;
            }
        }
        return false;
    }

    public void dispatchDrag(float x, float y, float fromX, float fromY, Handler handler) {
        // Both ends are required: the drag must start inside the from item and currently lie
        // inside the to item.
        if (isConditionMet() && fromLayer != null && toLayer != null) {
            if (fromLayer.contains(fromX, fromY) && toLayer.contains(x, y) && action != null) {
                action.executeSelfActions();
                Message msg = new Message();
                msg.what = 0;
                Bundle data = new Bundle();
                data.putParcelable("action", action);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

    public LockItem getToLayer() {
        return toLayer;
    }

    public LockItem getFromLayer() {
        return fromLayer;
    }
}
