/*
 * A manual launcher run as a JUnit test. It starts the recommend server and finds the app's
 * launcher activity through the package manager's launch intent. It builds that activity in
 * Robolectric and waits for recommendations to arrive. It then prints the application and activity
 * classes, the app name, whether the activity is finishing and the view tree with sizes, while
 * logs stream to standard output.
 */
package cn.brironor.telbevia.WarF;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.telbevia.game.HappyFruit.R;
import recommend.RecommendServer;

// 启动 (不在测试中运行): 开推荐服务器替身，按清单的启动 intent 在 Robolectric 中打开应用，打印屏幕和日志
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		System.out.println("recommend server (stand-in): " + RecommendServer.start());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name, so whatever activity the manifest marks as launcher is
		// started instead of a fixed one.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// 20 rounds of 50 ms, about one second, each draining the main looper so posted server
		// answers are applied before printing.
		for (int i = 0; i < 20; i++) { // 等推荐游戏到达
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("application: " + app.getClass().getName());
		System.out.println("activity: " + activity.getClass().getName() + " \"" + app.getString(R.string.app_name) + "\""
				+ (activity.isFinishing() ? " finishing" : " up"));
		print(activity.getWindow().getDecorView(), "  ");
		RecommendServer.stop();
	}

	/**
	 * Prints the tree depth-first, each level indented by two more spaces.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
