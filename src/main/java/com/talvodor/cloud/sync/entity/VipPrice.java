/*
 * Holds one price row as a serializable bean: an id, a number and six int prices in two sets of
 * three (mon12, mon6 and mon3, then dis12, dis6 and dis3), each read and written by a plain
 * accessor.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class VipPrice implements Serializable {
    private int id;
    private int number;
    /**
     * Prices are ints with no unit conversion or check here, so nothing stops a dis price from
     * exceeding the matching mon price or from being negative.
     */
    private int mon12Price;
    private int mon6Price;
    private int mon3Price;
    private int dis12Price;
    private int dis6Price;
    /**
     * All fields default to 0, so a freshly built instance reads as a zero price for every entry
     * until its setters are called.
     */
    private int dis3Price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getMon12Price() {
        return mon12Price;
    }

    public void setMon12Price(int mon12Price) {
        this.mon12Price = mon12Price;
    }

    public int getMon6Price() {
        return mon6Price;
    }

    public void setMon6Price(int mon6Price) {
        this.mon6Price = mon6Price;
    }

    public int getMon3Price() {
        return mon3Price;
    }

    public void setMon3Price(int mon3Price) {
        this.mon3Price = mon3Price;
    }

    public int getDis12Price() {
        return dis12Price;
    }

    public void setDis12Price(int dis12Price) {
        this.dis12Price = dis12Price;
    }

    public int getDis6Price() {
        return dis6Price;
    }

    public void setDis6Price(int dis6Price) {
        this.dis6Price = dis6Price;
    }

    public int getDis3Price() {
        return dis3Price;
    }

    public void setDis3Price(int dis3Price) {
        this.dis3Price = dis3Price;
    }
}
