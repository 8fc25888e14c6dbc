package com.melbevel.spanish.data.model;

/**
 * What Question.createFromJSON stored: the question, and whether it was new.
 */
public class QuestionResultCreate {
    public Question question;
    public boolean isNew;
}
