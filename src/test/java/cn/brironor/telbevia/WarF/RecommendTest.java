/*
 * Tests the recommendation features served by RecommendServer. These are the exit dialog with
 * recommended games under SIM 46001, the more-games activity with paging, downloading and
 * installing APKs, and launching installed games. They also cover behaviour when the server is
 * down or silent. Server answers arrive on other threads, so checks go through waitFor, and
 * downloaded APKs are compared byte for byte with the served files under FILES.
 */
package cn.brironor.telbevia.WarF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import cn.telbevia.game.HappyFruit.R;
import recommend.RecommendServer;
import welteVan.extension.BannerLayout;
import welteVan.extension.DownloadFileAsync;
import welteVan.extension.SmsPayMoreGame;

public class RecommendTest extends GameTestBase {
	/**
	 * Directory of the served files, read directly to compare with what was downloaded or
	 * reported.
	 */
	private static final String FILES = "stubs/server/recommend/files/";

	// 联通卡: 推荐到达以后 exitGame 弹出 SmsPayExit 的推荐对话框, 之前是简单的确认框
	private static AlertDialog exitDialog(final WarF warF) throws InterruptedException {
		// Each poll calls exitGame again and dismisses any dialog without the banner, so a later
		// try can show the recommendation dialog. When the loop ends, the latest dialog is that
		// one.
		waitFor(() -> {
			warF.exitGame();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog.findViewById(R.id.billingSDKbanner) == null) {
				dialog.dismiss();
				return false;
			}
			return true;
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Used when no recommendation has arrived; the message differs from the SDK's exit text
	 * checked in PayTest.
	 */
	private static AlertDialog plainExitDialog() {
		startWarF("46001").exitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
		return dialog;
	}

	private static Intent waitForStartedActivity() throws InterruptedException {
		// peek leaves the intent queued, so nextStartedActivity can then take it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStartedActivity();
	}

	@Test
	public void exitDialogShowsTheServersGames() throws Exception {
		WarF warF = startWarF("46001");
		AlertDialog dialog = exitDialog(warF);
		ListView list = dialog.findViewById(R.id.recommondlistView1);
		// The exit dialog lists exactly one page of games, PAGE_SIZE rows, with no footer row.
		assertEquals(RecommendServer.PAGE_SIZE, list.getAdapter().getCount());
		View cell = list.getAdapter().getView(0, null, list);
		assertEquals("坦克大战", ((TextView) cell.findViewById(R.id.game_name)).getText().toString());
		// The second text joins the game's type label and its apkSize with " | ".
		assertEquals("动作射击 | 8.2M", ((TextView) cell.findViewById(R.id.apk_file_size)).getText().toString());
		assertEquals("下载", ((Button) cell.findViewById(R.id.download_btn)).getText().toString());

		// 点横幅: 下载它的游戏并打开安装
		BannerLayout banner = dialog.findViewById(R.id.billingSDKbanner);
		// There are two banners and the second is clicked, so the installer must receive
		// racing.apk, not the first game's file.
		assertEquals(2, banner.getChildCount());
		banner.getChildAt(1).performClick();
		Intent install = waitForStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get(FILES + "racing.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));

		// After cancelling, exitGame is called again and the positive button of the same dialog
		// object is clicked, which shows the dialog is reused. The game hears cancel, then
		// confirm.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		warF.exitGame();
		idle();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("onSDKCancleExitGame()", "onSDKConfirmExitGame()"), gameReceived());
	}

	@Test
	public void exitDialogIsPlainWhenTheServerIsDownOrHasNotAnswered() throws Exception {
		// start returns the server's base URL; its port is kept so a silent socket can take it
		// after stop.
		int port = new URL(RecommendServer.start()).getPort();
		RecommendServer.stop();
		try {
			plainExitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Clearing the exit singleton makes the second exitGame build its dialog anew instead
			// of reusing the one from the down-server case.
			resetSingletons();
			// No reply ever arrives, so the dialog stays plain. Closing the socket through
			// try-with-resources frees the port before the server restarts.
			try (ServerSocket silent = new ServerSocket(port)) { // 接受连接, 不应答
				plainExitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			}
			assertEquals(Arrays.asList("onSDKConfirmExitGame()", "onSDKCancleExitGame()"), gameReceived());
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assertion
			// fails.
			RecommendServer.start();
		}
	}

	private static SmsPayMoreGame openMoreGames() throws InterruptedException {
		exitDialog(startWarF("46001")).findViewById(R.id.moregamebutton).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(SmsPayMoreGame.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SmsPayMoreGame.class, intent).setup().get();
	}

	@Test
	public void moreGamesLoadsTheNextPageAtTheEnd() throws Exception {
		SmsPayMoreGame moreGame = openMoreGames();
		final ListView list = moreGame.findViewById(R.id.recommondlistView1);
		final BannerLayout banner = moreGame.findViewById(R.id.billingSDKbanner);
		// The count includes one footer row after the games, hence + 1.
		waitFor(() -> list.getAdapter().getCount() == 3 + 1 && banner.getChildCount() == 2); // 加上“下一页”

		// After the first scroll one more game arrives: 4 games plus a footer still reading "下一页"
		// makes 5. After the second scroll the next page is empty, so the count stays 5 and only
		// the footer changes to "到底啦!~".
		int[] pages = { 3 + 1 + 1, 3 + 1 + 1 };
		String[] footers = { "下一页", "到底啦!~" };
		for (int i = 0; i < pages.length; i++) {
			// 滚到底
			int count = list.getAdapter().getCount();
			// First visible row 0 with a visible count equal to the total makes the last row
			// visible; the idle scroll state then triggers the load.
			moreGame.onScroll(list, 0, count, count);
			moreGame.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			final int expected = pages[i];
			final String footer = footers[i];
			waitFor(() -> list.getAdapter().getCount() == expected
					&& footer.equals(((Button) ((ViewGroup) list.getAdapter().getView(expected - 1, null, list)).getChildAt(1)).getText()));
		}
	}

	@Test
	public void tappingAGameDownloadsInstallsThenOpensIt() throws Exception {
		SmsPayMoreGame moreGame = openMoreGames();
		final ListView list = moreGame.findViewById(R.id.recommondlistView1);
		waitFor(() -> list.getAdapter().getCount() == 3 + 1);

		// The first row's game is not installed yet, so a click downloads tankwar.apk and opens
		// the installer.
		list.performItemClick(null, 0, 0);
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get(FILES + "tankwar.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));

		// 装好以后点击就打开，之后也一样
		String packageName = "com.ry.game.tankwar";
		// Registering the package with a launcher activity makes the game look installed, so later
		// clicks must launch it instead of downloading.
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		packageManager.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, launcher);
		// Two clicks check that the launch repeats rather than happening only once.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, 0, 0);
			assertEquals(main, nextStartedActivity().getComponent());
		}
	}

	// 服务器断了: 下载失败的游戏不当作下载完成去安装; 再打开的更多游戏界面不一直停在“加载中”
	@Test
	public void moreGamesWhenTheServerIsDown() throws Exception {
		SmsPayMoreGame moreGame = openMoreGames();
		final ListView list = moreGame.findViewById(R.id.recommondlistView1);
		waitFor(() -> list.getAdapter().getCount() == 3 + 1);
		RecommendServer.stop();
		try {
			list.performItemClick(null, 0, 0);
			final boolean[] downloaded = { false };
			// Waiting for this marker task means the failed download has run its course before the
			// test checks that no installer was started.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> downloaded[0] = true); // 排在这次下载之后
			waitFor(() -> downloaded[0]);
			assertNull(nextStartedActivity());

			// A fresh more-games activity with the server down must still close its loading
			// dialog; the latest dialog right after setup is taken to be that dialog.
			Robolectric.buildActivity(SmsPayMoreGame.class).setup();
			final Dialog loading = ShadowDialog.getLatestDialog();
			waitFor(() -> !loading.isShowing());
		} finally {
			RecommendServer.start();
		}
	}

	@Test
	public void getFileSizeGivesTheServedFilesSize() throws Exception {
		// -1 means "not reported yet", so waitFor can tell when the listener has been called.
		final int[] size = { -1 };
		new DownloadFileAsync().getFileSize(RecommendServer.start() + "files/tankwar_banner.png", new DownloadFileAsync.FileSizeListener() {
			@Override
			public void onFileSizeGot(int fileSize) {
				size[0] = fileSize;
			}
		});
		waitFor(() -> size[0] != -1);
		// The reported size must equal the file's byte count on disk.
		assertEquals(Files.size(Paths.get(FILES + "tankwar_banner.png")), size[0]);
	}
}
