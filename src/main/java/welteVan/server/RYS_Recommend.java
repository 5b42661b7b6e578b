/*
 * Fetches recommended games from a server over HTTP and parses the JSON reply into banner and
 * list-item records. Each public call starts a new thread, which builds a URL from
 * SmsPayConfigReader values, reads the whole response and parses it. The result, either the parsed
 * lists or the exception text, is posted to the main looper, so listeners always run on the UI
 * thread. getRecommend reads both "banners" and "list" from one reply, while getRecommendList
 * reads only "list" for a given page; both share request and getListItems.
 */
package welteVan.server;

import android.os.Handler;
import android.os.Looper;

import welteVan.billingDemo.SmsPayConfigReader;
import welteVan.extension.DOWNLOADSTATUS;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is a singleton, asks the recommend server (RecommendServerURL in SMSPayConfig.json)
 * for the recommended games, in a thread, and answers the listener on the main thread.
 */
public class RYS_Recommend {

	public interface RYS_RecommendListener {
		public void onGetRecommendSucceed(ArrayList<RYS_RecommendBannerInfo> bannerArray,
				ArrayList<RYS_RecommendListItemInfo> listItemArray);

		public void onGetRecommendFailed(String info);
	}

	public interface RYS_RecommendListListener {
		public void onGetRecommendListSucceed(int page, ArrayList<RYS_RecommendListItemInfo> listItemArray);

		public void onGetRecommendListFailed(String info);
	}

	/**
	 * Only the package name, APK URL and banner image URL are filled from the reply. The index and
	 * the two files are not set here, and the download status starts as DOWNLOAD_NONE.
	 */
	public static class RYS_RecommendBannerInfo {
		public int m_index;
		public String m_packageName;
		public String m_apkURL;
		public String m_bannerImageURL;
		public File m_bannerImageFile;
		public File m_apkFile;
		public DOWNLOADSTATUS m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_NONE;
	}

	public static class RYS_RecommendListItemInfo {
		public String m_gameName;
		public String m_gameDesc;
		public String m_packageName;
		public String m_apkURL;
		public String m_apkSize;
		public int m_gameType;
		public String m_iconImageURL;
	}

	private static RYS_Recommend m_singleton = null;
	/**
	 * Bound to the main looper when the object is built, so posted callbacks reach the UI thread
	 * whichever thread calls getInstance.
	 */
	private Handler m_postHandler = new Handler(Looper.getMainLooper());

	/**
	 * Creates the instance on the first call and returns the same one after that.
	 */
	public static RYS_Recommend getInstance() {
		if (m_singleton == null) {
			m_singleton = new RYS_Recommend();
		}
		return m_singleton;
	}

	// 横幅和推荐列表
	public void getRecommend(final RYS_RecommendListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure ends in onGetRecommendFailed with the exception's toString: a
				// network error, an HTTP error status (HttpURLConnection throws on getInputStream)
				// or a missing JSON key. Success is posted only after both arrays have parsed
				// fully.
				try {
					JSONObject answer = request("recommend", "");
					final ArrayList<RYS_RecommendBannerInfo> bannerArray = new ArrayList<RYS_RecommendBannerInfo>();
					JSONArray banners = answer.getJSONArray("banners");
					for (int i = 0; i < banners.length(); i++) {
						JSONObject banner = banners.getJSONObject(i);
						RYS_RecommendBannerInfo info = new RYS_RecommendBannerInfo();
						info.m_packageName = banner.getString("packageName");
						info.m_apkURL = banner.getString("apkURL");
						info.m_bannerImageURL = banner.getString("bannerImageURL");
						bannerArray.add(info);
					}
					// The same reply also carries the game list, so one request fills both
					// arguments of the success callback.
					final ArrayList<RYS_RecommendListItemInfo> listItemArray = getListItems(answer);

					m_postHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onGetRecommendSucceed(bannerArray, listItemArray);
						}
					});
				} catch (final Exception e) {
					m_postHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onGetRecommendFailed(e.toString());
						}
					});
				}
			}
		}).start();
	}

	// 第 page 页的游戏列表(从 1 开始)，超出最后一页时为空
	public void getRecommendList(final int page, final RYS_RecommendListListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The page becomes an extra query parameter; page 2 gives
					// "...&Sign=<sign>&page=2". params must begin with '&' because request appends
					// it right after the Sign value.
					final ArrayList<RYS_RecommendListItemInfo> listItemArray = getListItems(request("recommendList", "&page=" + page));

					m_postHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onGetRecommendListSucceed(page, listItemArray);
						}
					});
				} catch (final Exception e) {
					m_postHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onGetRecommendListFailed(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private JSONObject request(String action, String params) throws Exception {
		SmsPayConfigReader config = SmsPayConfigReader.getInstance();
		// The URL is base + action + "?GameID=...". With base B and action "recommend" this gives
		// "Brecommend?GameID=...", so B must end where an action name can follow. Sign is
		// URL-encoded as UTF-8.
		URL url = new URL(config.getRecommendServerURL() + action + "?GameID=" + config.getCurrentGameID()
				+ "&CooperatorID=" + config.getCurrentCooperatorID()
				+ "&Sign=" + URLEncoder.encode(config.getCurrentSign(), "UTF-8") + params);

		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// Connect and read each time out after 5 seconds. A server that accepts the connection but
		// never answers then fails the request instead of holding the worker thread forever.
		urlConn.setConnectTimeout(5000);
		urlConn.setReadTimeout(5000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		// readLine drops the line breaks, so the lines are joined without them. JSON accepts this,
		// because a raw newline can only appear as whitespace between tokens.
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		reader.close();
		return new JSONObject(result.toString());
	}

	/**
	 * Every field is read with getString or getInt, which throw when a key is absent, so one
	 * malformed entry fails the whole reply. An empty "list" array gives an empty result, which is
	 * how a page past the last one comes back.
	 */
	private ArrayList<RYS_RecommendListItemInfo> getListItems(JSONObject answer) throws JSONException {
		ArrayList<RYS_RecommendListItemInfo> listItemArray = new ArrayList<RYS_RecommendListItemInfo>();
		JSONArray list = answer.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject game = list.getJSONObject(i);
			RYS_RecommendListItemInfo info = new RYS_RecommendListItemInfo();
			info.m_gameName = game.getString("gameName");
			info.m_gameDesc = game.getString("gameDesc");
			info.m_packageName = game.getString("packageName");
			info.m_apkURL = game.getString("apkURL");
			info.m_apkSize = game.getString("apkSize");
			info.m_gameType = game.getInt("gameType");
			info.m_iconImageURL = game.getString("iconImageURL");
			listItemArray.add(info);
		}
		return listItemArray;
	}
}
