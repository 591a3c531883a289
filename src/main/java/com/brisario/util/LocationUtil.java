/*
 * Builds random strings and a kilometre distance label from the stored device position to a given
 * point, using the Baidu map SDK.
 */
package com.brisario.util;

import com.brisario.BrisarioApplication;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.Random;

public class LocationUtil {
	public static char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
	  public static char[] nums = "0123456789".toCharArray();
	  
	  /**
	   * Each char is drawn independently from the 62-character chars table; len 0 gives "" and a
	   * negative len throws NegativeArraySizeException.
	   */
	  public static String randstr(int len)
	  {
	    char[] res = new char[len];
	    Random rand = new Random();
	    for(int i = 0; i < len; i++)
	      res[i] = chars[rand.nextInt(chars.length)];
	    return new String(res);
	  }
	  public static String returnRangeValue(double latitude,double longitude){
		  // 起点：当前定位的经纬度
		  LatLng pt_start = new LatLng(BrisarioApplication.latitude,
				  BrisarioApplication.longitude);
		  // 终点：传入的经纬度
		  LatLng pt_end = new LatLng(latitude,longitude);
		  // 用converter把普通经纬度转换为百度经纬度
		  CoordinateConverter converter = new CoordinateConverter();
		  // Only the start point is converted from COMMON coordinates; pt_end goes to getDistance
		  // as passed in.
		  converter.from(CoordinateConverter.CoordType.COMMON);
		  converter.coord(pt_start);
		  LatLng desLatLng = converter.convert();
		  double latitude1 = desLatLng.latitude;
		  double longitude1 = desLatLng.longitude;
		  // 计算球面两点间的距离（公里）
		  double distance = DistanceUtil.getDistance(desLatLng, pt_end) / 1000;
		// 规定小数点后的数字格式
	    	DecimalFormat fnum = new DecimalFormat("##0.00");
	    	// getDistance returns metres, divided by 1000 for km; "##0.00" keeps two decimals and
	    	// a leading zero, so 500 m gives "0.50".
	    	String dd = fnum.format(distance);
		  return dd;
		  
	  }
		
}
