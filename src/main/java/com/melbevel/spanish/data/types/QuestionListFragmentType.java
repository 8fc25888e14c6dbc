package com.melbevel.spanish.data.types;

/**
 * Which list screen an adapter serves.
 */
public enum QuestionListFragmentType {
    LIVE, ARCHIVED
}
