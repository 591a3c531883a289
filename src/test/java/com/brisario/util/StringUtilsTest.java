/*
 * Checks StringUtils conversions: micro-degree coordinates written in Java's scientific notation
 * come out as plain integers, prices get exactly two decimals, and comma lists split into entries.
 */
package com.brisario.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void microDegreesArePlainIntegers() {
		// Protocol passes String.valueOf(degrees * 1000000), which Java writes as "4.0007148E7".
		assertEquals("40007148", StringUtils.convertStrToPoint8(String.valueOf(40.007148 * 1000000)));
		// The longitude yields nine digits, 116012681, where the latitude above yields eight.
		assertEquals("116012681", StringUtils.convertStrToPoint9(String.valueOf(116.012681 * 1000000)));
	}

	@Test
	public void pricesHaveTwoDecimals() {
		assertEquals("0.00", StringUtils.convertStrToPoint2("0"));
		assertEquals("128.00", StringUtils.convertStrToPoint2("128"));
		assertEquals("128.50", StringUtils.convertStrToPoint2("128.5"));
		// 80.0 + "" is "80.0", so a double's own text is also padded to two places.
		assertEquals("80.00", StringUtils.convertStrToPoint2(80.0 + ""));
	}

	@Test
	public void commaListsSplitAndEmptyGivesOneEntry() {
		// The trailing comma adds no empty last entry.
		assertArrayEquals(new String[] { "u1", "u2" }, StringUtils.convertStrToArray("u1,u2,"));
		// An empty input gives an array of length 1, not 0, so callers must not count entries by
		// length alone.
		assertArrayEquals(new String[] { "" }, StringUtils.convertStrToArray(""));
	}
}
