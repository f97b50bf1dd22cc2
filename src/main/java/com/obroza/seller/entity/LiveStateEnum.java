/*
 * Int constants, not a Java enum: ON is 1, OFF 2.
 */
package com.obroza.seller.entity;

public class LiveStateEnum {

    public  static final  int ON =1;

    public  static final  int OFF =2;
}
