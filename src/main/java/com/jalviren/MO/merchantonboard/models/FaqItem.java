/*
 * Plain holder of one question and its answer under an id, with public, mutable fields and no
 * checks on any of them.
 */
package com.jalviren.MO.merchantonboard.models;

public class FaqItem {
    public String id;
    public String question;
    public String answer;

    public FaqItem(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }
}
