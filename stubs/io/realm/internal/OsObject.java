/*
 * Stand-in for Realm's OsObject (see io.realm.Realm): adds rows to a Table.
 */
package io.realm.internal;

public class OsObject {

    public static long createRow(Table table) {
        return table.addEmptyRow();
    }
}
