package com.melmeren.launcher.component.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melmeren.launcher.R;

import unnamed.ToastUtils;

/**
 * Recommended apps ("opentype" "rate") or games ("game"): the app store's search for that kind.
 */
public class RecommendApps extends Activity {
    public static final String EXTRA_OPEN_TYPE = "opentype";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = "game".equals(getIntent().getStringExtra(EXTRA_OPEN_TYPE)) ? "games" : "apps";
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query));
        try {
            startActivity(store);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, R.string.activity_not_found);
        }
        finish();
    }
}
