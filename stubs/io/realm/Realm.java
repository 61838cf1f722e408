/*
 * Stand-in for Realm's Android library (io.realm), whose native core doesn't load on this JVM.
 * It keeps the stored objects in memory: one store per Realm file path for the whole process,
 * shared by all threads. Objects are copied deeply on the way in and out, so a caller's later
 * change doesn't reach the store, and a class that the configured modules don't name is refused,
 * as Realm does. Linked objects are kept inside the object that holds them, not in tables of their
 * own. Writes need a transaction, which a cancel undoes; one thread writes at a time.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All instances share the static stores map, locked by synchronizing on it, and the static
 * writeLock, so only one thread at a time holds a transaction; beforeTransaction keeps the
 * snapshot that cancelTransaction puts back.
 */
public class Realm extends BaseRealm {
    private static final Map<String, Map<Class<?>, List<RealmModel>>> stores = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static RealmConfiguration defaultConfiguration;
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private Map<Class<?>, List<RealmModel>> beforeTransaction;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Makes a new Realm on every call, where Realm hands back a reference-counted instance cached
     * per thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    /**
     * The results hold the stored objects themselves, not managed proxies, so setting their fields
     * needs no transaction, unlike Realm, and cancelTransaction doesn't undo such a change.
     */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        checkSchema(clazz);
        synchronized (stores) {
            List<E> objects = new ArrayList<>();
            for (RealmModel object : stored(clazz)) {
                objects.add(clazz.cast(object));
            }
            return new RealmQuery<>(objects);
        }
    }

    /**
     * Keeps the store's lists as they stand, so that cancelTransaction can put them back.
     */
    public void beginTransaction() {
        checkIfValid();
        writeLock.lock();
        synchronized (stores) {
            beforeTransaction = new HashMap<>();
            Map<Class<?>, List<RealmModel>> store = stores.get(getPath());
            if (store != null) {
                for (Map.Entry<Class<?>, List<RealmModel>> entry : store.entrySet()) {
                    beforeTransaction.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        beforeTransaction = null;
        writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (stores) {
            stores.put(getPath(), beforeTransaction);
        }
        beforeTransaction = null;
        writeLock.unlock();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return writeLock.isHeldByCurrentThread();
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        checkSchema(clazz);
        synchronized (stores) {
            stored(clazz).clear();
        }
    }

    /**
     * Returns the stored copy itself, a plain object rather than Realm's managed proxy.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        E copy = deepCopy(object);
        synchronized (stores) {
            stored(copy.getClass()).add(copy);
        }
        return copy;
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealm(object));
        }
        return copies;
    }

    /**
     * Copies any object of an allowed class, where Realm throws for one that isn't managed and
     * valid.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkIfValid();
        return deepCopy(object);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /**
     * Only the generated proxies call this; the stand-in keeps plain objects and makes none.
     */
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException("The Realm stand-in keeps plain objects and makes no proxies");
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        checkSchema(clazz);
        Table table = tables.get(clazz);
        if (table == null) {
            table = new Table(clazz.getSimpleName());
            tables.put(clazz, table);
        }
        return table;
    }

    RealmSchema getSchema() {
        return new RealmSchema();
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkSchema(Class<?> clazz) {
        if (!configuration.allows(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    private List<RealmModel> stored(Class<?> clazz) {
        Map<Class<?>, List<RealmModel>> store = stores.get(getPath());
        if (store == null) {
            store = new HashMap<>();
            stores.put(getPath(), store);
        }
        List<RealmModel> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    /**
     * Copies every stored field; lists and linked objects are copied in turn, other values are
     * shared, as strings and numbers can't change.
     */
    @SuppressWarnings("unchecked")
    private <E> E deepCopy(E source) {
        if (source instanceof List) {
            List<Object> list = new RealmList<>();
            for (Object item : (List<?>) source) {
                list.add(deepCopy(item));
            }
            return (E) list;
        }
        if (!(source instanceof RealmModel)) {
            return source;
        }
        Class<?> clazz = source.getClass();
        checkSchema(clazz);
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Field field : storedFields(clazz)) {
                field.set(copy, deepCopy(field.get(source)));
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't copy " + clazz.getSimpleName(), e);
        }
    }

    static Object readField(Object object, String name) {
        for (Field field : storedFields(object.getClass())) {
            if (field.getName().equals(name)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' does not exist in class " + object.getClass().getSimpleName() + ".");
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
