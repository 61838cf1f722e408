/*
 * Stand-in for Realm's RealmSchema (see io.realm.Realm). Only the generated proxies ask it for
 * column details; the stand-in keeps plain objects, which have no columns.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

public class RealmSchema {

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The Realm stand-in keeps plain objects, with no columns");
    }
}
