// Plain stand-in for the ironSource SDK (not the SDK itself): a banner size in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {
	public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

	final int width, height;

	ISBannerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
