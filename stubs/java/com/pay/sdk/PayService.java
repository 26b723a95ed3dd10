// Stand-in for the payment services (Alipay, WeChat Pay, UnionPay): no gateway is reached, so a payment answers unpaid unless a test called answerPaid(); it records the last payment handed over.
package com.pay.sdk;

public class PayService {
	public static String lastWay, lastOrderNo, lastRequest;
	private static boolean paid;

	public static void answerPaid() {
		paid = true;
	}

	/** Hands a prepared payment to the service; true when it was paid. */
	public static boolean pay(String way, String orderNo, String request) {
		lastWay = way;
		lastOrderNo = orderNo;
		lastRequest = request;
		boolean answer = paid;
		paid = false;
		return answer;
	}
}
