/*
 * Holds a named list of UiActions parsed from an XML element and runs subsets of it by action
 * type. load must be called before any run method because it creates the list. The two execute
 * methods run their matching actions in list order and then call AppContext.refresh().
 * sendMessageActions only forwards SENDMSG actions to a Handler, with no refresh.
 */
package com.melmeren.launcher.theme.engine.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.ActionType;
import unnamed.AppContext;
import unnamed.LockLayerRegistry;
import unnamed.EvaluationException;
import unnamed.UiAction;

public class LockAction implements Parcelable {
  private ArrayList<UiAction> actions;
  private String name;

  public void load(LockLayerRegistry context, Element element)
    throws EvaluationException
  {
    if (element == null) {
      // A null element aborts loading before any field is set.
      throw new EvaluationException("Restraint is null!");
    }
    this.name = element.getAttribute("name");
    this.actions = new ArrayList();

    // getElementsByTagName searches all descendants in document order, so nested action_element
    // tags are collected too.
    NodeList actionElements = element.getElementsByTagName("action_element");
    if (actionElements != null) {
      int len1 = actionElements.getLength();
      for (int i = 0; i < len1; i++) {
        UiAction action = new UiAction();
        // Each action is loaded against the same registry before it is appended.
        action.load(context, (Element) actionElements.item(i));
        this.actions.add(action);
      }
    }
  }

  public String getName() {
    return this.name;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
  }

  public void executeNonSelfActions(Context context, boolean up) {
    Iterator iterator = this.actions.iterator();

    while(iterator.hasNext()) {
      UiAction action = (UiAction)iterator.next();
      if (action.getType() != ActionType.SELF) {
        action.execute(context, up);
      }
    }

    AppContext.refresh();
  }

  public void executeSelfActions() {
    Iterator iterator = this.actions.iterator();

    while(iterator.hasNext()) {
      UiAction action = (UiAction)iterator.next();
      if (action.getType() == ActionType.SELF) {
        action.runSelf();
      }
    }

    AppContext.refresh();
  }

  /**
   * Unlike the execute methods, this method does not refresh AppContext afterwards.
   */
  public void sendMessageActions(Handler handler) {
    Iterator iterator = this.actions.iterator();

    while(iterator.hasNext()) {
      UiAction action = (UiAction)iterator.next();
      if (action.getType() == ActionType.SENDMSG) {
        action.sendToHandler(handler);
      }
    }

  }
}
