/*
 * Tests the Half Reject screen at drawer position 4 and holds form helpers that
 * ConfirmUnloadingTest reuses. A complete form for rejected truck T104 with a second bag row is
 * stored, uploaded, and closes the screen. A truck that a background reload removed before submit
 * gets no update and no bag rows. An empty form shows per-field errors, and the bag-row buttons
 * keep their counter within bounds.
 */
package com.calrorex.blazeminds.inventory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HalfRejectTest extends AppTestBase {

    /**
     * Sets the spinner's position directly, as a user's choice would.
     */
    static void select(DrawerActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
    }

    static void type(DrawerActivity main, int field, String text) {
        ((EditText) main.findViewById(field)).setText(text);
    }

    /**
     * List and map equality compare entries, so a list of these immutable maps equals the rows
     * getAllMultipleBagItem returns when keys, values and order all agree.
     */
    static Map<String, String> bag(String truck, String type, String packing, String condition, String total) {
        return Map.of("multiple_bag_truck_id", truck, "multiple_bag_type", type, "multiple_bag_packing", packing,
                "multiple_bag_conditon", condition, "multiple_bag_total", total);
    }

    /** Fills the form for rejected truck T104 as a user does, with one extra bag row. */
    static void fillForm(DrawerActivity main) throws InterruptedException {
        AutoCompleteTextView truck = main.findViewById(R.id.SelectCustomer);
        // Typing a prefix makes the autocomplete filter its entries.
        truck.setText("T1");
        assertEquals(Arrays.asList("T104 KHI-2002", "T105 ISB-3001"), offers(truck)); // status 3 and 4, as typed
        pick(truck, "T104 KHI-2002");
        AutoCompleteTextView gala = main.findViewById(R.id.galaSelect);
        assertEquals(Arrays.asList("Gala A1", "Gala A2"), offers(gala)); // the truck's warehouse
        // The gala is typed in full instead of picked, and the form still resolves it to gala id
        // 2.
        gala.setText("Gala A2");
        select(main, R.id.bagTypeDrop, 1);
        select(main, R.id.bagPackingDrop, 2);
        select(main, R.id.Condition, 1);
        select(main, R.id.amanatDrop, 1);
        select(main, R.id.locationSpinner, 2);
        type(main, R.id.fillingBagsTxt, "40");
        type(main, R.id.totalBagsTxt, "60");
        type(main, R.id.NotesTxt, "Torn bags");
        // Reveals the second bag row; its condition spinner is left alone, so that row stores
        // condition 0.
        main.findViewById(R.id.ItemListAddBtn).performClick();
        select(main, R.id.bagTypeDrop2, 2);
        select(main, R.id.bagPackingDrop2, 1);
        type(main, R.id.totalBagsTxt2, "20");
        // Idling runs the spinner selection callbacks before a submit.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void halfRejectOfARejectedTruckIsStoredWithItsBagsAndUploaded() throws Exception {
        DrawerActivity main = openScreen(4);
        fillForm(main);
        main.findViewById(R.id.btn_submit).performClick();

        assertEquals("Half Reject UPDATED in DATABASE", ShadowToast.getTextOfLatestToast());
        PosDB db = PosDB.getInstance(app);
        HashMap<String, String> row = db.getTruckRecieved().get(0);
        assertEquals("104", row.get("tr_id"));
        assertEquals("1", row.get("tr_hr_done"));
        // Filling bags (40) are stored on the truck row, while total bags (60) go to the first bag
        // row.
        assertEquals("40", row.get("tr_filling_bags"));
        assertEquals("1", row.get("tr_amanat"));
        assertEquals("2", row.get("tr_gala_id"));
        assertEquals("2", row.get("tr_location_id"));
        assertEquals("1", row.get("tr_condition"));
        // The first row is type 1, packing 2, condition 1, total 60; the second is type 2, packing
        // 1, condition 0, total 20.
        assertEquals(Arrays.asList(bag("104", "1", "2", "1", "60"), bag("104", "2", "1", "0", "20")), db.getAllMultipleBagItem());
        assertTrue(main.isFinishing());

        await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        // Index 3 on the server is T104.
        JSONObject uploaded = server.data.getJSONArray("values_truck").getJSONObject(3);
        assertEquals("Torn bags", uploaded.getString("hr_comments"));
        assertEquals("4", uploaded.getString("status"));
        // Both bag rows reach the server's bags array.
        assertEquals(2, server.data.getJSONArray("bags").length());
    }

    @Test
    public void aTruckThatTheBackgroundSyncTookAwayGetsNoBagRows() throws Exception {
        DrawerActivity main = openScreen(4);
        fillForm(main);
        // Removing T104 from the server makes the next reload drop it from the local truck table.
        server.data.getJSONArray("values_truck").remove(3); // the server is done with T104
        // A direct broadcast to MyBroadcastReciever starts the same sync that the alarm does.
        app.sendBroadcast(new Intent(app, MyBroadcastReciever.class));
        PosDB db = PosDB.getInstance(app);
        await(() -> db.getAllTruckRecieved().size() == 5 && db.getAllBagPacking().size() == 2); // reloaded to the last table
        main.findViewById(R.id.btn_submit).performClick();
        // The update finds no local row for truck 104, so the form reports failure and writes no
        // bag rows.
        assertEquals("Half Reject NOT UPDATED in DB", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllMultipleBagItem().size());
    }

    @Test
    public void missingFieldsShowTheirErrorsAndNothingIsStored() throws Exception {
        DrawerActivity main = openScreen(4);
        // Submitting the untouched form fires every check at once.
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Truck Invalid", ((TextView) main.findViewById(R.id.SelectCustomer)).getError().toString());
        assertEquals("Gala Not Found Required", ((TextView) main.findViewById(R.id.galaSelect)).getError().toString());
        assertEquals("Filling Bags Required", ((TextView) main.findViewById(R.id.fillingBagsTxt)).getError().toString());
        assertEquals("Total Bags Required", ((TextView) main.findViewById(R.id.totalBagsTxt)).getError().toString());
        assertEquals("Please Select Bag Packing", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount()); // location, bag type, bag packing

        // Four presses leave the counter at 4 with the refusal toast last, so the counter stops at
        // 4.
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.ItemListAddBtn).performClick();
        }
        assertEquals("No More items can be added", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ((TextView) main.findViewById(R.id.ItemListCounter)).getText().toString());
        // One removal lowers the counter to 3.
        main.findViewById(R.id.ItemListRemoveBtn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.itemlist2).getVisibility());
        assertEquals("3", ((TextView) main.findViewById(R.id.ItemListCounter)).getText().toString());
        // None of this writes to the database or closes the screen.
        assertEquals(0, PosDB.getInstance(app).getTruckRecieved().size());
        assertFalse(main.isFinishing());
    }
}
