/*
 * Abstract support-library Fragment base for tabs that implements VisibilityAware and adds no
 * members.
 */
package com.melmeren.launcher.fragment;

import android.support.v4.app.Fragment;

import unnamed.VisibilityAware;

public abstract class AbsTabFragment extends Fragment implements VisibilityAware {}
