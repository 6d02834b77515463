/*
 * Checks SyncData against the server's data. Pending inner samples, half-rejected trucks and bag
 * rows in PosDB are uploaded and applied by the server. The app then empties its pending tables,
 * reloads every table, stores the new sync time and EL_Bags, and restarts the main screen. The
 * other tests break a server row, the ping or the user id to check that the loader closes, the
 * transaction ends and nothing pending is lost.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SyncTest extends AppTestBase {

    /** The stand-in's row of `table` whose `key` is `value`. */
    JSONObject serverRow(String table, String key, String value) throws Exception {
        JSONArray rows = server.data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError(table + " has no " + key + " " + value);
    }

    @Test
    public void syncUploadsPendingRowsThenReloadsEveryTable() throws Exception {
        DrawerActivity main = openScreen(0);
        PosDB db = PosDB.getInstance(app);
        db.updateMobUserLastSync("7", "2026-01-01 08:00:00");
        // Before the sync, one sample for truck 101, a half-reject for truck 104 and one bag row
        // for 104 are left pending.
        db.createInnerSample(2, 101, "2026-12-10 09:00:00", "Moist grain", 7, 1);
        db.updateTruckRecievedHalfReject(104, "Torn bags", "2026-12-10 09:05:00", 1, 2, "40", "60", "1", "2", 1, 1, 0);
        db.createMultipleBagItem(104, 1, 2, 0, 60);

        new SyncData(main);
        await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Moist grain", serverRow("values_innersample", "ticket_id", "101").getString("notes"));
        JSONObject rejected = serverRow("values_truck", "cid", "104");
        // The server sets status 4 when the uploaded half-reject done field is 1 and the
        // confirm-unloading done field is not.
        assertEquals("4", rejected.getString("status"));
        assertEquals("Torn bags", rejected.getString("hr_comments"));
        assertEquals("2", rejected.getString("galaa"));
        // The server writes condition only from a truck row of 16 fields.
        assertEquals("0", rejected.getString("condition"));
        assertEquals("60", serverRow("bags", "truck_id", "104").getString("total"));

        assertEquals(0, db.getInnerSample().size());
        assertEquals(0, db.getTruckRecieved().size());
        assertEquals(0, db.getAllMultipleBagItem().size());
        // Truck 101 now has status 2, which the server gives a truck once a sample for it is
        // uploaded.
        assertEquals("2", db.getAllTruckRecieved().stream().filter(t -> t.get("id").equals("101")).findFirst().get().get("status"));
        // The new time is the server's update_date, taken from its own clock, so only the format
        // is checked.
        assertNotEquals("2026-01-01 08:00:00", db.getMobUserLastSync());
        assertTrue(db.getMobUserLastSync().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("12", app.getSharedPreferences("LoadingForm", 0).getString("EL_Bags", null));
        assertTrue(main.isFinishing());
        nextStarted(DrawerActivity.class);
    }

    @Test
    public void aBadRowShowsItsErrorAndEndsTheTransaction() throws Exception {
        DrawerActivity main = openScreen(0);
        // A non-numeric status id makes the app's parsing fail during the reload.
        server.data.getJSONArray("values_status").getJSONObject(0).put("iid", "one");
        new SyncData(main);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception\njava.lang.NumberFormatException"));
        assertFalse(PosDB.dbWrite.inTransaction());
        assertFalse(main.isFinishing());
    }

    @Test
    public void offlineOrRefusedSyncKeepsThePendingRows() throws Exception {
        DrawerActivity main = openScreen(0);
        PosDB db = PosDB.getInstance(app);
        db.createInnerSample(2, 101, "2026-12-10 09:00:00", "Moist grain", 7, 1);

        Url_Links.PING_HOST = "127.0.0.1 -I no-such-device"; // the ping fails (exit 2) as on a phone with no network
        new SyncData(main);
        // The ping fails before any request is made, and the toast is already shown when the
        // constructor returns.
        assertEquals("No Internet Connection ", ShadowToast.getTextOfLatestToast());
        assertEquals("Sorry", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        Url_Links.PING_HOST = "127.0.0.1";
        // With empid changed, the server finds no user for emp_id 7 and answers code 0.
        server.data.getJSONArray("users").getJSONObject(0).getJSONObject("profile").put("empid", 70);
        new SyncData(main);
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loader closes on the refusal
        // The refused sync leaves the pending sample and the six trucks in place, and the server's
        // sample table keeps its single row.
        assertEquals(1, db.getInnerSample().size());
        assertEquals(6, db.getAllTruckRecieved().size());
        assertEquals(1, server.data.getJSONArray("values_innersample").length());
    }
}
