/*
 * Maps the DataPackage model's four string fields (volume, validity, cost and ussd) onto columns
 * of a Realm table, and moves data between unmanaged objects, JSON, and stored rows.
 * DataPackageColumnInfo resolves each field name to a column index once per schema. The proxy's
 * getters and setters then read and write the row at that index through a ProxyState, which
 * realm$injectObjectContext fills from the current object context. Static helpers copy an object
 * into the Realm (copyOrUpdate, copy), write rows through native table calls (insert,
 * insertOrUpdate), or build an unmanaged snapshot (createDetachedCopy), and each records its
 * results in a cache keyed by source object.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cytemex.simtk.db.DataPackage;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPackageRealmProxy extends com.cytemex.simtk.db.DataPackage
    implements RealmObjectProxy, DataPackageRealmProxyInterface {

    /**
     * Holds the column index of each of the four fields in the DataPackage table; super(4) sizes
     * the base for exactly four columns, so adding a field means changing this count, the schema
     * builder and the field list together.
     */
    static final class DataPackageColumnInfo extends ColumnInfo {
        long volumeIndex;
        long validityIndex;
        long costIndex;
        long ussdIndex;

        /**
         * Resolves each field's column index by name from the "DataPackage" object schema; a name
         * here that differs from the schema builder's names would not find its column.
         */
        DataPackageColumnInfo(OsSchemaInfo schemaInfo) {
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("DataPackage");
            this.volumeIndex = addColumnDetails("volume", objectSchemaInfo);
            this.validityIndex = addColumnDetails("validity", objectSchemaInfo);
            this.costIndex = addColumnDetails("cost", objectSchemaInfo);
            this.ussdIndex = addColumnDetails("ussd", objectSchemaInfo);
        }

        /**
         * Copy constructor: the base constructor takes the source's shared state and the requested
         * mutability, then copy(src, this) carries over the four indices, which the base does not
         * know about.
         */
        DataPackageColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class duplicate this info with a chosen mutability while keeping the
         * subclass type and its indices.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new DataPackageColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be DataPackageColumnInfo instances; any other ColumnInfo subclass
         * fails the cast with a ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final DataPackageColumnInfo src = (DataPackageColumnInfo) rawSrc;
            final DataPackageColumnInfo dst = (DataPackageColumnInfo) rawDst;
            dst.volumeIndex = src.volumeIndex;
            dst.validityIndex = src.validityIndex;
            dst.costIndex = src.costIndex;
            dst.ussdIndex = src.ussdIndex;
        }
    }

    /**
     * Set only by realm$injectObjectContext and read by every getter and setter, so accessors must
     * not run before injection.
     */
    private DataPackageColumnInfo columnInfo;
    /**
     * Carries the owning Realm, the backing row, the default-value flag and the excluded fields;
     * it stays null until realm$injectObjectContext runs.
     */
    private ProxyState<com.cytemex.simtk.db.DataPackage> proxyState;
    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    DataPackageRealmProxy() {
        // Ends the construction phase; after this, setters leave the default-value branch and
        // write through the row with a validity check.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current object context into this proxy exactly once: a non-null proxyState means
     * it was already injected, and a later call keeps the first context instead of rebinding the
     * proxy to another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (DataPackageColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.cytemex.simtk.db.DataPackage>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$volume() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.volumeIndex);
    }

    /**
     * Uses one of two write paths. While the object is still under construction, a value is
     * dropped entirely when default values are not accepted; otherwise it is written through the
     * row's table. After construction, the Realm is checked for validity first and the row is
     * written directly. A null value clears the column in both paths, which the nullable string
     * column allows.
     */
    public void realmSet$volume(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.volumeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.volumeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.volumeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.volumeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$validity() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.validityIndex);
    }

    /**
     * Same construction-time and normal write paths as realmSet$volume, against the validity
     * column.
     */
    public void realmSet$validity(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.validityIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.validityIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.validityIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.validityIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$cost() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.costIndex);
    }

    /**
     * Same construction-time and normal write paths as realmSet$volume, against the cost column.
     */
    public void realmSet$cost(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.costIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.costIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.costIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.costIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ussd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ussdIndex);
    }

    /**
     * Same construction-time and normal write paths as realmSet$volume, against the ussd column.
     */
    public void realmSet$ussd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ussdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ussdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ussdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ussdIndex, value);
    }

    /**
     * Describes the table this proxy expects: four persisted string properties, in the same order
     * as FIELD_NAMES and the column info lookups.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DataPackage", 4, 0);
        // The three false flags mark the column as not a primary key, not indexed and not
        // required, so null is a legal value for each field.
        builder.addPersistedProperty("volume", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("validity", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cost", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ussd", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column info from a live schema; the indices come from that schema, not from the
     * expected schema above.
     */
    public static DataPackageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DataPackageColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "DataPackage";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }
    /**
     * Field names in schema order, wrapped as unmodifiable so callers cannot change the shared
     * list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(4);
        fieldNames.add("volume");
        fieldNames.add("validity");
        fieldNames.add("cost");
        fieldNames.add("ussd");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }


    @SuppressWarnings("cast")
    public static com.cytemex.simtk.db.DataPackage createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final com.cytemex.simtk.db.DataPackage obj = realm.createObjectInternal(com.cytemex.simtk.db.DataPackage.class, true, Collections.<String> emptyList());
        final DataPackageRealmProxyInterface objProxy = (DataPackageRealmProxyInterface) obj;
        if (json.has("volume")) {
            if (json.isNull("volume")) {
                objProxy.realmSet$volume(null);
            } else {
                objProxy.realmSet$volume((String) json.getString("volume"));
            }
        }
        if (json.has("validity")) {
            if (json.isNull("validity")) {
                objProxy.realmSet$validity(null);
            } else {
                objProxy.realmSet$validity((String) json.getString("validity"));
            }
        }
        if (json.has("cost")) {
            if (json.isNull("cost")) {
                objProxy.realmSet$cost(null);
            } else {
                objProxy.realmSet$cost((String) json.getString("cost"));
            }
        }
        if (json.has("ussd")) {
            if (json.isNull("ussd")) {
                objProxy.realmSet$ussd(null);
            } else {
                objProxy.realmSet$ussd((String) json.getString("ussd"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.cytemex.simtk.db.DataPackage createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        final com.cytemex.simtk.db.DataPackage obj = new com.cytemex.simtk.db.DataPackage();
        final DataPackageRealmProxyInterface objProxy = (DataPackageRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("volume")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$volume((String) reader.nextString());
                } else {
                    // A null token must still be consumed, so skipValue advances the reader past
                    // it before the field is set to null; without it, the next nextName call would
                    // land on the null value.
                    reader.skipValue();
                    objProxy.realmSet$volume(null);
                }
            } else if (name.equals("validity")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$validity((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$validity(null);
                }
            } else if (name.equals("cost")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cost((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cost(null);
                }
            } else if (name.equals("ussd")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ussd((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ussd(null);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The returned object is the managed copy from copyToRealm, not the unmanaged obj built
        // above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns an object managed by this Realm. An object already managed by a Realm at the same
     * path comes back unchanged; one from another thread's Realm is rejected; anything else is
     * looked up in the cache and copied only if it is not there yet.
     */
    public static com.cytemex.simtk.db.DataPackage copyOrUpdate(Realm realm, com.cytemex.simtk.db.DataPackage object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // The thread check runs before the path comparison, so even an object from the
                // same file opened on another thread throws instead of being returned.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.cytemex.simtk.db.DataPackage) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies all four fields from the source. The new object is put
     * in the cache before any field is copied, so another lookup of the same source within this
     * call returns it instead of making a second row.
     */
    public static com.cytemex.simtk.db.DataPackage copy(Realm realm, com.cytemex.simtk.db.DataPackage newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.cytemex.simtk.db.DataPackage) cachedRealmObject;
        } else {
            com.cytemex.simtk.db.DataPackage realmObject = realm.createObjectInternal(com.cytemex.simtk.db.DataPackage.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            DataPackageRealmProxyInterface realmObjectSource = (DataPackageRealmProxyInterface) newObject;
            DataPackageRealmProxyInterface realmObjectCopy = (DataPackageRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$volume(realmObjectSource.realmGet$volume());
            realmObjectCopy.realmSet$validity(realmObjectSource.realmGet$validity());
            realmObjectCopy.realmSet$cost(realmObjectSource.realmGet$cost());
            realmObjectCopy.realmSet$ussd(realmObjectSource.realmGet$ussd());
            return realmObject;
        }
    }

    public static long insert(Realm realm, com.cytemex.simtk.db.DataPackage object, Map<RealmModel,Long> cache) {
        // An object already managed at this Realm's path is not written again; its existing row
        // index is returned and, unlike the new-row path, nothing is added to the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.cytemex.simtk.db.DataPackage.class);
        long tableNativePtr = table.getNativePtr();
        DataPackageColumnInfo columnInfo = (DataPackageColumnInfo) realm.getSchema().getColumnInfo(com.cytemex.simtk.db.DataPackage.class);
        // Always adds a new row, because the schema has no primary key to match an existing row
        // against.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        // Only non-null fields are written, so a null field keeps the new row's initial value. For
        // example, an object with volume "500MB" and all other fields null sets one column only.
        String realmGet$volume = ((DataPackageRealmProxyInterface) object).realmGet$volume();
        if (realmGet$volume != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.volumeIndex, rowIndex, realmGet$volume, false);
        }
        String realmGet$validity = ((DataPackageRealmProxyInterface) object).realmGet$validity();
        if (realmGet$validity != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.validityIndex, rowIndex, realmGet$validity, false);
        }
        String realmGet$cost = ((DataPackageRealmProxyInterface) object).realmGet$cost();
        if (realmGet$cost != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.costIndex, rowIndex, realmGet$cost, false);
        }
        String realmGet$ussd = ((DataPackageRealmProxyInterface) object).realmGet$ussd();
        if (realmGet$ussd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ussdIndex, rowIndex, realmGet$ussd, false);
        }
        return rowIndex;
    }

    /**
     * Writes a batch of objects, looking up the table and column info once for the whole batch.
     * Objects already in the cache are skipped, so an object that appears twice in the iterator
     * yields one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.cytemex.simtk.db.DataPackage.class);
        long tableNativePtr = table.getNativePtr();
        DataPackageColumnInfo columnInfo = (DataPackageColumnInfo) realm.getSchema().getColumnInfo(com.cytemex.simtk.db.DataPackage.class);
        com.cytemex.simtk.db.DataPackage object = null;
        while (objects.hasNext()) {
            object = (com.cytemex.simtk.db.DataPackage) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from this Realm is recorded with its existing row index, so
                    // later duplicates in the batch are skipped as well.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$volume = ((DataPackageRealmProxyInterface) object).realmGet$volume();
                if (realmGet$volume != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.volumeIndex, rowIndex, realmGet$volume, false);
                }
                String realmGet$validity = ((DataPackageRealmProxyInterface) object).realmGet$validity();
                if (realmGet$validity != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.validityIndex, rowIndex, realmGet$validity, false);
                }
                String realmGet$cost = ((DataPackageRealmProxyInterface) object).realmGet$cost();
                if (realmGet$cost != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.costIndex, rowIndex, realmGet$cost, false);
                }
                String realmGet$ussd = ((DataPackageRealmProxyInterface) object).realmGet$ussd();
                if (realmGet$ussd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ussdIndex, rowIndex, realmGet$ussd, false);
                }
            }
        }
    }

    /**
     * Works like the single-object insert, but writes an explicit null for each null field instead
     * of skipping it. With no primary key there is nothing to update, so each object that is not
     * already managed here still gets a new row.
     */
    public static long insertOrUpdate(Realm realm, com.cytemex.simtk.db.DataPackage object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.cytemex.simtk.db.DataPackage.class);
        long tableNativePtr = table.getNativePtr();
        DataPackageColumnInfo columnInfo = (DataPackageColumnInfo) realm.getSchema().getColumnInfo(com.cytemex.simtk.db.DataPackage.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$volume = ((DataPackageRealmProxyInterface) object).realmGet$volume();
        if (realmGet$volume != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.volumeIndex, rowIndex, realmGet$volume, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.volumeIndex, rowIndex, false);
        }
        String realmGet$validity = ((DataPackageRealmProxyInterface) object).realmGet$validity();
        if (realmGet$validity != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.validityIndex, rowIndex, realmGet$validity, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.validityIndex, rowIndex, false);
        }
        String realmGet$cost = ((DataPackageRealmProxyInterface) object).realmGet$cost();
        if (realmGet$cost != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.costIndex, rowIndex, realmGet$cost, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.costIndex, rowIndex, false);
        }
        String realmGet$ussd = ((DataPackageRealmProxyInterface) object).realmGet$ussd();
        if (realmGet$ussd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ussdIndex, rowIndex, realmGet$ussd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ussdIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: shares the table lookups across objects, skips any object
     * already in the cache, and writes nulls explicitly for null fields.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.cytemex.simtk.db.DataPackage.class);
        long tableNativePtr = table.getNativePtr();
        DataPackageColumnInfo columnInfo = (DataPackageColumnInfo) realm.getSchema().getColumnInfo(com.cytemex.simtk.db.DataPackage.class);
        com.cytemex.simtk.db.DataPackage object = null;
        while (objects.hasNext()) {
            object = (com.cytemex.simtk.db.DataPackage) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$volume = ((DataPackageRealmProxyInterface) object).realmGet$volume();
                if (realmGet$volume != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.volumeIndex, rowIndex, realmGet$volume, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.volumeIndex, rowIndex, false);
                }
                String realmGet$validity = ((DataPackageRealmProxyInterface) object).realmGet$validity();
                if (realmGet$validity != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.validityIndex, rowIndex, realmGet$validity, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.validityIndex, rowIndex, false);
                }
                String realmGet$cost = ((DataPackageRealmProxyInterface) object).realmGet$cost();
                if (realmGet$cost != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.costIndex, rowIndex, realmGet$cost, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.costIndex, rowIndex, false);
                }
                String realmGet$ussd = ((DataPackageRealmProxyInterface) object).realmGet$ussd();
                if (realmGet$ussd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ussdIndex, rowIndex, realmGet$ussd, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ussdIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy whose fields are read from the managed object. It returns null when
     * the object is null or the depth limit is passed; for example, currentDepth 3 with maxDepth 2
     * gives null.
     */
    public static com.cytemex.simtk.db.DataPackage createDetachedCopy(com.cytemex.simtk.db.DataPackage realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.cytemex.simtk.db.DataPackage unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.cytemex.simtk.db.DataPackage)cachedObject.object;
            } else {
                unmanagedObject = (com.cytemex.simtk.db.DataPackage)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new com.cytemex.simtk.db.DataPackage();
            // The copy is cached before its fields are filled, so a repeat encounter during the
            // same detach finds it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        DataPackageRealmProxyInterface unmanagedCopy = (DataPackageRealmProxyInterface) unmanagedObject;
        DataPackageRealmProxyInterface realmSource = (DataPackageRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$volume(realmSource.realmGet$volume());
        unmanagedCopy.realmSet$validity(realmSource.realmGet$validity());
        unmanagedCopy.realmSet$cost(realmSource.realmGet$cost());
        unmanagedCopy.realmSet$ussd(realmSource.realmGet$ussd());

        return unmanagedObject;
    }

    @Override
    public String toString() {
        // The invalid-object check comes first because each getter below checks the Realm and
        // would otherwise fail.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: DataPackage = proxy[{volume:1GB},{validity:null},{cost:5},{ussd:*100#}];
        // a null field prints as the text "null".
        StringBuilder stringBuilder = new StringBuilder("DataPackage = proxy[");
        stringBuilder.append("{volume:");
        stringBuilder.append(realmGet$volume() != null ? realmGet$volume() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{validity:");
        stringBuilder.append(realmGet$validity() != null ? realmGet$validity() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cost:");
        stringBuilder.append(realmGet$cost() != null ? realmGet$cost() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ussd:");
        stringBuilder.append(realmGet$ussd() != null ? realmGet$ussd() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the identity of the stored row, not its contents: Realm path, table name and row
        // index. Two proxies for the same row therefore hash alike, which matches equals below.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its upper and lower halves; for
        // example, index 5 has a zero upper half and contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataPackageRealmProxy aDataPackage = (DataPackageRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aDataPackage.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String realmName = proxyState.getRow$realm().getTable().getName();
        String otherRealmName = aDataPackage.proxyState.getRow$realm().getTable().getName();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aDataPackage.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
