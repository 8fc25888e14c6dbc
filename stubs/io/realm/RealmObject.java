/*
 * Stand-in for Realm Java, which has no native library for the JVM: the base of every stored row.
 */
package io.realm;

public abstract class RealmObject {
    Realm realm;
    boolean deleted;

    /**
     * False once the row has been deleted.
     */
    public final boolean isValid() {
        return !deleted;
    }

    /**
     * Must run inside a write transaction.
     */
    public final void deleteFromRealm() {
        realm.checkInTransaction();
        realm.tableOf(getClass()).remove(this);
        deleted = true;
    }
}
