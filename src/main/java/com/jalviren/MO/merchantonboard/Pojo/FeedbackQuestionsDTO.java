/*
 * Pairs one Question with its list of Option entries; both are held by reference, exposed through
 * getters and setters, and printed by toString.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.util.List;

public class FeedbackQuestionsDTO {

    private Question question;
    /**
     * Starts null, so callers must check it before iterating unless setOtions has been called.
     */
    private List<Option> otions = null;

    public List<Option> getOtions() {
        return otions;
    }

    public Question getQuestion() {
        return question;
    }

    public void setOtions(List<Option> otions) {
        this.otions = otions;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    @Override
    public String toString() {
        return "FeedbackQuestionsDTO{" +
                "question=" + question +
                ", otions=" + otions +
                '}';
    }
}
