package com.evtetec.WMW;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.evtetec.common.BaseActivity;
import com.evtetec.common.WMWView;
import com.evtetec.common.customcontrols.StretchVideoView;

/**
 * The launcher activity: the GL view over the video view, both filling the screen.
 */
public class WMWActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_view = new WMWView(this);
		videoView = new StretchVideoView(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(videoView);
		layout.addView(_view);
		setContentView(layout);
	}
}
