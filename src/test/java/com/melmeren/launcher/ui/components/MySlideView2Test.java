package com.melmeren.launcher.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.screens.screenmanager.ScreenManagerSlideView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.FlingScroller;
import unnamed.ScrollListener;

/** The screen manager's page strip, driven through the first commit's scrollers. */
@RunWith(RobolectricTestRunner.class)
public class MySlideView2Test {

  private ScreenManagerSlideView strip;
  private int furthestScroll;

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    strip = new ScreenManagerSlideView(activity);
    for (int i = 0; i < 3; i++) {
      strip.addView(new View(activity));
    }
    // Scrollers post their frames, which only run while the view is attached to a window.
    activity.setContentView(strip, new ViewGroup.LayoutParams(300, 200));
    shadowOf(Looper.getMainLooper()).idle();
    strip.setOnScrollListener(new ScrollListener() {
      @Override
      public void onPageSelected(MySlideView2 container, int index) {
      }

      @Override
      public void onPageScrolled(MySlideView2 container, int index, int offset) {
        furthestScroll = Math.max(furthestScroll, container.getScrollX());
      }
    });
  }

  /** Runs the scrollers' frames one by one, 16 ms apart (each frame posts the next at once). */
  private void runScroll() {
    for (int i = 0; i < 200; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(16));
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
  }

  @Test
  public void nextPageSlidesOnePageAndGap() {
    strip.scrollToNext();
    runScroll();

    assertEquals(1, strip.getCurrentChildIndex());
    assertEquals(300 + strip.getChildGap(), strip.getScrollX());
    assertEquals(strip.getChildAt(1).getLeft(), strip.getScrollX());
  }

  @Test
  public void flingPastTheLastPageBouncesBackOntoIt() {
    strip.snapToChild(2);
    int lastPage = strip.getScrollX();
    strip.bounceActive = true;
    new FlingScroller(strip).startFling(600, 300);
    runScroll();

    assertTrue(furthestScroll > lastPage);
    assertEquals(2, strip.getCurrentChildIndex());
    assertEquals(strip.getChildAt(2).getLeft(), strip.getScrollX());
    assertEquals(0, MySlideView2.getOverScrollOffset(strip));
  }
}
