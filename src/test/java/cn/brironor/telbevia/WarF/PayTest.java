/*
 * Tests WarF's billing calls against an SDK whose answer each test sets: pay results, a missing
 * pay code or SDK, music mute, the more-games page and the exit dialog. Results are checked
 * through the callbacks the game received and through the latest toast.
 */
package cn.brironor.telbevia.WarF;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.operator.sms.SmsBillingSDK;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTestBase {
	@Test
	public void payOnChinaMobileGivesTheSDKAnswer() {
		WarF warF = startWarF("46000");
		// The SDK answer is still the PAY_FAILED set by resetSingletons, so this first pay fails.
		warF.pay(1);
		assertEquals(Arrays.asList("onSDKPurchaseFailed()"), gameReceived());
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());

		SmsBillingSDK.setPayAnswerForTest(SmsBillingSDK.PAY_SUCCEED);
		warF.pay(2);
		idle();
		SmsBillingSDK.setPayAnswerForTest(SmsBillingSDK.PAY_CANCELED);
		warF.pay(3);
		// Only the succeed callback carries the pay index, 2 here; the failed and canceled
		// callbacks carry none.
		assertEquals(Arrays.asList("onSDKPurchaseFailed()", "onSDKPurchaseSucceed(2)", "onSDKPurchaseCanceld()"), gameReceived());
	}

	@Test
	public void payFailsWithoutPayCodeOrSDK() {
		SmsBillingSDK.setPayAnswerForTest(SmsBillingSDK.PAY_SUCCEED);
		// The SDK is set to succeed, yet both calls below end as failures: one has an index with
		// no pay code, the other has no SIM operator.
		startWarF("46000").pay(6); // CMCC_GC 只有 6 个计费点
		idle();
		startWarF("").pay(0); // 没有 SIM 卡
		assertEquals(Arrays.asList("onSDKPurchaseFailed()", "onSDKPurchaseFailed()"), gameReceived());
	}

	@Test
	public void checkMusicMuteFollowsTheSDK() {
		WarF warF = startWarF("46000");
		warF.checkMusicMute();
		idle();
		SmsBillingSDK.setMusicEnabledForTest(false);
		warF.checkMusicMute();
		idle();
		// With an empty SIM operator the game hears that music is enabled, even though the SDK was
		// just set to disabled.
		startWarF("").checkMusicMute();
		assertEquals(Arrays.asList("on5SDKMusicEnabled()", "on5SDKMusicDisabled()", "on5SDKMusicEnabled()"), gameReceived());
	}

	@Test
	public void viewMoreGamesOpensTheOperatorsPage() {
		// Each SIM operator code maps to its own more-games page, which is opened with
		// ACTION_VIEW.
		String[][] simAndURL = { { "46007", "http://g.10086.cn/" }, { "46006", "http://game.wo.com.cn/" },
				{ "46011", "http://play.cn/" } };
		for (String[] expected : simAndURL) {
			startWarF(expected[0]).viewMoreGames();
			Intent intent = nextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(expected[1], intent.getDataString());
		}
	}

	@Test
	public void exitGameUsesTheSDKsExitWhenItsInterfaceIsOn() {
		// With 46002 the SDK's own exit dialog appears; its positive button confirms the exit to
		// the game.
		startWarF("46002").exitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("onSDKConfirmExitGame()"), gameReceived());
	}
}
