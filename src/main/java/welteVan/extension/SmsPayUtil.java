/*
 * Looks up layout and view IDs by name in the caller's package, so no generated R class is needed;
 * an unknown name yields 0.
 */
package welteVan.extension;

import android.content.Context;

// 按名字取资源 ID (融合 SDK 不依赖游戏的 R 类)
public class SmsPayUtil {

	public static int getLayoutResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
