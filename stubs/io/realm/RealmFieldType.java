/*
 * Stand-in for Realm's RealmFieldType (see io.realm.Realm), with the one type the generated proxy
 * names.
 */
package io.realm;

public enum RealmFieldType {
    STRING
}
