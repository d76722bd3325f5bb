package com.alipay;

/**
 * Stand-in for the payment SDK, which is not rebuilt here. It answers unpaid; only a test's own
 * call to setPaid makes it answer paid.
 */
public class PayService {
	private static boolean paid = false;

	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/**
	 * True when the order was paid.
	 */
	public static boolean pay(String subject, String body, String price) {
		return paid;
	}
}
