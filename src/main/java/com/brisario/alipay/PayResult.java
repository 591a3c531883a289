/*
 * Parses a raw payment reply made of key={value} pairs separated by semicolons, keeping only
 * resultStatus and result. Other keys are skipped. Either field stays null when it is missing or
 * the input is null.
 */
package com.brisario.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay answer: resultStatus={9000};memo={…};result={…}
 */
public class PayResult {

	/**
	 * A value ends at the first } that is followed by ;key={ or the end of input, so braces inside
	 * a value survive.
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
