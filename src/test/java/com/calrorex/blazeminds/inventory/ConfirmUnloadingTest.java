/*
 * Tests the Confirm Unloading screen at drawer position 5. A filled form with an extra bag row is
 * stored in PosDB and uploaded, and the screen finishes. An empty second-row total, or truck text
 * that no longer matches the picked suggestion, stores nothing. The select, type and bag helpers
 * come from HalfRejectTest.
 */
package com.calrorex.blazeminds.inventory;

import static android.os.Looper.getMainLooper;
import static com.calrorex.blazeminds.inventory.HalfRejectTest.bag;
import static com.calrorex.blazeminds.inventory.HalfRejectTest.select;
import static com.calrorex.blazeminds.inventory.HalfRejectTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

public class ConfirmUnloadingTest extends AppTestBase {

    /** Fills the form for an arrived truck as a user does, with one extra bag row. */
    static void fillForm(DrawerActivity main) throws InterruptedException {
        AutoCompleteTextView truck = main.findViewById(R.id.SelectCustomer);
        assertEquals(Arrays.asList("T101 LHR-1001", "T102 LHR-1002"), offers(truck)); // status 1, not done
        pick(truck, "T102 LHR-1002");
        AutoCompleteTextView gala = main.findViewById(R.id.galaSelect);
        // The gala list follows the picked truck: T102 offers only Gala B1.
        assertEquals(Arrays.asList("Gala B1"), offers(gala));
        pick(gala, "Gala B1");
        // These spinner positions end up stored as given: bag type 2 and packing 1 become the
        // first bag row's type and packing.
        select(main, R.id.bagTypeDrop, 2);
        select(main, R.id.bagPackingDrop, 1);
        select(main, R.id.locationSpinner, 1);
        type(main, R.id.fillingBagsTxt, "300");
        type(main, R.id.totalBagsTxt, "350");
        type(main, R.id.NotesTxt, "All in");
        // Reveals the second bag row, whose spinners and fields end in 2.
        main.findViewById(R.id.ItemListAddBtn).performClick();
        select(main, R.id.bagTypeDrop2, 1);
        select(main, R.id.bagPackingDrop2, 1);
        select(main, R.id.Condition2, 1);
        // Idling runs the spinner selection callbacks before the test submits.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void unloadingOfAnArrivedTruckIsStoredWithItsBagsAndUploaded() throws Exception {
        DrawerActivity main = openScreen(5);
        fillForm(main);
        // Fills the second row's total, the one field that the refusal test leaves empty.
        type(main, R.id.totalBagsTxt2, "10");
        main.findViewById(R.id.btn_submit).performClick();

        // The local store and this toast happen within the click, before any upload.
        assertEquals("Confirm Unloading UPDATED in DATABASE", ShadowToast.getTextOfLatestToast());
        PosDB db = PosDB.getInstance(app);
        HashMap<String, String> row = db.getTruckRecieved().get(0);
        assertEquals("102", row.get("tr_id"));
        assertEquals("1", row.get("tr_cu_done"));
        assertEquals("All in", row.get("tr_cu_comments"));
        // The gala picked as "Gala B1" is stored by its id, 3.
        assertEquals("3", row.get("tr_gala_id"));
        assertEquals("1", row.get("tr_location_id"));
        // The first row takes total 350 from totalBagsTxt and condition 0; the second takes its
        // own total 10 and Condition2 position 1.
        assertEquals(Arrays.asList(bag("102", "2", "1", "0", "350"), bag("102", "1", "1", "1", "10")), db.getAllMultipleBagItem());
        assertTrue(main.isFinishing());

        // The upload runs afterwards on other threads, so the test waits for its toast.
        await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 on the server is T102.
        JSONObject uploaded = server.data.getJSONArray("values_truck").getJSONObject(1);
        assertEquals("All in", uploaded.getString("cu_comments"));
        assertEquals("5", uploaded.getString("status"));
    }

    @Test
    public void theSubmitWantsEveryBagRowAndThePickedTruck() throws Exception {
        DrawerActivity main = openScreen(5);
        fillForm(main);
        // The second row's total is still empty, so the whole form is refused before anything is
        // written.
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please fill All Fields", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PosDB.getInstance(app).getTruckRecieved().size());

        type(main, R.id.totalBagsTxt2, "10");
        AutoCompleteTextView truck = main.findViewById(R.id.SelectCustomer);
        truck.setText("T101 LHR-1001"); // typed over the picked T102
        main.findViewById(R.id.btn_submit).performClick();
        // The typed text no longer matches the picked truck, so the form refuses it even though
        // T101 is offered.
        assertEquals("Truck Invalid", truck.getError().toString());
        assertEquals(0, PosDB.getInstance(app).getTruckRecieved().size());
    }
}
