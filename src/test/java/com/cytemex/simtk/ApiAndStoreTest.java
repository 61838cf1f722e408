/*
 * Checks how ConnectionErrorTransformer turns HTTP error responses and transport failures into
 * ApiException codes. It also checks how DBHelper replaces stored data and voice zones and keeps
 * them when a new set fails, and that the synchronous package call parses a served zones body. The
 * zone tests build their input from SyncTest.ZONES, rewriting its country code and USSD code by
 * plain string replacement.
 */
package com.cytemex.simtk;

import com.cytemex.simtk.api.ApiException;
import com.cytemex.simtk.api.ApiModule;
import com.cytemex.simtk.api.ConnectionErrorTransformer;
import com.cytemex.simtk.api.DtoDataResponse;
import com.cytemex.simtk.api.DtoVoiceResponse;
import com.cytemex.simtk.db.DBHelper;
import com.cytemex.simtk.db.DataZone;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the sync rests on: ConnectionErrorTransformer's error codes and DBHelper's zone store.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAndStoreTest {

    private static Throwable error(Observable<Response<String>> response) {
        // Composes the transformer, blocks until the stream ends and returns its first error, or
        // null when it completed normally.
        TestObserver<Response<String>> observer = response.compose(new ConnectionErrorTransformer<Response<String>>()).test();
        observer.awaitTerminalEvent();
        return observer.errors().isEmpty() ? null : observer.errors().get(0);
    }

    private static int code(Throwable error) {
        return ((ApiException) error).getErrorCode();
    }

    @Test
    public void httpStatusesBecomeCodes400Or999WithTheErrorBody() {
        for (int status : new int[]{400, 401, 403, 404, 405, 409, 500}) {
            Throwable error = error(Observable.just(Response.<String>error(status, ResponseBody.create(null, "body " + status))));
            // Of these statuses only 409 and 500 map to 999; the rest map to 400, and in each case
            // the message is the response body.
            assertEquals(status == 409 || status == 500 ? 999 : 400, code(error));
            assertEquals("body " + status, error.getMessage());
        }
        assertEquals(null, error(Observable.just(Response.success("zones"))));
    }

    @Test
    public void transportErrorsBecomeCodes800And801AndOthersStayPlain() {
        assertEquals(800, code(error(Observable.<Response<String>>error(new UnknownHostException()))));
        assertEquals(801, code(error(Observable.<Response<String>>error(new SocketTimeoutException()))));
        assertEquals(800, code(error(Observable.<Response<String>>error(new ConnectException()))));
        // An IOException of neither kind is not turned into an ApiException but comes back
        // wrapped, with the original as its cause.
        Throwable other = error(Observable.<Response<String>>error(new IOException("disk")));
        assertFalse(other instanceof ApiException);
        assertTrue(other.getCause() instanceof IOException);
    }

    private static List<DataZone> zones(String countryCode, String ussd) {
        // The replace calls expect ZONES to contain the quoted "it" and the USSD string literally;
        // where they are absent, those parts stay unchanged.
        return new Gson().fromJson(SyncTest.ZONES.replace("\"it\"", "\"" + countryCode + "\"").replace("*146*1#", ussd),
                DtoDataResponse.class).getZones();
    }

    @Test
    public void storingZonesReplacesTheOldOnesAndUpperCasesCountryCodes() {
        // Storing fr after it removes the it zones, so IT lookups then find nothing. Codes are
        // stored upper-case and matched exactly, so fr finds nothing while FR finds *2#.
        DBHelper.addDataZones(zones("it", "*1#")).blockingFirst();
        DBHelper.addDataZones(zones("fr", "*2#")).blockingFirst();
        assertEquals(0, DBHelper.getDataPackagesForCountry("IT").blockingFirst().size());
        assertEquals(0, DBHelper.getDataPackagesForCountry("fr").blockingFirst().size());
        assertEquals("*2#", DBHelper.getDataPackagesForCountry("FR").blockingFirst().get(0).getUssd());
        assertTrue(DBHelper.hasStoredZones());
    }

    @Test
    public void zonesThatCantBeStoredKeepTheStoredOnes() {
        DBHelper.addDataZones(zones("fr", "*2#")).blockingFirst();
        DBHelper.addVoiceZones(new Gson().fromJson(SyncTest.ZONES, DtoVoiceResponse.class).getZones()).blockingFirst();
        // Swapping the country code for JSON null makes each store fail with one error, while the
        // fr data zones and it voice zones stored above are still read back.
        String nullCode = SyncTest.ZONES.replace("\"it\"", "null");
        assertEquals(1, DBHelper.addDataZones(new Gson().fromJson(nullCode, DtoDataResponse.class).getZones()).test().awaitDone(5, TimeUnit.SECONDS).errorCount());
        assertEquals(1, DBHelper.addVoiceZones(new Gson().fromJson(nullCode, DtoVoiceResponse.class).getZones()).test().awaitDone(5, TimeUnit.SECONDS).errorCount());
        assertEquals("*2#", DBHelper.getDataPackagesForCountry("FR").blockingFirst().get(0).getUssd());
        assertEquals("*146*1#", DBHelper.getVoicePackagesForCountry("IT").blockingFirst().get(0).getUssd());
    }

    @Test
    public void syncPackageCallReadsTheZones() throws Exception {
        // try-with-resources closes LocalApi even when an assertion fails; getInstance() is called
        // inside the block, while LocalApi serves its 200 reply.
        try (TestSupport.LocalApi api = new TestSupport.LocalApi(200, SyncTest.ZONES)) {
            DtoDataResponse body = ApiModule.getInstance().getApi().getPackageSync("1").execute().body();
            assertEquals("*146*1#", body.getZones().get(0).getPackages().get(0).getUssd());
        }
    }
}
