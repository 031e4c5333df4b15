/*
 * Stand-in for the billing SDK's listener (the billing service is not rebuilt): the callbacks
 * through which the stand-in Purchase reports.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {

	/** Billing is ready; code is Purchase.INIT_OK. */
	void onInitFinish(int code);

	/** An order came back: code is Purchase.ORDER_PAID or Purchase.ORDER_UNPAID. */
	void onBillingFinish(int code, String paycode);
}
