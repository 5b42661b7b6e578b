/*
 * Central entry point for SMS payment, shared as one lazily created instance. init reads the SIM
 * operator code, picks a billing SDK for China Mobile, Unicom or Telecom if the config enables
 * one, and sets up the fallback exit dialog. pay, exitGame, isMusicEnabled and viewMoreGames then
 * hand off to that SDK, or fall back when none was chosen. init must run first; until then every
 * call behaves as if no SDK exists.
 */
package welteVan.billingDemo;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import welteVan.extension.SmsPayExit;

import java.util.Arrays;
import java.util.List;

/**
 * 融合 SDK 入口 (singleton): 按 SIM 卡的运营商选择计费 SDK，支付、退出、音乐开关、更多游戏都交给它。
 * 
 * must call init(Activity activity) first.
 */
public class SmsPayFactory {

	public interface SmsPurchaseListener {
		public void onPurchaseSucceed();

		public void onPurchaseInfo(String info);

		public void onPurchaseFailed(String reason);

		public void onPurchaseCanceld();
	}

	public interface SmsExitGameListener {
		public void onExitGameConfirmExit();

		public void onExitGameCancelExit();
	}

	/**
	 * The operator code from getSimOperator() must match one of these strings exactly; a code in
	 * no list leaves no SDK chosen.
	 */
	private static final List<String> CHINA_MOBILE = Arrays.asList("46000", "46002", "46007");
	private static final List<String> CHINA_UNICOM = Arrays.asList("46001", "46006");
	private static final List<String> CHINA_TELECOM = Arrays.asList("46003", "46005", "46011");

	private static SmsPayFactory _singleton = null;

	private SmsPayBase _smsPay = null;
	/**
	 * Only the China Mobile GC and Telecom branches can set this; every other case keeps the
	 * built-in exit dialog.
	 */
	private boolean _usingSDKExitGame = false;

	private SmsPayFactory() {

	}

	public static SmsPayFactory getInstance() {
		if (_singleton == null) {
			_singleton = new SmsPayFactory();
		}
		return _singleton;
	}

	public static void init(Activity activity) {
		getInstance().initSDK(activity);
		// Runs after SDK selection so the fallback dialog used by exitGame is ready even when no
		// SDK matched.
		SmsPayExit.init(activity);
	}

	private void initSDK(Activity activity) {
		SmsPayConfigReader config = SmsPayConfigReader.getInstance(activity);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();

		// Resetting both fields means a repeated init selects from scratch and never keeps an
		// earlier operator's SDK.
		_smsPay = null;
		_usingSDKExitGame = false;
		if (CHINA_MOBILE.contains(operator)) {
			// For China Mobile, GC wins when both are enabled, and MM never uses the SDK exit
			// interface.
			if (config.isEnabledSDK_CMCC_GC()) {
				_smsPay = new SmsPayOperator("CMCC_GC", config.getCMCC_GC_PayCodes(), config.getMoreGamesURL_CMCC_GC());
				_usingSDKExitGame = config.isEnabledSDKExitGameInterface_CMCC_GC();
			} else if (config.isEnabledSDK_CMCC_MM()) {
				_smsPay = new SmsPayOperator("CMCC_MM", config.getCMCC_MM_PayCodes(), config.getMoreGamesURL_CMCC_MM());
			}
		} else if (CHINA_UNICOM.contains(operator) && config.isEnabledSDK_UNICOM()) {
			_smsPay = new SmsPayOperator("UNICOM", config.getUNICOM_PayCodes(), config.getMoreGamesURL_UNICOM());
		} else if (CHINA_TELECOM.contains(operator) && config.isEnabledSDK_TELECOM_EGame()) {
			_smsPay = new SmsPayOperator("TELECOM_EGame", config.getTELECOM_EGame_PayCodes(), config.getMoreGamesURL_TELECOM_EGame());
			_usingSDKExitGame = config.isEnabledSDKExitGameInterface_EGAME();
		}

		if (_smsPay == null) {
			Log.e("5SDK", "no SMS pay SDK for SIM operator: " + operator);
		}
	}

	public void pay(Context activity, int index, SmsPurchaseListener listener, boolean showToast) {
		// Without an SDK the failure is reported at once through the listener, so callers still
		// get exactly one callback.
		if (_smsPay == null) {
			listener.onPurchaseFailed("no SMS pay SDK for this SIM card");
			return;
		}
		_smsPay.pay(activity, index, listener, showToast);
	}

	public void exitGame(Context activity, SmsExitGameListener listener) {
		// Both checks are needed: an SDK may exist but have its own exit interface disabled.
		if (_smsPay != null && _usingSDKExitGame) {
			_smsPay.exitGame(activity, listener);
		} else {
			SmsPayExit.getInstance().showExitDialog(listener);
		}
	}

	public boolean isMusicEnabled() {
		// With no SDK, music counts as enabled.
		return _smsPay == null || _smsPay.isMusicEnabled();
	}

	public void viewMoreGames(Context activity) {
		// Without an SDK this does nothing and gives the caller no feedback.
		if (_smsPay != null) {
			_smsPay.viewMoreGames(activity);
		}
	}
}
