/*
 * Declares accessors for a data zone's name and its two lists, one of DataPackage objects and one
 * of Country objects.
 */
package io.realm;

import com.cytemex.simtk.db.Country;
import com.cytemex.simtk.db.DataPackage;

public interface DataZoneRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<DataPackage> realmGet$packages();
    public void realmSet$packages(RealmList<DataPackage> value);
    public RealmList<Country> realmGet$countries();
    public void realmSet$countries(RealmList<Country> value);
}
