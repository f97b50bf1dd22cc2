/*
 * Holds one product comment together with its reply and the product it belongs to: ids and a type
 * code as int, text, nicknames, icon and picture URLs and time as String. It implements
 * Serializable, so instances can go through standard Java object serialization; the getters and
 * setters store and return values with no checks.
 */
package com.obroza.seller.entity;

import java.io.Serializable;

public class ProductCommentEntity implements Serializable {


	/**
	 * Fixed version number for Java serialization; changing it, or changing field types
	 * incompatibly, makes previously serialized comments fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1782277978539043498L;


	/**
	 * Every field is an int or String, both serializable; adding a field of a non-serializable
	 * type would make serialization throw NotSerializableException.
	 */
	private  int CommentId;


    private String Content;


    private String PosterNick;


    private String UserIconUrl;


    private String ReplierNick;


    private int CommentType;


    /**
     * Time is kept as text exactly as given; nothing here parses it.
     */
    private String CommentTime;


    private String ReplyContent;


    private int ProductId;


    private String ProductPicUrl;


    private String ProductName;


    public int getCommentId() {
        return CommentId;
    }


    public void setCommentId(int commentId) {
        CommentId = commentId;
    }


    public String getContent() {
        return Content;
    }


    public void setContent(String content) {
        Content = content;
    }


    public String getPosterNick() {
        return PosterNick;
    }


    public void setPosterNick(String posterNick) {
        PosterNick = posterNick;
    }


    public String getUserIconUrl() {
        return UserIconUrl;
    }


    public void setUserIconUrl(String userIconUrl) {
        UserIconUrl = userIconUrl;
    }


    public String getReplierNick() {
        return ReplierNick;
    }


    public void setReplierNick(String replierNick) {
        ReplierNick = replierNick;
    }


    public int getCommentType() {
        return CommentType;
    }


    public void setCommentType(int commentType) {
        CommentType = commentType;
    }


    public String getCommentTime() {
        return CommentTime;
    }


    public void setCommentTime(String commentTime) {
        CommentTime = commentTime;
    }


    public String getReplyContent() {
        return ReplyContent;
    }


    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }


    public int getProductId() {
        return ProductId;
    }


    public void setProductId(int productId) {
        ProductId = productId;
    }


    public String getProductPicUrl() {
        return ProductPicUrl;
    }


    public void setProductPicUrl(String productPicUrl) {
        ProductPicUrl = productPicUrl;
    }


    public String getProductName() {
        return ProductName;
    }


    public void setProductName(String productName) {
        ProductName = productName;
    }


}
