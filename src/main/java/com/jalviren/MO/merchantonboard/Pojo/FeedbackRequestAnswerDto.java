/*
 * Holds a question id and an option id as package-private long fields, both zero until assigned.
 */
package com.jalviren.MO.merchantonboard.Pojo;

public class FeedbackRequestAnswerDto {

    long optionId;
    long questionId;

}
