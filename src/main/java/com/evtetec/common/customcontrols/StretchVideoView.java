package com.evtetec.common.customcontrols;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that stretches the movie over its whole frame: it measures to the size it is given
 * instead of keeping the video's aspect ratio.
 */
public class StretchVideoView extends VideoView {
	public StretchVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
