/*
 * Holds one time slot; focus starts at -1, unlike the 0 or 1 it can hold, so a slot that was never
 * set can be told apart.
 */
package com.brisario.item;

public class TimeInfo {

    public int type;
    public String text;
    public int focus = -1; //0代表可用，1代表不可用
    public String time;
}
