/*
 * Stand-in for Realm's RealmList (see io.realm.Realm): a plain list, filled by Gson from JSON and
 * copied element by element when it enters or leaves the store.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
