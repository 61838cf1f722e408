/*
 * Stand-in for Realm's RealmQuery (see io.realm.Realm). It filters the objects stored for one
 * class. A field name may be a dotted path through linked objects and lists, such as
 * "countries.isoCode": an object matches when any object the path reaches matches.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    /**
     * Case-sensitive, as Realm's default: keeps the objects whose string field holds value.
     */
    public RealmQuery<E> contains(String fieldName, String value) {
        List<E> matches = new ArrayList<>();
        for (E object : objects) {
            if (pathContains(object, fieldName.split("\\."), 0, value)) {
                matches.add(object);
            }
        }
        return new RealmQuery<>(matches);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    private static boolean pathContains(Object object, String[] path, int step, String value) {
        if (object instanceof List) {
            for (Object item : (List<?>) object) {
                if (pathContains(item, path, step, value)) return true;
            }
            return false;
        }
        if (step == path.length) {
            return object instanceof String && ((String) object).contains(value);
        }
        if (object == null) return false;
        return pathContains(Realm.readField(object, path[step]), path, step + 1, value);
    }
}
