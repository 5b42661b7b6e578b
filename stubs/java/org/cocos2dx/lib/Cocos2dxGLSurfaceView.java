// 替身 (stand-in) for cocos2d-x's Cocos2dxGLSurfaceView: a plain GLSurfaceView, no renderer (the engine is not here).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	/**
	 * Only calls super, unlike cocos2d-x, whose constructor also requests a GLES 2 context and
	 * touch focus.
	 */
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
