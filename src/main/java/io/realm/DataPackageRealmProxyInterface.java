/*
 * Declares get and set pairs for the four string fields of a DataPackage, which the proxy and copy
 * code call to read and write values.
 */
package io.realm;

public interface DataPackageRealmProxyInterface {
    public String realmGet$volume();
    public void realmSet$volume(String value);
    public String realmGet$validity();
    public void realmSet$validity(String value);
    public String realmGet$cost();
    public void realmSet$cost(String value);
    public String realmGet$ussd();
    public void realmSet$ussd(String value);
}
