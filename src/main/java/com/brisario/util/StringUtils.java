package com.brisario.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

	/** "u1,u2," gives {"u1","u2"}; "" gives {""}. */
	public static String[] convertStrToArray(String str) {
		return str.split(",");
	}

	/** A price with two decimals: "128" gives "128.00". */
	public static String convertStrToPoint2(String str) {
		try {
			return new BigDecimal(str.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return str;
		}
	}

	/** Micro-degrees of a latitude as a plain integer: "4.0007148E7" gives "40007148". */
	public static String convertStrToPoint8(String str) {
		return toPlainInteger(str);
	}

	/** Micro-degrees of a longitude as a plain integer: "1.16012681E8" gives "116012681". */
	public static String convertStrToPoint9(String str) {
		return toPlainInteger(str);
	}

	private static String toPlainInteger(String str) {
		return new BigDecimal(str).setScale(0, RoundingMode.DOWN).toPlainString();
	}
}
