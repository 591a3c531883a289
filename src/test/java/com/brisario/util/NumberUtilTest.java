/*
 * Pins the default time zone to Asia/Shanghai around each test so that the expected date text
 * matches Beijing time, then checks dates formatted from Unix seconds, a day parsed back to its
 * midnight, and the mobile-number check.
 */
package com.brisario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NumberUtilTest {

	/** 2023-11-15 06:13:20 in Beijing, in Unix seconds. */
	private static final long TIME = 1700000000L;

	private TimeZone saved;

	@Before
	public void setUp() {
		// The zone is saved first because TimeZone.setDefault changes it for the whole JVM, and
		// the change would otherwise leak into later tests.
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void datesAreFormattedFromSeconds() {
		assertEquals("2023-11-15", NumberUtil.getNormalTime(TIME));
		assertEquals("2023-11-15 06:13", NumberUtil.getNormalTime2(TIME));
		// These methods take an int of seconds, and 1700000000 still fits below Integer.MAX_VALUE,
		// 2147483647.
		assertEquals("11-15", NumberUtil.StrToOrderDate((int) TIME));
		assertEquals("周三", NumberUtil.millsecondToWeek((int) TIME));
		// Adding 86400 seconds moves one day on, from Wednesday to Thursday.
		assertEquals("周四", NumberUtil.millsecondToWeek((int) TIME + 24 * 60 * 60));
	}

	@Test
	public void birthdayTextParsesToItsDay() {
		// TIME minus 6 h 13 min 20 s (22400 s) is 1699977600, which is Beijing midnight on
		// 2023-11-15.
		assertEquals(TIME - 6 * 3600 - 13 * 60 - 20, NumberUtil.StrToDate("2023-11-15").getTime() / 1000);
	}

	@Test
	public void mobileNumbersAreElevenDigitsFromOneThreeToNine() {
		assertTrue(NumberUtil.isMobileNO("13812345678"));
		assertTrue(NumberUtil.isMobileNO("19912345678"));
		// A ten-digit number, a second digit of 2, a leading 2 and a trailing letter must each be
		// rejected.
		assertFalse(NumberUtil.isMobileNO("1381234567"));
		assertFalse(NumberUtil.isMobileNO("12812345678"));
		assertFalse(NumberUtil.isMobileNO("23812345678"));
		assertFalse(NumberUtil.isMobileNO("1381234567a"));
	}
}
