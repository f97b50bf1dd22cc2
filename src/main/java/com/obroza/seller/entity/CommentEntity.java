/*
 * One comment record with its creation time, id, the commenter's nickname and the comment text.
 * The time is kept as a String and is never parsed, so any format passes through unchanged. Unset
 * fields read as null or 0.
 */
package com.obroza.seller.entity;

public class CommentEntity {
	private String CreateTime;

	private int OrderCommentId;

	private String UserNickName;

	private String Comment;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getOrderCommentId() {
		return OrderCommentId;
	}

	public void setOrderCommentId(int orderCommentId) {
		OrderCommentId = orderCommentId;
	}

	public String getUserNickName() {
		return UserNickName;
	}

	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

}
