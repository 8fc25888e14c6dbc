package com.melbevel.spanish.data.model;

import com.melbevel.spanish.JSONUtil;
import com.melbevel.spanish.data.DB;
import com.melbevel.spanish.data.types.UserType;

import org.json.JSONObject;

import io.realm.RealmObject;

/**
 * A user, as the server describes it: uid and type.
 */
public class User extends RealmObject {
    private Integer uid;
    private int type;

    public Integer realmGet$uid() {
        return uid;
    }

    public UserType getType() {
        return UserType.fromInt(type);
    }

    /**
     * Stores or updates the user of a {"uid", "type"} object; null for a null object.
     * Must run inside a transaction.
     */
    public static User createFromJSON(DB db, JSONObject json) {
        if (json == null) {
            return null;
        }
        Integer uid = JSONUtil.getInt(json, "uid");
        User user = db.mRealm.where(User.class).equalTo("uid", uid).findFirst();
        if (user == null) {
            user = db.mRealm.createObject(User.class);
            user.uid = uid;
        }
        user.type = JSONUtil.getInt(json, "type");
        return user;
    }
}
