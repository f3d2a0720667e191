package com.melmeren.launcher.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmeren.launcher.R;

import java.util.List;

import unnamed.ToastUtils;
import unnamed.Wallpaper;
import unnamed.WallpaperDeletionListener;

/**
 * Shows one wallpaper of the local list (extra "WallpaperCurrentId" = its key) and applies it, or
 * deletes it after a confirm dialog when it is deletable. An applied or deleted wallpaper ends the
 * screen with the result extra "wallpaper_applied" or "wallpaper_deleted".
 */
public class WallpaperPreviewActivity extends Activity implements View.OnClickListener,
        WallpaperDeletionListener {
    private Wallpaper wallpaper;
    private ImageView imageView;
    private Button applyButton;
    private Button deleteButton;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            applyButton.setEnabled(true);
            // 1: the system wallpaper was set; 2: setting it failed.
            if (msg.what == 1) {
                Intent data = new Intent();
                data.putExtra("wallpaper_applied", true);
                setResult(RESULT_OK, data);
                finish();
            } else if (msg.what == 2) {
                ToastUtils.show(WallpaperPreviewActivity.this, R.string.wallpaper_apply_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("WallpaperCurrentId");
        List<Wallpaper> wallpapers = Wallpaper.listAll(this,
                getIntent().getIntExtra("WallpaperFetchMode", 1),
                getIntent().getBooleanExtra("fetch_filted_wallpaper", true));
        for (Wallpaper w : wallpapers) {
            if (w != null && w.getKey() != null && w.getKey().equals(key)) {
                wallpaper = w;
                break;
            }
        }
        if (wallpaper == null) {
            ToastUtils.show(this, R.string.drawer_gallery_not_found_text);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = wallpaper.getBitmap();
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(this);
        applyButton = new Button(this);
        applyButton.setText(R.string.wallpaper_apply);
        applyButton.setOnClickListener(this);
        buttons.addView(applyButton);
        if (wallpaper.isDeletable()) {
            deleteButton = new Button(this);
            deleteButton.setText(R.string.delete);
            deleteButton.setOnClickListener(this);
            buttons.addView(deleteButton);
        }
        root.addView(buttons, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void onDeleted(Wallpaper deleted) {
        setResult(RESULT_OK, new Intent().putExtra("wallpaper_deleted", true));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == deleteButton) {
            wallpaper.confirmDelete(this);
        } else if (view == applyButton) {
            applyButton.setEnabled(false);
            final Wallpaper target = wallpaper;
            // Setting the system wallpaper decodes and writes a full image: off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // No image to set: nothing was reported to the handler, so only re-enable.
                    if (!target.applyTo(handler)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyButton.setEnabled(true);
                            }
                        });
                    }
                }
            }, "wallpaper-apply").start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        if (wallpaper != null) {
            wallpaper.recycleBitmaps();
        }
    }
}
