// Stand-in for the Baidu Map search SDK: a city where a keyword was found.
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
