/*
 * Stand-in for Realm's RealmResults (see io.realm.Realm): the stored objects a query found, in
 * store order. Unlike Realm's, it is a snapshot taken when the query ran, and it can't be changed.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
