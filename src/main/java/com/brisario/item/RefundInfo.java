/*
 * Holds one refund entry as a status and a name.
 */
package com.brisario.item;

public class RefundInfo {

    public String status;
    public String name;
}
