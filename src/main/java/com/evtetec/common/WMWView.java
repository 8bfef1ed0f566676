package com.evtetec.common;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view. The native engine that draws into it is not part of this project, so its
 * renderer is a plain placeholder: it only clears every frame to one solid colour.
 */
public class WMWView extends GLSurfaceView {
	public WMWView(Context context) {
		super(context);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				gl.glClearColor(0.1f, 0.4f, 0.7f, 1.0f);
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				gl.glViewport(0, 0, width, height);
			}

			public void onDrawFrame(GL10 gl) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
	}
}
