/*
 * Wraps a single int total, zero until set, with a getter and setter.
 */
package com.obroza.seller.entity;

public class UnRepliedCommentCountEntity {
    private int TotalCount;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
