/*
 * Abstract contract for one payment backend: subclasses pay by item index, show more games and
 * handle exit, and look up item codes by index in a shared array.
 */
package welteVan.billingDemo;

import android.content.Context;

public abstract class SmsPayBase {
	/**
	 * Subclasses must fill this before getPayCode runs, because the length check reads the array
	 * directly.
	 */
	protected String[] _payCodes;

	public abstract boolean isMusicEnabled();

	public abstract void pay(Context activity, int index,SmsPayFactory.SmsPurchaseListener listener, boolean showToast);

	public abstract void viewMoreGames(Context activity);

	public abstract void exitGame(Context activity,SmsPayFactory.SmsExitGameListener listener);

	/*
	 * return null if index out of bound;
	 */
	protected String getPayCode(int index) {

		String payCode = null;
		if (index >= 0 && index < _payCodes.length) {
			payCode = _payCodes[index];
		}

		return payCode;
	}
}
