/*
 * Holds one application Context, made by init and returned by getInstance, and uses it to answer
 * questions about the SIM, the network, the location and the country. It also maps a two-letter
 * country code to XML package resources. The ints returned by getDataPackagesForZone and
 * getDiscountDataPackages are XML resource ids of the kind parsXML reads. A code from
 * GetCurrentCountryCode or GetOperatorCountryISO can therefore become a list of ListView_Packages
 * rows. Is_Sim_Classic depends on setICCID having run first. setPreferredApn is static and uses
 * whatever Context it is given.
 */
package com.cytemex.simtk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClassSystem {
    /**
     * setPreferredApn looks up a row's _id in the carriers table and then writes that id into the
     * preferapn row.
     */
    public static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    public static final Uri APN_PREFER_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static ClassSystem instance = null;
    Logger logger = LoggerFactory.getLogger(ClassSystem.class);
    private NetworkInfo mobileInfo, wifiInfo;
    /**
     * getDataPackagesForZone checks the zone lists in order from 1 to 5, and the first list that
     * contains the code decides the result; for example "FR" is in this list and maps to zone1.
     */
    List<String> DataPkg_Countries_Zone1 = Arrays.asList("AT", "BE", "BG", "CL", "HR", "CY", "DK", "EE", "FO", "FI", "FR", "GR", "GL", "HK", "IS", "IT", "LV", "LT", "MY", "MT", "NO", "PL", "PT", "RO", "RU", "SG", "SK", "SE", "TH", "US");
    List<String> DataPkg_Countries_Zone2 = Arrays.asList("CZ", "IE", "DE", "GI", "HU", "LU", "NL", "SI", "GB");
    List<String> DataPkg_Countries_Zone3 = Arrays.asList("AI", "AG", "AR", "AM", "AW", "AU", "AZ", "BB", "BY", "BM", "BR", "VG", "CA", "KY", "CO", "CR", "DM", "EC", "EG", "SV", "GE", "GD", "GT", "HT", "HN", "ID", "JM", "JP", "KZ", "KR", "KW", "MK", "MX", "NZ", "NI", "NG", "PA", "PY", "PE", "PH", "PR", "QA", "SA", "RS", "ES", "LK", "KN", "LC", "VC", "SR", "CH", "TW", "TJ", "TC", "TR", "UA", "AE", "UY", "VA");
    List<String> DataPkg_Countries_Zone4 = Arrays.asList("CN", "IL");
    List<String> DataPkg_Countries_Zone5 = Arrays.asList("IN");
    /**
     * getDiscountDataPackages checks this list before the second one; for example "IL" gives
     * discount_packages1 and "CN" gives discount_packages2.
     */
    List<String> DiscountPkg_Countries_1 = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "GF", "DE", "GI", "GR", "GP", "HU", "IS", "IE", "IL",
            "IT", "LV", "LI", "LT", "LU", "MT", "MQ", "NL", "NO", "PL", "PT", "RE", "RO", "SM", "SI", "SK", "ES", "SE", "GB", "VA");
    List<String> DiscountPkg_Countries_2 = Arrays.asList("AO", "AI", "AG", "AR", "AM", "AW", "AU", "BH", "BD", "BB", "BM", "BR", "VG", "CV", "KY", "CL", "CN", "CO", "CD", "CR",
            "DM", "DO", "EG", "SV", "SV", "FO", "FJ", "GE", "GH", "GD", "GT", "GY", "HT", "HN", "HK", "IN", "ID", "JM", "JP", "JO", "KZ", "KE",
            "KR", "KW", "KG", "LB", "LS", "MY", "YT", "MX", "MD", "MN", "MS", "MM", "NA", "NP", "NC", "NZ", "NE", "NG", "OM", "PK", "PS", "PA", "PY", "PE", "PH", "PR", "QA", "RU", "SA", "SG", "ZA",
            "SS", "LK", "KN", "LC", "VC", "SD", "SZ", "CH", "SY", "TW", "TJ", "TZ", "TH", "TC", "TR", "UG", "UA", "AE", "UY", "US", "UZ", "VE", "YE", "VI", "BQ", "CW", "SX");
    /**
     * IsEUCountry wraps this array in a fresh List on every call.
     */
    String[] VoicePkg_EU_Countries = {"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "GF", "DE", "GI", "GR", "GP", "HU", "IS", "IE", "IL", "IT", "LV", "LI", "LT",
            "LU", "MT", "MQ", "NL", "NO", "PL", "PT", "RE", "RO", "SM", "SI", "SK", "ES", "SE", "GB", "VA"};
    /**
     * The application Context passed in by MainApp; every system service and resource lookup goes
     * through it.
     */
    private Context iContext;
    /**
     * Stays null until setICCID is called; Is_Sim_Classic reads it.
     */
    private String ICCID;
    /**
     * Is_Inet_Available overwrites this field and connectivityManager on every call, so neither is
     * a cached answer.
     */
    private boolean Inet_Available;
    private ConnectivityManager connectivityManager;

    private ClassSystem(Context context) {
        iContext = context;
    }

    public static synchronized ClassSystem getInstance() {
        return instance;
    }

    /**
     * Each call replaces the held instance; MainApp.onCreate calls it once at startup.
     */
    public static void init(Context context) {
        instance = new ClassSystem(context);
    }

    public void setICCID(String iccid) {
        logger.debug("ICCID = " + iccid);
        ICCID = iccid;
    }

    /**
     * Each "#" is percent-encoded because an unencoded "#" in a tel: URI begins the fragment and
     * is cut from the number; for example "*100#" becomes "tel:*100%23". ACTION_CALL places the
     * call directly. FLAG_ACTIVITY_NEW_TASK is needed because iContext is not an Activity.
     */
    public void dialNumbers(String sUSSD) {
        iContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sUSSD.replace("#", Uri.encode("#")))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Uses the same "#" encoding, but ACTION_VIEW only opens the dialer with the number filled in
     * and does not place the call.
     */
    public void viewDialNumbers(String sUSSD) {
        iContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + sUSSD.replace("#", Uri.encode("#")))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Compares the first seven characters of the stored ICCID with two fixed prefixes, and returns
     * false when no ICCID has been set.
     */
    public boolean Is_Sim_Classic() {
        if (ICCID == null) return false;
        boolean Is_Classic;
        String s = ICCID.substring(0, 7);
        Is_Classic = (s.equals("8937201") || s.equals("8937204"));
        logger.debug("Is_Sim_Classic: " + Is_Classic);
        return Is_Classic;
    }

    /**
     * Returns true only if the active network is both available and connected. Any exception gives
     * false, including the one raised when getActiveNetworkInfo returns null because no network is
     * active.
     */
    public boolean Is_Inet_Available() {
        try {
            connectivityManager = (ConnectivityManager) iContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            Inet_Available = activeNetwork.isAvailable() && activeNetwork.isConnected();
        } catch (Exception e) {
            return false;
        }
        return Inet_Available;
    }

    /**
     * Goes through every location provider and reverse-geocodes each provider's last known fix to
     * at most one address. The first fix that gives an address decides the country code. Providers
     * with no fix, or whose geocoding throws, are skipped, and the method returns null if none
     * succeeds.
     */
    public String GetCurrentCountryCode() {
        // get the last known location from the location manager.
        LocationManager locManager = (LocationManager) iContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Geocoder gcd = new Geocoder(iContext.getApplicationContext());
        List<Address> matches;
        String strLocation = null;
        for (String provider : locManager.getAllProviders()) {
            Location loc = locManager.getLastKnownLocation(provider);
            if (loc == null) continue;
            try {
                matches = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (matches != null && matches.size() > 0) {
                    strLocation = matches.get(0).getCountryCode();
                    break;
                }
            } catch (Exception ignored) {
            }
        }
        return strLocation;
    }

    /**
     * Returns an R.xml resource id, or -1 when no list matches. Matching is exact and
     * case-sensitive: "DE" gives zone2, while "de" or null gives -1.
     */
    public int getDataPackagesForZone(String CountryCode) {
        if (DataPkg_Countries_Zone1.contains(CountryCode)) return R.xml.zone1;
        if (DataPkg_Countries_Zone2.contains(CountryCode)) return R.xml.zone2;
        if (DataPkg_Countries_Zone3.contains(CountryCode)) return R.xml.zone3;
        if (DataPkg_Countries_Zone4.contains(CountryCode)) return R.xml.zone4;
        if (DataPkg_Countries_Zone5.contains(CountryCode)) return R.xml.zone5;
        return -1;
    }

    public int getDiscountDataPackages(String CountryCode) {
        if (DiscountPkg_Countries_1.contains(CountryCode)) return R.xml.discount_packages1;
        if (DiscountPkg_Countries_2.contains(CountryCode)) return R.xml.discount_packages2;
        return -1;
    }

    /**
     * True only for an exact uppercase match such as "IT".
     */
    public boolean IsEUCountry(String CountryCode) {
        return Arrays.asList(VoicePkg_EU_Countries).contains(CountryCode);
    }

    /**
     * Takes the first carriers row whose name equals apn_name and stores its _id as apn_id in
     * preferapn. It returns true only if exactly one row was updated. Any exception is printed and
     * gives false, and the cursor is closed in finally even when the update throws.
     */
    public static boolean setPreferredApn(Context context, String apn_name) {
        boolean result = false;
        String[] projection = {"_id", "name"};
        String[] selection = {apn_name};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(APN_TABLE_URI, projection, "name = ?", selection, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues value = new ContentValues(1);
                    value.put("apn_id", cursor.getLong(0));
                    int i = context.getContentResolver().update(APN_PREFER_URI, value, null, null);
                    if (i == 1) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Uses the country of the network the phone is registered on, not the SIM's country.
     * Upper-casing with Locale.ENGLISH keeps the result in line with the uppercase lists under any
     * device locale.
     */
    public String GetOperatorCountryISO() {
        String operatorCISO = null;
        TelephonyManager teleMgr = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (teleMgr != null) {
            operatorCISO = teleMgr.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
            logger.debug("getNetworkCountryIso: " + operatorCISO);
        }
        return operatorCISO;
    }

    /**
     * The result stays null only when no telephony service is returned.
     */
    public String GetOperatorName() {
        TelephonyManager mTelephonyManager;
        String networkOperatorName = null;
        mTelephonyManager = (TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            networkOperatorName = mTelephonyManager.getNetworkOperatorName();
            logger.debug("getNetworkOperatorName: " + networkOperatorName);
        }
        return networkOperatorName;
    }

    /**
     * Goes through the resource event by event and turns each <package> start tag into one row.
     * The fields are read by attribute position, 0 to 3 as id, volume, validity and cost, so
     * attribute order in the XML matters and attribute names are ignored. A parse or IO error ends
     * the walk, and the rows read so far are returned.
     */
    public List<ListView_Packages> parsXML(int Xml_resource) {
        List<ListView_Packages> ListViewPkg = new ArrayList<>();
        XmlResourceParser parser = iContext.getResources().getXml(Xml_resource);
        try {
            // The first next() moves past START_DOCUMENT. After that, next() runs once per event,
            // so each start tag is visited exactly once.
            parser.next();
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("package")) {
                        ListView_Packages listViewPkg = new ListView_Packages();
                        listViewPkg.txtId = parser.getAttributeValue(0);
                        listViewPkg.txtVolume = parser.getAttributeValue(1);
                        listViewPkg.txtValidity = parser.getAttributeValue(2);
                        listViewPkg.txtPkgCost = parser.getAttributeValue(3);
                        ListViewPkg.add(listViewPkg);
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        } finally {
            parser.close();
        }
        return ListViewPkg;
    }
}
