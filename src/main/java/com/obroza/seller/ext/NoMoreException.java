/*
 * Checked exception type that adds no state or behavior beyond Exception.
 */
package com.obroza.seller.ext;

public class NoMoreException extends Exception {

	private static final long serialVersionUID = 1L;

}
