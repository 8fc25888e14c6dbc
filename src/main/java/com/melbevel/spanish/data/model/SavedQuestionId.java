package com.melbevel.spanish.data.model;

import com.melbevel.spanish.JSONUtil;
import com.melbevel.spanish.data.DB;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import io.realm.RealmObject;

/**
 * The id of a question the current user saved, with the date it was saved.
 */
public class SavedQuestionId extends RealmObject {
    private Integer qid;
    private java.util.Date updated_at;

    /**
     * Stores each {"qid", "updated_at"} of the array, updating rows already stored, and keeps the
     * newest date in MiscShared. A null array changes nothing.
     */
    public static void updateOrCreate(DB db, JSONArray array) {
        if (array == null) {
            return;
        }
        db.beginTransaction();
        DateTime maxDate = db.miscShared.maxUpdateDateSavedQuestionId();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = JSONUtil.getObject(array, i);
            if (json == null) {
                continue;
            }
            int qid = JSONUtil.getInt(json, "qid");
            SavedQuestionId saved = db.mRealm.where(SavedQuestionId.class).equalTo("qid", qid).findFirst();
            if (saved == null) {
                saved = db.mRealm.createObject(SavedQuestionId.class);
                saved.qid = qid;
            }
            DateTime date = db.getDateTimeInServerFormat(JSONUtil.getString(json, "updated_at"));
            saved.updated_at = date == null ? null : date.toDate();
            if (date != null && (maxDate == null || date.isAfter(maxDate))) {
                maxDate = date;
            }
        }
        db.miscShared.setMaxUpdateDateSavedQuestionIds(maxDate);
        db.commitTransaction();
    }
}
