/*
 * Declares getter and setter pairs for three stored values: a name string and RealmList links to
 * Country and DataPackage objects.
 */
package io.realm;

import com.cytemex.simtk.db.Country;
import com.cytemex.simtk.db.DataPackage;

public interface VoiceZoneRealmProxyInterface {
    public RealmList<Country> realmGet$countries();
    public void realmSet$countries(RealmList<Country> value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<DataPackage> realmGet$packages();
    public void realmSet$packages(RealmList<DataPackage> value);
}
