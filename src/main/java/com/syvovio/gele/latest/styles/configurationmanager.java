/*
 * Static settings that _process_globals resets to defaults and loadConfig overwrites, so
 * loadConfig must run after _process_globals or its values are lost.
 */
package com.syvovio.gele.latest.styles;

import android.graphics.Color;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import com.pelveto.ironsource.ironsource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Code module. loadConfig reads assets/config.json into the static settings and hands the
 * ironSource app key to the ironSource module.
 */
public class configurationmanager {
	/**
	 * Holds the colour as a boxed int from Color.
	 */
	public static Object backgroundColor;
	public static String bannerAdUnitId = "";
	public static String interstitialAdUnitId = "";

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	public static String _process_globals() throws Exception {
		backgroundColor = Color.WHITE;
		bannerAdUnitId = "";
		interstitialAdUnitId = "";
		return "";
	}

	public static void loadConfig(BA ba) throws Exception {
		JSONObject config;
		try (InputStream in = BA.applicationContext.getAssets().open("config.json")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			File.Copy2(in, bytes);
			config = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		}
		// Fields are set one at a time, so a missing key (getString throws JSONException) or a
		// colour that parseColor rejects leaves the fields before it already changed and skips the
		// ironsource setup.
		backgroundColor = Color.parseColor(config.getString("backgroundColor"));
		bannerAdUnitId = config.getString("bannerAdUnitId");
		interstitialAdUnitId = config.getString("interstitialAdUnitId");
		ironsource._initialize(ba, config.getString("ironSourceAppKey"));
	}
}
