/*
 * Stand-in for Realm Java, which has no native library for the JVM: the order of a sort.
 */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
