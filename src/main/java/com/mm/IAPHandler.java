/*
 * Moves the billing-ready signal onto the main thread, where a message whose what is INIT_FINISH
 * makes the activity dismiss its progress dialog.
 */
package com.mm;

import android.os.Handler;
import android.os.Message;

import com.selrador.luanch.LaunchAndriod;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private final LaunchAndriod activity;

	public IAPHandler(LaunchAndriod activity) {
		super(activity.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			activity.dismissProgressDialog();
		}
	}
}
