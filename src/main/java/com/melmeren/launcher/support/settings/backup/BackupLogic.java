package com.melmeren.launcher.support.settings.backup;

/**
 * Settings backup and restore. Only the key adjustment a widget's restore hook reads
 * (TaskManagerView.restoreSetting) is here.
 */
public class BackupLogic {

    /**
     * A per-widget preference key is moved from the widget id it was saved under (adjustStart)
     * to the id the restored widget has (adjustEnd).
     */
    public static class PrefAdjustInfo {
        public long adjustStart;
        public long adjustEnd;
    }
}
