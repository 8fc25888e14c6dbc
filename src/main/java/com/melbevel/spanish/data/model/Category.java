package com.melbevel.spanish.data.model;

import com.melbevel.spanish.JSONUtil;
import com.melbevel.spanish.data.DB;

import org.json.JSONObject;

import io.realm.RealmObject;

/**
 * A question category, as the server lists it in each question.
 */
public class Category extends RealmObject {
    private Integer cid;
    private String name;

    public Integer realmGet$cid() {
        return cid;
    }

    public String realmGet$name() {
        return name;
    }

    /**
     * Null for a null id or an unknown one.
     */
    public static Category findById(DB db, Integer cid) {
        if (cid == null) {
            return null;
        }
        return db.mRealm.where(Category.class).equalTo("cid", cid).findFirst();
    }

    /**
     * Stores or updates the category of a {"cid", "name"} object; null for a null object. Must run
     * inside a transaction.
     */
    static Category createFromJSON(DB db, JSONObject json) {
        if (json == null) {
            return null;
        }
        int cid = JSONUtil.getInt(json, "cid");
        Category category = findById(db, cid);
        if (category == null) {
            category = db.mRealm.createObject(Category.class);
            category.cid = cid;
        }
        category.name = JSONUtil.getString(json, "name");
        return category;
    }
}
