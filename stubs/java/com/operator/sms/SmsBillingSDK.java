// 替身 (stand-in) for the operators' SMS billing SDKs (China Mobile GC / MM, Unicom, Telecom EGame).
// Billing is not rebuilt: pay answers unpaid (failed) unless a test sets another answer; the music
// setting is on unless a test turns it off; exit shows a plain confirm/cancel dialog.
package com.operator.sms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SmsBillingSDK {
	public static final int PAY_SUCCEED = 1;
	public static final int PAY_FAILED = 2;
	public static final int PAY_CANCELED = 3;

	public interface PayCallback {
		public void onPayResult(int result, String payCode);
	}

	public interface ExitCallback {
		public void onConfirmExit();

		public void onCancelExit();
	}

	private static int s_payAnswer = PAY_FAILED;
	private static boolean s_musicEnabled = true;

	// 仅供测试调用
	public static void setPayAnswerForTest(int answer) {
		s_payAnswer = answer;
	}

	// 仅供测试调用
	public static void setMusicEnabledForTest(boolean enabled) {
		s_musicEnabled = enabled;
	}

	public static void pay(Context context, String payCode, PayCallback callback) {
		callback.onPayResult(s_payAnswer, payCode);
	}

	public static boolean isMusicEnabled() {
		return s_musicEnabled;
	}

	public static void exit(Context context, final ExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确认退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						callback.onCancelExit();
					}
				}).show();
	}
}
