/*
 * Checks the device queries AppActivity offers the game: network kind and generation, signal
 * level, battery, device id, clipboard, location, screen orientation and the public IP fetch. Most
 * cases set state on a Robolectric shadow, call a static AppActivity method, and read the script
 * the game was told. Location answers come from KnownPlaceGeocoder, and GetNetIp runs against a
 * local HTTP server.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends AppTest {

    /**
     * Makes a connected NetworkInfo the active network. The subtype name is set by reflection
     * because the shadow's factory takes no name.
     */
    private void connect(int type, int subtype, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private String networkType(int type, int subtype, String subtypeName) throws Exception {
        connect(type, subtype, subtypeName);
        // The log is cleared before the call, so awaitScript finds this call's answer and not one
        // left from an earlier case.
        ShadowLog.clear();
        AppActivity.getNetworkType();
        return awaitScript("wifiTypeCallBack(");
    }

    @Test
    public void networkTypeNamesTheConnection() throws Exception {
        // WIFI follows from the connection type alone. For mobile connections the subtype decides:
        // TD-SCDMA is expected as 3G, and NR under its own name.
        assertEquals("wifiTypeCallBack(\"WIFI\")", networkType(ConnectivityManager.TYPE_WIFI, 0, ""));
        int mobile = ConnectivityManager.TYPE_MOBILE;
        assertEquals("wifiTypeCallBack(\"4G\")", networkType(mobile, TelephonyManager.NETWORK_TYPE_LTE, "LTE"));
        assertEquals("wifiTypeCallBack(\"3G\")", networkType(mobile, TelephonyManager.NETWORK_TYPE_HSPA, "HSPA"));
        assertEquals("wifiTypeCallBack(\"2G\")", networkType(mobile, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE"));
        assertEquals("wifiTypeCallBack(\"3G\")", networkType(mobile, TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TD-SCDMA"));
        assertEquals("wifiTypeCallBack(\"NR\")", networkType(mobile, TelephonyManager.NETWORK_TYPE_NR, "NR"));
    }

    @Test
    public void netGenerationFollowsThePhoneNetwork() {
        connect(ConnectivityManager.TYPE_MOBILE, 0, "");
        int[] types = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        // getNetGeneration reports NR as "unknown", unlike getNetworkType, which names it "NR".
        // With no active network it reports "no".
        String[] generations = {"2G", "3G", "4G", "unknown"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkType(types[i]);
            assertEquals(generations[i], AppActivity.getNetGeneration(activity));
        }
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("no", AppActivity.getNetGeneration(activity));
    }

    /**
     * OldSignalStrength gives asu as the GSM reading and lteDbm as the tenth field of its text.
     */
    private String signal(String networkType, int asu, int lteDbm) throws Exception {
        return signal(networkType, new OldSignalStrength(asu, lteDbm));
    }

    private String signal(String networkType, SignalStrength reading) throws Exception {
        // strNetworkType is shared static state. The expected answers show it choosing the
        // reading: the LTE dBm for 4G, the GSM asu for 2G and 3G, and the Wi-Fi RSSI for WIFI.
        // Each call therefore sets it first.
        AppActivity.strNetworkType = networkType;
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(reading);
        ShadowLog.clear();
        AppActivity.getSignalStrength();
        return awaitScript("signalCallBack(");
    }

    @Test
    public void signalStrengthIsTheLevelLessOne() throws Exception {
        // 4G at -80 dBm is expected as "2", and 3G with asu 10 as "1".
        assertEquals("signalCallBack(\"2\")", signal("4G", 0, -80));
        assertEquals("signalCallBack(\"1\")", signal("3G", 10, -120));
        // A reading in another format still gives the 2G level, and an unknown LTE one.
        SignalStrength other = new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return 3;
            }
        };
        assertEquals("signalCallBack(\"0\")", signal("2G", other));
        assertEquals("signalCallBack(\"-1\")", signal("4G", other));
        assertEquals("signalCallBack(\"0\")", signal("2G", 3, -120));
        // An asu of 99 on 2G is expected as "-1".
        assertEquals("signalCallBack(\"-1\")", signal("2G", 99, -120));
        // The Wi-Fi connection info is read, given an RSSI of -75 and set back, so the shadow
        // reports that value.
        WifiInfo wifi = activity.getSystemService(WifiManager.class).getConnectionInfo();
        shadowOf(wifi).setRssi(-75);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // On WIFI the asu of 99 has no effect; the -75 dBm RSSI gives "1".
        assertEquals("signalCallBack(\"1\")", signal("WIFI", 99, -120));
    }

    @Test
    public void batteryDeviceIdAndClipboard() throws Exception {
        // The main looper is idled so the battery broadcast of level 57 out of scale 100 is
        // delivered before getLeftPower reports it as "0.57".
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        AppActivity.getLeftPower();
        assertTrue(scripts().contains("powerCallBack(\"0.57\")"));

        // A second AppActivity is built after ANDROID_ID is written, and getDeviceId_2 is expected
        // to report that value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.getDeviceId_2();
        assertTrue(scripts().contains("setDeviceId(\"a1b2c3\")"));

        AppActivity.copyString("room 8848");
        // The main looper is idled before the clipboard is read, so any work copyString queued
        // there has run.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("room 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void locationIsSentOnlyWhenKnown() throws Exception {
        // With no enabled provider and no known fix, getLocation must tell the game nothing.
        AppActivity.getLocation();
        assertTrue(scripts().isEmpty());

        LocationManager locations = activity.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.getDefault());
        address.setAdminArea("Guangdong");
        address.setLocality("Shenzhen");
        address.setSubLocality("Nanshan");
        address.setFeatureName("Tower 1");
        // Through KnownPlaceGeocoder, every Geocoder's getFromLocation returns this list.
        KnownPlaceGeocoder.addresses = Collections.singletonList(address);
        AppActivity.getLocation();
        // Province, city, district, feature, latitude and longitude are joined with the literal
        // text myKey. The game receives the result URL-encoded as UTF-8.
        String place = "GuangdongmyKeyShenzhenmyKeyNanshanmyKeyTower 1myKey22.5myKey113.9";
        assertEquals("setLocation(\"" + URLEncoder.encode(place, "UTF-8") + "\")", awaitScript("setLocation("));
    }

    @Test
    public void orientationTurnsBetweenTheTwoLandscapes() {
        // The cases run in order on one activity. 355, 270 and 10 give landscape, and 90, 45 and
        // 180 give reverse landscape. ORIENTATION_UNKNOWN is checked right after a landscape case
        // and is expected to leave landscape.
        int[] degrees = {355, 90, 45, 180, 270, 10, OrientationEventListener.ORIENTATION_UNKNOWN};
        int landscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int reverse = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        int[] expected = {landscape, reverse, reverse, reverse, landscape, landscape, landscape};
        for (int i = 0; i < degrees.length; i++) {
            activity.detector.onOrientationChanged(degrees[i]);
            assertEquals("at " + degrees[i], expected[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void getNetIpReadsTheBodyOrNothingOnAnError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "203.0.113.7".getBytes(StandardCharsets.UTF_8);
            // Only /ip gets status 200. Any other path gets 500 with the same body, so the second
            // call checks that an error status yields "" even though a body is sent.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ip") ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The expected text ends in a newline the server never sent.
            assertEquals("203.0.113.7\n", activity.GetNetIp(base + "/ip"));
            assertEquals("", activity.GetNetIp(base + "/broken"));
        } finally {
            // stop(0) shuts the server down at once, and the finally block runs it even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
