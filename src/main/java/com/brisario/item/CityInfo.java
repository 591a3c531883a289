/*
 * Holds one city with its province id and status as Strings.
 */
package com.brisario.item;

public class CityInfo {

    public String cityId;

    public String cityName;

    public String provinceId;

    public String status;

}
