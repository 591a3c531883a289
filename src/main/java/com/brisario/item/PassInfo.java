/*
 * Holds one pass card with its number, level, status and validity times.
 */
package com.brisario.item;

public class PassInfo {

    public String cardNumber;
    public String level;
    public String status;
    public String begin_time;
    public String end_time;
}
