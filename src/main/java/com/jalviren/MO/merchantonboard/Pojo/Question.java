/*
 * Pairs a question's text with a boxed Short id, which stays null until set rather than defaulting
 * to zero.
 */
package com.jalviren.MO.merchantonboard.Pojo;

public class Question {

    private Short questionId;
    private String question;


    public String getQuestion() {
        return question;
    }

    public Short getQuestionId() {
        return questionId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(Short questionId) {
        this.questionId = questionId;
    }

}
