/*
 * Signs in through the login screen against the server's data and checks what is stored and shown.
 * A valid user ends with the profile, refresh settings and every synced table in PosDB, with the
 * name and id in SharedPreferences, and with the main screen and MyService started. Bad fields, a
 * wrong password, a broken record and a failed ping each keep the login screen open with a toast
 * or dialog. Tests that break the server data or the ping host do so before signing in, and the
 * schema test rewinds the database before the sign-in opens it.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void validUserIsStoredWithEveryTableAndOpensTheMainScreen() throws Exception {
        LoginActivity login = signIn("ali@example.com", "secret1");
        // Waiting for the activity to finish puts the database checks after the sign-in work.
        await(login::isFinishing);

        PosDB db = PosDB.getInstance(app);
        assertEquals("7", db.getMobUserId());
        assertEquals("Khan", db.getMobUserLastName());
        assertEquals("5", db.getMobDashboardRefreshTime());
        assertEquals("15", db.getMobBackgroundRefreshTime());
        assertEquals(6, db.getAllTruckRecieved().size());
        assertEquals(2, db.getAllTakenBy().size());
        assertEquals(1, db.getMaxIdFromInnerSample());
        assertEquals("Half Rejected", db.getStatusNameById("4"));
        assertEquals("South Warehouse", db.getWarehouseNameById("2"));
        // Gala locations are looked up by the truck's label, not its id.
        assertEquals("Gala B1", db.getgalaLocationDropDown("T102 LHR-1002").get(0).get("name"));
        assertEquals(2, db.getLocations().size());
        assertEquals(2, db.getAllBagType().size());
        assertEquals(2, db.getAllBagPacking().size());

        SharedPreferences pref = app.getSharedPreferences("MY_PREF", 0);
        assertEquals("Ali", pref.getString("name", null));
        assertEquals("7", pref.getString("id", null));
        // The url key holds an empty string rather than being absent, since a missing key would
        // give the null default.
        assertEquals("", pref.getString("url", null));
        nextStarted(DrawerActivity.class);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anInstallAtSchemaVersionTwoUpgradesAndSignsIn() throws Exception {
        PosDB.getInstance(app); // the current schema, taken back to version 2
        // Dropping the two columns and the multiple_bag table and setting version 2 makes the file
        // look like an older install, so the next open must upgrade it.
        PosDB.dbWrite.execSQL("ALTER TABLE truck_recieved DROP COLUMN qc_remarks");
        PosDB.dbWrite.execSQL("ALTER TABLE truck_recieved DROP COLUMN truck_condition");
        PosDB.dbWrite.execSQL("DROP TABLE multiple_bag");
        PosDB.dbWrite.setVersion(2);
        PosDB.dbWrite.close();
        // The closed database must not be reused, so the cached PosDB is let go before signing in.
        forgetPosDB();

        LoginActivity login = signIn("ali@example.com", "secret1");
        await(login::isFinishing);
        PosDB db = PosDB.getInstance(app);
        assertEquals(6, db.getAllTruckRecieved().size());
        // The one updated row and the tr_condition read-back both need the columns dropped above
        // to have come back through the upgrade.
        assertEquals(1, db.updateTruckRecievedConfirmUnloading(102, "All in", "2026-12-10 09:10:00", 2, 1, "300", "350", "3", 1, 1, 1));
        assertEquals("1", db.getTruckRecieved().get(0).get("tr_condition"));
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndLoginFailed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.input_email);
        EditText password = login.findViewById(R.id.input_password);

        // With the email empty and a three-letter password, one click fails both checks.
        password.setText("abc");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("enter a valid email address", email.getError().toString());
        assertEquals("between 4 and 10 alphanumeric characters", password.getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

        email.setText("ali@example.com");
        // Eleven characters exceed the 4 to 10 limit, while the now-valid email loses its error.
        password.setText("abcdefghijk");
        login.findViewById(R.id.btn_login).performClick();
        assertNull(email.getError());
        assertEquals("between 4 and 10 alphanumeric characters", password.getError().toString());
        // A second Login failed toast brings the count to 2.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void wrongPasswordIsAnInvalidUser() throws Exception {
        LoginActivity login = signIn("ali@example.com", "secret2");
        await(() -> "Invalid user".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Nothing was stored for the user, so the id reads as empty.
        assertEquals("", PosDB.getInstance(app).getMobUserId());
    }

    @Test
    public void aBadProfileOrSyncRecordIsShownAndClosesTheLoader() throws Exception {
        JSONObject profile = server.data.getJSONArray("users").getJSONObject(0).getJSONObject("profile");
        // Without city the app cannot read the profile, and it shows a Json Exception toast.
        profile.remove("city");
        signIn("ali@example.com", "secret1");
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json Exception"));
        // The progress dialog is dismissed on this error path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        profile.put("city", "Lahore");
        // A non-numeric truck cid is sent back as is, and it fails when the app parses it as a
        // number.
        server.data.getJSONArray("values_truck").getJSONObject(0).put("cid", "T101");
        LoginActivity login = signIn("ali@example.com", "secret1");
        // The first run's toast stays the latest until a second one is shown, so the wait counts
        // toasts instead.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception\njava.lang.NumberFormatException"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed load must not leave a database transaction open.
        assertFalse(PosDB.dbWrite.inTransaction());
        assertFalse(login.isFinishing());
    }

    @Test
    public void noNetworkShowsTheSorryDialog() throws Exception {
        Url_Links.PING_HOST = "127.0.0.1 -I no-such-device"; // the ping fails (exit 2) as on a phone with no network
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText("ali@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // the click returns before the ping does
        await(() -> ShadowDialog.getLatestDialog() != null);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry", dialog.getTitleView().getText().toString());
        assertEquals("Please Check Your Internet Connection", dialog.getContentView().getText().toString());
    }

    @Test
    public void showImeiAsksForPhoneStateThenShowsTheDeviceId() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen asks for phone state as it opens, and refusing here keeps the permission
        // ungranted for the button.
        answerPermissionPrompt(login, false);

        login.findViewById(R.id.btn_imei).performClick();
        // Refused again, the button shows the toast instead of the IMEI dialog.
        answerPermissionPrompt(login, false);
        assertEquals("Unable to get IMEI. Phone State Permission not Granted", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_imei).performClick();
        // Once the permission is granted, the dialog shows the device id set on the telephony
        // shadow.
        answerPermissionPrompt(login, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Show IMEI", dialog.getTitleView().getText().toString());
        assertEquals("356938035643809", dialog.getContentView().getText().toString());
    }
}
