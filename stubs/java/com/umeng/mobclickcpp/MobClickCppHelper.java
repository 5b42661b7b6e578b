// 替身 (stand-in) for Umeng analytics' cocos2d-x bridge: nothing is sent; init is only logged.
package com.umeng.mobclickcpp;

import android.app.Activity;
import android.util.Log;

public class MobClickCppHelper {
	public static void init(Activity activity) {
		Log.i("MobClickCppHelper", "init " + activity.getPackageName());
	}
}
