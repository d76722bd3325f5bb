package com.rentefen.exam.singlesel;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.PayService;

/**
 * Pays for an item. A paid "100金币" order adds 100 coins through the coin broadcast.
 */
public class AlipayUtil {

	public static void pay(Activity activity, String subject, String body, String price) {
		if (!PayService.pay(subject, body, price)) {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		if ("100金币".equals(subject)) {
			Intent mIntent = new Intent("singlesel.coins.change.");
			mIntent.putExtra("add", "100");
			activity.sendBroadcast(mIntent);
		}
	}
}
