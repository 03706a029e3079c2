/*
 * Stand-in for the maker's SDK: the billing channel config (billing is not rebuilt here, so nothing
 * is ever paid); it keeps the store channel it is given.
 */
package com.brilano.paymentsmall;

public class ZenPaymentChannelManagerConfig {
	public String channel;
}
