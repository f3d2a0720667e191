/*
 * Broadcast receiver that, on any intent delivered to it, starts BackgroundAppKiller's load with
 * the receiving context and ignores the intent's contents.
 */
package com.melmeren.launcher.widget.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BackgroundAppKiller;

public class TaskManagerReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        BackgroundAppKiller.startLoad(context);
    }
}
