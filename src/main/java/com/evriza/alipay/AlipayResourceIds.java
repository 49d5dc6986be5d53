/*
 * Holds a single layout resource id constant, named main, inside the nested Layout class.
 */
package com.evriza.alipay;

public final class AlipayResourceIds {

	public static final class Layout {
		public static final int main = 0x7f0b01cc;
	}

}
