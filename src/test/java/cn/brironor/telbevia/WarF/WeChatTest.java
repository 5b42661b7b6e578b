/*
 * Tests WarF's WeChat sharing in three cases: no network, WeChat not installed, and a send whose
 * scene depends on WeChat's reported API version. The installed com.tencent.mm package's
 * versionCode serves as that version.
 */
package cn.brironor.telbevia.WarF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends GameTestBase {
	@Test
	public void withoutNetworkAsksToOpenMobileData() {
		WarF warF = startWarF("46000");
		// With the default network inactive, WarF toasts that it is offline and asks in a dialog
		// whether to turn on mobile data.
		shadowOf((ConnectivityManager) warF.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		warF.sendMessageToWeiXin("");
		idle();
		assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
		assertEquals("是否打开移动数据？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withoutWeChatSaysSo() {
		startWarF("46000").sendMessageToWeiXin("");
		idle();
		assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
		// No activity is started when WeChat is absent.
		assertNull(nextStartedActivity());
	}

	@Test
	public void shareReachesWeChatInTheSceneItsVersionSupports() {
		WarF warF = startWarF("46000");
		warF.setWXURL("http://happyfruit.example/share");
		// 0x21020001 must give the timeline scene and 0x21020000 the session scene, so the choice
		// between them changes between these two versions.
		int[][] versionAndScene = { { 0x21020001, SendMessageToWX.Req.WXSceneTimeline },
				{ 0x21020000, SendMessageToWX.Req.WXSceneSession } };
		for (int[] expected : versionAndScene) {
			PackageInfo weChat = new PackageInfo();
			weChat.packageName = "com.tencent.mm";
			weChat.versionCode = expected[0];
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

			warF.sendMessageToWeiXin("");
			Intent share = nextStartedActivity();
			assertEquals("com.tencent.mm", share.getPackage());
			assertEquals("http://happyfruit.example/share", share.getStringExtra("webpageUrl"));
			assertTrue(share.getStringExtra("title").contains("灭了那水果"));
			// The share must also carry a non-empty thumbnail and the requested scene.
			assertTrue(share.getByteArrayExtra("thumbData").length > 0);
			assertEquals(expected[1], share.getIntExtra("scene", -1));
		}
	}
}
