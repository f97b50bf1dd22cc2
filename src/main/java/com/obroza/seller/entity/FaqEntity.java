package com.obroza.seller.entity;

/**
 * One question and answer of the help list (QaActivity). FaqType is the list it belongs to
 * (the seller app asks for type 2).
 */
public class FaqEntity {
	private int FaqId;
	private int FaqType;
	private String Question;
	private String Answer;

	public FaqEntity() {
	}

	public int getFaqId() {
		return FaqId;
	}

	public void setFaqId(int faqId) {
		FaqId = faqId;
	}

	public int getFaqType() {
		return FaqType;
	}

	public void setFaqType(int faqType) {
		FaqType = faqType;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

}
