/* Stand-in for the payment SDK's payment result (com.bodong.dpaysdk), see a_2. */
package com.bodong.dpaysdk;

public class c_2 {
	/** Result code, 0 when paid. */
	public int w;
	/** Message. */
	public String x;
}
