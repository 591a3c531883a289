/*
 * Stand-in for the Alipay SDK (billing; not served). There is no Alipay here, so pay() answers
 * unpaid: the user cancelled (6001). Only a test's own call setPaid(true) makes it answer paid:
 * then, as the gateway notifies the shop's server, it posts out_trade_no, total_fee and
 * trade_status=TRADE_SUCCESS to the order's notify_url, and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static final Pattern PAIR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** orderInfo has the form k1="v1"&k2="v2"&… */
	public String pay(String orderInfo) {
		if (!paid)
			return "resultStatus={6001};memo={用户中途取消};result={}";
		Map<String, String> order = new HashMap<String, String>();
		Matcher m = PAIR.matcher(orderInfo);
		while (m.find())
			order.put(m.group(1), m.group(2));
		String body = "out_trade_no=" + order.get("out_trade_no") + "&total_fee=" + order.get("total_fee")
				+ "&trade_status=TRADE_SUCCESS";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
