/*
 * Keeps eight lists of time slots and a current time string in a singleton created on first use.
 * Each getter returns the live list, and callers fill and read it in place.
 */
package com.brisario.model;

import com.brisario.item.TimeInfo;

import java.util.ArrayList;

public class DateModel {

    private static DateModel instance = null;
    private ArrayList<TimeInfo> data = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> data1 = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> data2 = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> data3 = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> data4 = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> data5 = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> data6 = new ArrayList<TimeInfo>();
    private ArrayList<TimeInfo> info = new ArrayList<TimeInfo>();
    /**
     * Null until setCurrentTime is called.
     */
    private String time;

    public synchronized static DateModel getInstance() {
        if (instance == null) {
            instance = new DateModel();
        }
        return instance;
    }

    /**
     * Returns the last value passed to setCurrentTime, or null if it has never been called.
     */
    public String getCurrentTime() {
        return this.time;
    }

    public ArrayList<TimeInfo> getData() {
        return this.data;
    }

    public ArrayList<TimeInfo> getData1() {
        return this.data1;
    }

    public ArrayList<TimeInfo> getData2() {
        return this.data2;
    }

    public ArrayList<TimeInfo> getData3() {
        return this.data3;
    }

    public ArrayList<TimeInfo> getData4() {
        return this.data4;
    }

    public ArrayList<TimeInfo> getData5() {
        return this.data5;
    }

    public ArrayList<TimeInfo> getData6() {
        return this.data6;
    }

    public ArrayList<TimeInfo> getInfo() {
        return this.info;
    }

    public void setCurrentTime(String currentTime) {
        this.time = currentTime;
    }

    /**
     * Empties all eight lists but keeps the time string, so getCurrentTime still returns its last
     * value after this call.
     */
    public void clear() {
        getData().clear();
        getData1().clear();
        getData2().clear();
        getData3().clear();
        getData4().clear();
        getData5().clear();
        getData6().clear();
        getInfo().clear();
    }
}
