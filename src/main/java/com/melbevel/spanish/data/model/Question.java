package com.melbevel.spanish.data.model;

import com.melbevel.spanish.JSONUtil;
import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.types.QuestionListType;

import org.joda.time.DateTime;
import org.json.JSONObject;

import java.util.Date;

import io.realm.RealmObject;

/**
 * A question of a list (list_type holds QuestionListType.value), or a notification about one.
 */
public class Question extends RealmObject {
    private Integer id;
    private String title;
    private String detail;
    private Integer cid;
    private Integer list_type;
    private Date updated_at;
    private Date refreshed_at;
    private Integer total_saved;
    private Boolean previously_answered;
    private Boolean is_notification;
    private Boolean unread;
    private User locked_by;

    public Integer realmGet$id() {
        return id;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$detail() {
        return detail;
    }

    public Integer realmGet$total_saved() {
        return total_saved;
    }

    public Boolean realmGet$previously_answered() {
        return previously_answered;
    }

    public User realmGet$locked_by() {
        return locked_by;
    }

    public void realmSet$list_type(Integer list_type) {
        this.list_type = list_type;
    }

    public DateTime getUpdatedAt() {
        return updated_at == null ? null : new DateTime(updated_at);
    }

    public DateTime getRefreshedAt() {
        return refreshed_at == null ? null : new DateTime(refreshed_at);
    }

    public boolean isItNotification() {
        return is_notification != null && is_notification;
    }

    /**
     * Stores the question of a server object, with its category and the user who locked it. Must
     * run inside a transaction.
     *
     * @param listTypeOrNull  the list to put it in; null takes "list_type" from the object
     * @param updateIfExists  whether a question already stored takes the new values
     * @param markAsRead      whether it is stored as read, whatever the object says
     * @return null when the object has no id
     */
    public static QuestionResultCreate createFromJSON(DB db, JSONObject json, QuestionListType listTypeOrNull,
                                                      boolean updateIfExists, boolean markAsRead) {
        Integer id = JSONUtil.getInt(json, "id");
        if (id == 0) {
            return null;
        }
        QuestionResultCreate result = new QuestionResultCreate();
        Question question = db.mRealm.where(Question.class).equalTo("id", id).findFirst();
        result.isNew = question == null;
        if (question == null) {
            question = db.mRealm.createObject(Question.class);
            question.id = id;
        } else if (!updateIfExists) {
            result.question = question;
            return result;
        }
        question.title = JSONUtil.getString(json, "title");
        question.detail = JSONUtil.getString(json, "detail");
        Category category = Category.createFromJSON(db, JSONUtil.getObject(json, "category"));
        question.cid = category == null ? null : category.realmGet$cid();
        question.list_type = listTypeOrNull != null ? listTypeOrNull.value : JSONUtil.getInt(json, "list_type");
        question.updated_at = toDate(db, JSONUtil.getString(json, "updated_at"));
        question.refreshed_at = toDate(db, JSONUtil.getString(json, "refreshed_at"));
        question.total_saved = JSONUtil.getInt(json, "total_saved");
        question.previously_answered = JSONUtil.getBoolean(json, "previously_answered", false);
        question.is_notification = JSONUtil.getBoolean(json, "is_notification", false);
        question.unread = !markAsRead && JSONUtil.getBoolean(json, "unread", false);
        question.locked_by = User.createFromJSON(db, JSONUtil.getObject(json, "locked_by"));
        result.question = question;
        return result;
    }

    private static Date toDate(DB db, String text) {
        DateTime date = db.getDateTimeInServerFormat(text);
        return date == null ? null : date.toDate();
    }
}
