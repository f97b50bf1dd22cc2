package com.obroza.seller.entity;

/**
 * One question and answer of the help list (QaActivity).
 */
public class FaqEntity {
	/**
	 * Getter-only: filled from the reply by field name, so the names are the keys.
	 */
	private String Question;
	private String Answer;

	public String getQuestion() {
		return Question;
	}

	public String getAnswer() {
		return Answer;
	}

}
