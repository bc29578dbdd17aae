package com.syvovio.gele.latest.styles;

import android.view.View;
import android.view.Window;

import anywheresoftware.b4a.BA;

/**
 * Code module with window helpers.
 */
public class utils {
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	/** Colours the status bar; lightIcons true keeps its icons light (for a dark colour). */
	public static void setStatusBarColor(BA ba, int color, boolean lightIcons) {
		Window window = ba.activity.getWindow();
		window.setStatusBarColor(color);
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decor.setSystemUiVisibility(lightIcons ? flags : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
