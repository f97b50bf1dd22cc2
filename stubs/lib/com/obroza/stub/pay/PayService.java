/*
 * Stand-in for the payment service that PayActivity hands an order to. The real one is a billing
 * service this app cannot reach, and nothing here can take a payment: every order answers unpaid,
 * unless a test has called setPaidForTest(true), which is the only way to get "paid".
 */
package com.obroza.stub.pay;

public class PayService {

	private static volatile boolean sPaidForTest = false;

	/** For tests only: makes later pay calls answer paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/**
	 * Asks for the order to be paid; answers whether it is paid. Always false unless a test has
	 * set it otherwise.
	 */
	public static boolean pay(String orderSn) {
		return sPaidForTest;
	}
}
