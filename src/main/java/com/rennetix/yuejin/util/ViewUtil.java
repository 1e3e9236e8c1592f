/*
 * Collects the descendants of a view group. getAllView walks the tree depth-first and adds each
 * child before that child's own descendants. getAllImageView filters that flat list down to
 * ImageViews, so both methods keep layout order.
 */
package com.rennetix.yuejin.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找布局里的子View
 * 
 */
public class ViewUtil {

	/**
	 * 获取parent里所有的子View (every level, in layout order; parent itself is not included)
	 */
	public static List<View> getAllView(ViewGroup parent) {
		List<View> allView = new ArrayList<View>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			allView.add(child);
			if (child instanceof ViewGroup) {
				// Recursion puts a nested group's children right after the group itself. For
				// example, children A (holding B and C) and D come out as A, B, C, D.
				allView.addAll(getAllView((ViewGroup) child));
			}
		}
		return allView;
	}

	/**
	 * 获取parent里所有的ImageView, in layout order (e.g. the pay-password dots)
	 */
	public static List<ImageView> getAllImageView(ViewGroup parent) {
		List<ImageView> allImageView = new ArrayList<ImageView>();
		for (View view : getAllView(parent)) {
			if (view instanceof ImageView) {
				allImageView.add((ImageView) view);
			}
		}
		return allImageView;
	}
}
