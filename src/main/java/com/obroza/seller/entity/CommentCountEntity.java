/*
 * Holds a comment total and an int LastTimeStamp, each with a plain getter and setter and each 0
 * until set.
 */
package com.obroza.seller.entity;

public class CommentCountEntity {
	private int CommentCount;

	/**
	 * A Java int is 32 bits, so values outside that range cannot be stored here.
	 */
	private int LastTimeStamp;

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getLastTimeStamp() {
		return LastTimeStamp;
	}

	public void setLastTimeStamp(int lastTimeStamp) {
		LastTimeStamp = lastTimeStamp;
	}
}
