/*
 * Common accessors that let DBHelper flatten packages from voice zones without knowing the
 * concrete class.
 */
package com.cytemex.simtk.db;

import io.realm.RealmList;

public interface Zone {
    RealmList<Country> getCountries();

    RealmList<DataPackage> getPackages();
}
