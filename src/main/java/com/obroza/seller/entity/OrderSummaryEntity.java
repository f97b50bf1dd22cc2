/*
 * Carries aggregate sales figures: money totals for today, yesterday, the week and the month as
 * double, plus order counts for today, yesterday, eight numbered states and overall. Every value
 * is set and read through a plain setter and getter, with no calculation inside the class, so the
 * numbers are only as consistent as whatever fills them in.
 */
package com.obroza.seller.entity;

public class OrderSummaryEntity {
    /**
     * Amounts are double and default to 0.0, so a summary never filled in reads as zero sales
     * rather than as missing.
     */
    private double TodaySalesAmount;

    public double getTodaySalesAmount() {
        return TodaySalesAmount;
    }

    /**
     * Setters accept negative values as well; there is no check on sign or range.
     */
    public void setTodaySalesAmount(double todaySalesAmount) {
        TodaySalesAmount = todaySalesAmount;
    }

    public double getYesterdaySalesAmount() {
        return YesterdaySalesAmount;
    }

    public void setYesterdaySalesAmount(double yesterdaySalesAmount) {
        YesterdaySalesAmount = yesterdaySalesAmount;
    }

    public double getWeekSalesAmount() {
        return WeekSalesAmount;
    }

    public void setWeekSalesAmount(double weekSalesAmount) {
        WeekSalesAmount = weekSalesAmount;
    }

    public double getMonthSalesAmount() {
        return MonthSalesAmount;
    }

    public void setMonthSalesAmount(double monthSalesAmount) {
        MonthSalesAmount = monthSalesAmount;
    }

    public int getTodayOrderCount() {
        return TodayOrderCount;
    }

    public void setTodayOrderCount(int todayOrderCount) {
        TodayOrderCount = todayOrderCount;
    }

    public int getYesterdayOrderCount() {
        return YesterdayOrderCount;
    }

    public void setYesterdayOrderCount(int yesterdayOrderCount) {
        YesterdayOrderCount = yesterdayOrderCount;
    }

    /**
     * The eight OrderCountForStateN pairs are numbered 1 to 8 only by name; the class itself holds
     * no table linking N to any other status field.
     */
    public int getOrderCountForState1() {
        return OrderCountForState1;
    }

    public void setOrderCountForState1(int orderCountForState1) {
        OrderCountForState1 = orderCountForState1;
    }

    public int getOrderCountForState2() {
        return OrderCountForState2;
    }

    public void setOrderCountForState2(int orderCountForState2) {
        OrderCountForState2 = orderCountForState2;
    }

    public int getOrderCountForState3() {
        return OrderCountForState3;
    }

    public void setOrderCountForState3(int orderCountForState3) {
        OrderCountForState3 = orderCountForState3;
    }

    public int getOrderCountForState4() {
        return OrderCountForState4;
    }

    public void setOrderCountForState4(int orderCountForState4) {
        OrderCountForState4 = orderCountForState4;
    }

    public int getOrderCountForState5() {
        return OrderCountForState5;
    }

    public void setOrderCountForState5(int orderCountForState5) {
        OrderCountForState5 = orderCountForState5;
    }

    public int getOrderCountForState6() {
        return OrderCountForState6;
    }

    public void setOrderCountForState6(int orderCountForState6) {
        OrderCountForState6 = orderCountForState6;
    }

    public int getOrderCountForState7() {
        return OrderCountForState7;
    }

    public void setOrderCountForState7(int orderCountForState7) {
        OrderCountForState7 = orderCountForState7;
    }

    public int getOrderCountForState8() {
        return OrderCountForState8;
    }

    public void setOrderCountForState8(int orderCountForState8) {
        OrderCountForState8 = orderCountForState8;
    }

    /**
     * OrderCount is its own field; it is not derived from the per-state counts or from
     * TodayOrderCount, so it need not equal their sum.
     */
    public int getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

    /**
     * Fields for all but the first amount sit at the end of the class; the getters above use them
     * regardless of declaration order.
     */
    private double YesterdaySalesAmount;
    private  double WeekSalesAmount;
    private  double MonthSalesAmount;
    private int TodayOrderCount;
    private int YesterdayOrderCount;
    private int OrderCountForState1;
    private int OrderCountForState2;
    private int OrderCountForState3;
    private int OrderCountForState4;
    private int OrderCountForState5;
    private int OrderCountForState6;
    private int OrderCountForState7;
    private int OrderCountForState8;
    private int OrderCount;
}
