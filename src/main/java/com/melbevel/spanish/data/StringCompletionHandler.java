/*
 * Declares a callback receiving a success flag and a string result.
 */
package com.melbevel.spanish.data;

public interface StringCompletionHandler {
    void handle(boolean success, String aString);
}
