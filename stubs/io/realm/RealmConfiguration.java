/*
 * Stand-in for Realm's RealmConfiguration (see io.realm.Realm): names the store's file, as Realm
 * would, and the classes that the configured modules allow.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RealmConfiguration {
    private final String path;
    private final Set<Class<?>> classes;

    private RealmConfiguration(String path, Set<Class<?>> classes) {
        this.path = path;
        this.classes = classes;
    }

    public String getPath() {
        return path;
    }

    /**
     * Without modules, every class may be stored, as with Realm's default module.
     */
    boolean allows(Class<?> clazz) {
        return classes == null || classes.contains(clazz);
    }

    public static class Builder {
        private final File directory;
        private Set<Class<?>> classes;

        public Builder() {
            if (BaseRealm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = BaseRealm.applicationContext.getFilesDir();
        }

        /**
         * The in-memory store has no schema versions to migrate, so there is nothing to delete.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            classes = new HashSet<>();
            Set<Object> modules = new HashSet<>(Arrays.asList(additionalModules));
            modules.add(baseModule);
            for (Object module : modules) {
                RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
                if (annotation == null) {
                    throw new IllegalArgumentException(module.getClass().getCanonicalName() + " is not a RealmModule. Add @RealmModule to the class definition.");
                }
                classes.addAll(Arrays.asList(annotation.classes()));
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, "default.realm").getAbsolutePath(), classes);
        }
    }
}
