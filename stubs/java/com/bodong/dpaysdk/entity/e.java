/* Stand-in for the payment SDK's order (com.bodong.dpaysdk), see a_2. */
package com.bodong.dpaysdk.entity;

public class e {
	/** Product id. */
	public int a;
	/** Count. */
	public int b;
}
