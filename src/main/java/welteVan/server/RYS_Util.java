/*
 * Static helpers for the game-recommendation feature: checking whether a package is installed,
 * launching it, handing a downloaded APK to the installer, downloading an image, and mapping a
 * numeric game type to its label.
 */
package welteVan.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import welteVan.extension.DownloadFileAsync;

import java.io.File;

public class RYS_Util {

	public interface DownloadImageListener {
		public void onImageDownloadFinished(File imgFile);

		public void onImageDownloadFailed();
	}

	/**
	 * Index 0 doubles as the fallback label for any out-of-range type.
	 */
	private static final String[] GAME_TYPES = { "其他", "休闲益智", "动作射击", "角色扮演", "棋牌桌游", "体育竞速" };

	// 是否已安装
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// A missing package makes getPackageInfo throw NameNotFoundException, so the exception
			// is the "not installed" answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 打开已安装的游戏
	public static void startAPP(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null launch intent means the package is missing or has no launcher activity; the call
		// then silently does nothing.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// 安装下载好的 APK
	public static void openAPKFile(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The APK MIME type routes the file URI to the system package installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 下载图片; 同样大小的旧文件 DownloadFileAsync 会直接复用
	public static void downloadImage(Context context, String imageURL, boolean useCache, final DownloadImageListener listener) {
		new DownloadFileAsync().downloadFile(imageURL, new DownloadFileAsync.DownloadFileListener() {
			@Override
			public void onFileDownloadStarted() {
			}

			@Override
			public void onFileDownloadProgress(int currentProgress, float fileSize, String downloadSpeed) {
			}

			@Override
			public void onFileDownloadFinished(File outputFile) {
				// An empty file counts as a failure, so the listener gets exactly one of the two
				// callbacks per finished download.
				if (outputFile.length() > 0) {
					listener.onImageDownloadFinished(outputFile);
				} else {
					listener.onImageDownloadFailed();
				}
			}
		});
	}

	public static String getGameType(int gameType) {
		// With six labels, gameType 2 gives "动作射击", while 0, 6 or a negative value all fall back
		// to "其他".
		if (gameType > 0 && gameType < GAME_TYPES.length) {
			return GAME_TYPES[gameType];
		}
		return GAME_TYPES[0];
	}
}
