/*
 * payStatus is static, shared by every instance, and starts at -1.
 */
package com.meltavex.games.sms.bean;

import java.io.Serializable;

public class AlipayInfoBean implements Serializable {

	public static int payStatus = -1;
}
