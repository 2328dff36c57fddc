/* Stand-in for the payment SDK's payment callback (com.bodong.dpaysdk), see a_2. */
package com.bodong.dpaysdk.g;

import com.bodong.dpaysdk.c_2;

public abstract class c {
	public abstract void a(c_2 result);
}
