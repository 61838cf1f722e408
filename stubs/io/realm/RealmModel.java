/*
 * Stand-in for Realm's RealmModel (see io.realm.Realm): marks a class that Realm can store.
 */
package io.realm;

public interface RealmModel {
}
