/*
 * Cocos2d-x GL view that adds nothing beyond a constructor forwarding its context.
 */
package cn.brironor.telbevia.WarF;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView{
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
