/*
 * Stand-in for the Alipay payment wrapper (billing service not served): keeps every order asked
 * for and answers it unpaid; only a test's own call to setPaid changes that.
 */
package com.test.alipaylib;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayUtils {

	/** message what for the handler: 1 paid, 0 not paid */
	public static final int PAY_RESULT = 1;

	/** every order asked for, oldest first */
	public static final List<PayOrderInfoBean> orders = new CopyOnWriteArrayList<PayOrderInfoBean>();
	private static boolean paid;

	/** for tests only: whether the next orders are paid */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Opens no payment screen; the result is whatever setPaid last set, unpaid by default.
	 */
	public static void aliPay(Activity activity, PayOrderInfoBean order, Handler handler) {
		orders.add(order);
		Toast.makeText(activity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
		if (handler != null) {
			handler.obtainMessage(PAY_RESULT, paid ? 1 : 0, 0, order).sendToTarget();
		}
	}
}
