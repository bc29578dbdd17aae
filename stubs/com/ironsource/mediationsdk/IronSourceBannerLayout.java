// Plain stand-in for the ironSource SDK (not the SDK itself): the view a banner loads into.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
	final ISBannerSize size;
	BannerListener listener;

	IronSourceBannerLayout(Context context, ISBannerSize size) {
		super(context);
		this.size = size;
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}
}
