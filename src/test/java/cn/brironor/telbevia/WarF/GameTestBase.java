/*
 * Shared base for the WarF tests. It starts the recommend server once per class and resets static
 * state before each test. Its helpers start WarF with a given SIM operator and read what the game
 * layer was told through the "cocos2dlua" log tag, after draining the main looper. waitFor polls
 * for results that other threads produce.
 */
package cn.brironor.telbevia.WarF;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.operator.sms.SmsBillingSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import recommend.RecommendServer;
import welteVan.extension.SmsPayExit;

// 启动 WarF (如同 C++ 层所见)，读取游戏收到的回调
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	@BeforeClass
	public static void startRecommendServer() throws Exception {
		RecommendServer.start();
	}

	/**
	 * SmsPayExit's private _singleton is cleared by reflection so each test builds a fresh exit
	 * handler. The SDK is put back to a failing pay answer and music on, which are the SDK's
	 * starting values.
	 */
	@Before
	public void resetSingletons() throws Exception {
		Field exit = SmsPayExit.class.getDeclaredField("_singleton");
		exit.setAccessible(true);
		exit.set(null, null);
		SmsBillingSDK.setPayAnswerForTest(SmsBillingSDK.PAY_FAILED);
		SmsBillingSDK.setMusicEnabledForTest(true);
	}

	static WarF startWarF(String simOperator) {
		ActivityController<WarF> controller = Robolectric.buildActivity(WarF.class);
		// The SIM operator is set after the controller is created but before setup runs the
		// lifecycle, so WarF already sees it in onCreate.
		shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		return controller.setup().get();
	}

	static List<String> gameReceived() {
		// Posted callbacks reach the log only when the main looper runs, so it is drained first.
		idle();
		List<String> received = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dlua")) {
			received.add(item.msg);
		}
		return received;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStartedActivity() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// 等待服务器应答、下载等
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 tries 10 ms apart, about 5 seconds plus idle time. The final assert checks
		// once more and fails with "timed out".
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
