package com.melbevel.spanish.data.model;

import io.realm.RealmObject;

/**
 * An answer to a question, held by the answer list's cell infos.
 */
public class Answer extends RealmObject {
}
