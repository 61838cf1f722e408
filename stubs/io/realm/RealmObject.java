/*
 * Stand-in for Realm's RealmObject (see io.realm.Realm). The stand-in keeps plain objects, which
 * are always valid; a generated proxy is valid while it has a row in an open Realm.
 */
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
            return state != null && state.getRow$realm() != null && !state.getRealm$realm().isClosed();
        }
        return object != null;
    }
}
