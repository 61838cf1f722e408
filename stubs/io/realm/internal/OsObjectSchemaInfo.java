/*
 * Stand-in for Realm's OsObjectSchemaInfo (see io.realm.Realm): a class's name and its persisted
 * properties, in column order.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a class's name and property names; a name's list position is its column index.
 */
public class OsObjectSchemaInfo {
    private final String className;
    private final List<String> columnNames;

    private OsObjectSchemaInfo(String className, List<String> columnNames) {
        this.className = className;
        this.columnNames = columnNames;
    }

    String getClassName() {
        return className;
    }

    long getColumnIndex(String columnName) {
        if (!columnNames.contains(columnName)) {
            throw new IllegalStateException("Property '" + columnName + "' is missing from class " + className);
        }
        return columnNames.indexOf(columnName);
    }

    public static final class Builder {
        private final String className;
        private final List<String> columnNames = new ArrayList<>();

        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            this.className = className;
        }

        /**
         * Keeps only the name; Realm also records type and flags.
         */
        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            columnNames.add(name);
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(className, new ArrayList<>(columnNames));
        }
    }
}
