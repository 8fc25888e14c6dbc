/*
 * Declares a callback reporting success, a not-signed-in flag, an error text and a JSON result.
 */
package com.melbevel.spanish.data;

import org.json.JSONObject;

public interface SocialHandlingCompletionHandler {
    void handle(boolean success, boolean notSignedIn, String error, JSONObject json);

}
