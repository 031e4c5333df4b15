/*
 * Receives billing callbacks. The end of init is passed on to the handler as INIT_FINISH, and a
 * paid order adds the gold of the pack chosen in the shop to NetInterface.myGold.
 */
package com.mm;

import android.content.Context;

import com.selrador.common.NetInterface;
import com.selrador.layer.LayerShop;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	/** The gold in each pack, by LayerShop.cur_CHARGE_TYPE. */
	private static final int[] GOLD = { 0, 1, 20, 38 };

	private final IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		iapHandler.sendEmptyMessage(IAPHandler.INIT_FINISH);
	}

	@Override
	public void onBillingFinish(int code, String paycode) {
		if (code == Purchase.ORDER_PAID) {
			// Unpaid orders add nothing. With cur_CHARGE_TYPE 2, a paid order adds GOLD[2] = 20.
			NetInterface.myGold += GOLD[LayerShop.cur_CHARGE_TYPE];
		}
	}
}
