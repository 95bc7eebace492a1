package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdMob banner view, a service that can't be had here: a plain placeholder bar.
 */
public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF546E7A);
		setMinimumHeight((int)(50 * context.getResources().getDisplayMetrics().density));
	}

	public void pause() {
	}

	public void destroy() {
	}
}
