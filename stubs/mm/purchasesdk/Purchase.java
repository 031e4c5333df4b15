/*
 * Stand-in for the billing SDK (a billing service, not rebuilt). It sends no SMS and charges
 * nothing: init reports that billing is ready, and every order comes back unpaid. Only a test's
 * own call to setPaidForTest may make orders come back paid.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	public static final int INIT_OK = 0;
	public static final int ORDER_PAID = 1;
	public static final int ORDER_UNPAID = 2;

	private static final Purchase instance = new Purchase();
	private static boolean paid = false;

	public static Purchase getInstance() {
		return instance;
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "billing ready";
		case ORDER_PAID:
			return "paid";
		default:
			return "not paid";
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public String order(Context context, String paycode, int count, OnPurchaseListener listener) {
		int code = paid ? ORDER_PAID : ORDER_UNPAID;
		listener.onBillingFinish(code, paycode);
		return getReason(code);
	}
}
