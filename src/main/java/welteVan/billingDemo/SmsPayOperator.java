/*
 * Connects the game's billing calls to the operator SMS billing SDK. pay looks up the pay code for
 * an index, reports it to the listener and hands it to SmsBillingSDK.pay. The SDK's result
 * callback goes into the private onPayResult, which turns the result code into a listener call and
 * an optional toast. Music state and exit confirmation go straight to the SDK, and viewMoreGames
 * opens the configured URL with an ACTION_VIEW intent.
 */
package welteVan.billingDemo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.operator.sms.SmsBillingSDK;

/**
 * 运营商短信计费 SDK (CMCC_GC, CMCC_MM, UNICOM, TELECOM_EGame) 的接入，计费点和更多游戏地址来自 SMSPayConfig.json
 */
public class SmsPayOperator extends SmsPayBase {

	/**
	 * Prefixed to the pay-code info and to every failure reason, so the game can tell which SDK
	 * answered.
	 */
	private String _sdkName;
	private String _moreGamesURL;

	public SmsPayOperator(String sdkName, String[] payCodes, String moreGamesURL) {
		_sdkName = sdkName;
		_payCodes = payCodes;
		_moreGamesURL = moreGamesURL;
	}

	@Override
	public boolean isMusicEnabled() {
		return SmsBillingSDK.isMusicEnabled();
	}

	@Override
	public void pay(final Context activity, int index, final SmsPayFactory.SmsPurchaseListener listener, final boolean showToast) {
		String payCode = getPayCode(index);
		// A null code means the index has no pay point; for example, PayTest's index 6 is past
		// CMCC_GC's six pay points. The SDK is not called, but the failure goes through the same
		// onPayResult as an SDK failure, so the listener and toast behave alike.
		if (payCode == null) {
			onPayResult(activity, listener, showToast, SmsBillingSDK.PAY_FAILED, _sdkName + ": no pay code of index " + index);
			return;
		}

		listener.onPurchaseInfo(_sdkName + " pay code: " + payCode);
		SmsBillingSDK.pay(activity, payCode, new SmsBillingSDK.PayCallback() {
			@Override
			public void onPayResult(int result, String code) {
				SmsPayOperator.this.onPayResult(activity, listener, showToast, result, _sdkName + " pay failed: " + code);
			}
		});
	}

	private void onPayResult(Context activity, SmsPayFactory.SmsPurchaseListener listener, boolean showToast, int result, String failedReason) {
		String toast;
		// Any result other than PAY_SUCCEED or PAY_CANCELED counts as a failure and gets
		// failedReason, including PAY_FAILED and any unknown code.
		if (result == SmsBillingSDK.PAY_SUCCEED) {
			listener.onPurchaseSucceed();
			toast = "购买成功！";
		} else if (result == SmsBillingSDK.PAY_CANCELED) {
			listener.onPurchaseCanceld();
			toast = "取消购买！";
		} else {
			listener.onPurchaseFailed(failedReason);
			toast = "购买失败！";
		}

		if (showToast) {
			Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void viewMoreGames(Context activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_moreGamesURL)));
	}

	@Override
	public void exitGame(Context activity, final SmsPayFactory.SmsExitGameListener listener) {
		SmsBillingSDK.exit(activity, new SmsBillingSDK.ExitCallback() {
			@Override
			public void onConfirmExit() {
				listener.onExitGameConfirmExit();
			}

			@Override
			public void onCancelExit() {
				listener.onExitGameCancelExit();
			}
		});
	}
}
