package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for androidx.appcompat's AppCompatImageView, whose AAR this build can't use: a plain
 * ImageView.
 */
public class AppCompatImageView extends ImageView {
	public AppCompatImageView(Context context) {
		super(context);
	}
}
