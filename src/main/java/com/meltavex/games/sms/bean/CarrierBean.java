/*
 * Empty serializable type; it declares no fields or methods.
 */
package com.meltavex.games.sms.bean;

import java.io.Serializable;

public class CarrierBean implements Serializable {
}
