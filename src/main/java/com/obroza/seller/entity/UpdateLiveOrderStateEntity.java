/*
 * Five int constants numbered 1 to 5, one per order action, each value distinct.
 */
package com.obroza.seller.entity;

public class UpdateLiveOrderStateEntity {

    public final static int CancelOrder = 1;
    public final static int ConfirmOrder = 2;
    public final static int UnFillingOrder = 3;
    public final static int FillingOrder = 4;
    public final static int CancelFillingOrder = 5;
}
