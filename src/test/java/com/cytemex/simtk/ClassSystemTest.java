/*
 * Exercises ClassSystem's singleton: zone and discount lookups with the XML rows parsXML reads, EU
 * and classic-SIM checks, locale-safe upper-casing and network availability. It also covers
 * country from last known location through a shadowed Geocoder, and setting the preferred APN
 * through a fake telephony provider. Geocoding and Carriers give controlled answers where the
 * tests need them, and each test sets up only the state it reads.
 */
package com.cytemex.simtk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ClassSystem's public helpers, on the phone as Robolectric makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassSystemTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared singleton; setICCID below changes its state for later calls.
     */
    private final ClassSystem system = ClassSystem.getInstance();

    @Test
    public void zoneLookupsGiveTheOfflineListsThatParsXmlReads() {
        // Lookups are case-sensitive and accept null: lower-case it, an unknown code and null all
        // give -1.
        String[] countries = {"IT", "DE", "ES", "CN", "IN", "XX", "it", null};
        int[] zones = {R.xml.zone1, R.xml.zone2, R.xml.zone3, R.xml.zone4, R.xml.zone5, -1, -1, -1};
        for (int i = 0; i < countries.length; i++) {
            assertEquals(countries[i], zones[i], system.getDataPackagesForZone(countries[i]));
        }
        assertEquals(R.xml.discount_packages1, system.getDiscountDataPackages("FR"));
        assertEquals(R.xml.discount_packages2, system.getDiscountDataPackages("US"));
        assertEquals(-1, system.getDiscountDataPackages("XX"));

        // The IT zone file gives three rows; the first holds code, volume, validity and cost in
        // these fields.
        List<ListView_Packages> rows = system.parsXML(system.getDataPackagesForZone("IT"));
        assertEquals(3, rows.size());
        ListView_Packages first = rows.get(0);
        assertEquals(Arrays.asList("*146*101#", "100 MB", "1 day", "2 EUR"),
                Arrays.asList(first.txtId, first.txtVolume, first.txtValidity, first.txtPkgCost));
        // A row's toString() is its code, as the second US discount row shows.
        assertEquals("*146*702#", system.parsXML(system.getDiscountDataPackages("US")).get(1).toString());
    }

    @Test
    public void euCountryAndClassicSimChecks() {
        assertTrue(system.IsEUCountry("DE"));
        assertFalse(system.IsEUCountry("US"));
        // EU membership is matched case-sensitively, so de is not found.
        assertFalse(system.IsEUCountry("de"));
        String[] serials = {"8937201000000000001", "8937204000000000001", "8937202000000000001", null};
        boolean[] classic = {true, true, false, false};
        for (int i = 0; i < serials.length; i++) {
            system.setICCID(serials[i]);
            // setICCID changes the state Is_Sim_Classic reads; the first two serials count as
            // classic, while the third and null do not.
            assertEquals(serials[i], classic[i], system.Is_Sim_Classic());
        }
    }

    @Test
    public void operatorNameAndCountryUpperCasedInEnglish() {
        Locale locale = Locale.getDefault();
        // Under Turkish rules, upper-casing it would give a dotted capital I, so getting IT shows
        // the country is upper-cased without the default locale.
        Locale.setDefault(new Locale("tr"));
        try {
            TestSupport.setPhone(app, null, "it", "Demo Mobile");
            assertEquals("IT", system.GetOperatorCountryISO());
            assertEquals("Demo Mobile", system.GetOperatorName());
        } finally {
            // Restored in finally so the Turkish locale cannot leak into other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void internetNeedsAConnectedActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(system.Is_Inet_Available());
        // An active network that is not connected counts as no internet, and so does no active
        // network at all.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(system.Is_Inet_Available());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(system.Is_Inet_Available());
    }

    /**
     * The phone's geocoding service: France around Paris, nothing at sea, and out of service at
     * latitude 0.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Latitude 0 fails like an unreachable service, a point within 1 degree of 48.85 gives
            // FR, and anything else gives an empty list.
            if (latitude == 0) throw new IOException("service not available");
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("FR");
            return Math.abs(latitude - 48.85) < 1 ? Collections.singletonList(address) : new ArrayList<Address>();
        }
    }

    private static void fix(LocationManager manager, String provider, double latitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        // Longitude is fixed at 2.35, so only latitude decides which Geocoding branch is taken.
        fix.setLongitude(2.35);
        shadowOf(manager).setLastKnownLocation(provider, fix);
    }

    @Test
    @Config(shadows = Geocoding.class)
    public void currentCountryComesFromTheFirstFixWithAnAddress() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertNull(system.GetCurrentCountryCode());
        fix(manager, LocationManager.GPS_PROVIDER, 0);
        fix(manager, LocationManager.PASSIVE_PROVIDER, 30);
        // A failing lookup (GPS at 0) and an empty one (passive at 30) both leave the result null;
        // a country appears only after the network fix at 48.85.
        assertNull(system.GetCurrentCountryCode());
        fix(manager, LocationManager.NETWORK_PROVIDER, 48.85);
        assertEquals("FR", system.GetCurrentCountryCode());
    }

    /**
     * A phone's telephony provider, which Robolectric doesn't have: carriers by name, and the
     * preferred one.
     */
    public static class Carriers extends ContentProvider {
        final List<String> names = Arrays.asList("internet", "mms");
        Long preferred;
        boolean refuse;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (refuse) throw new SecurityException("no permission");
            MatrixCursor cursor = new MatrixCursor(projection);
            // args[0] is the APN name searched for, and the id is its position plus 1, so internet
            // is 1 and mms is 2. Unknown names give an empty cursor.
            if (names.contains(args[0])) cursor.addRow(new Object[]{names.indexOf(args[0]) + 1L, args[0]});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Fails the test if ClassSystem updates any URI other than APN_PREFER_URI.
            assertEquals(ClassSystem.APN_PREFER_URI, uri);
            preferred = values.getAsLong("apn_id");
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void preferredApnIsSetOnlyForAKnownApn() {
        // Before the provider is registered under telephony, the lookup finds nothing and the call
        // returns false.
        assertFalse(ClassSystem.setPreferredApn(app, "mms"));
        Carriers carriers = Robolectric.buildContentProvider(Carriers.class).create("telephony").get();
        assertTrue(ClassSystem.setPreferredApn(app, "mms"));
        assertEquals(Long.valueOf(2), carriers.preferred);
        // An unknown name leaves preferred untouched, and a provider that throws SecurityException
        // also gives false, with mms's id 2 still in place.
        assertFalse(ClassSystem.setPreferredApn(app, "unknown"));
        carriers.refuse = true;
        assertFalse(ClassSystem.setPreferredApn(app, "internet"));
        assertEquals(Long.valueOf(2), carriers.preferred);
    }
}
