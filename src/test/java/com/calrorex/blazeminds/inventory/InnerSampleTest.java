/*
 * Tests the Inner Sample screen at drawer position 3. Picking an arrived truck and submitting
 * stores a sample, marks the truck "Sample Taken", finishes the screen and uploads. An empty or
 * unknown truck text is refused without storing anything.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

public class InnerSampleTest extends AppTestBase {

    @Test
    public void sampleOfAnArrivedTruckIsStoredUploadedAndMarksTheTruck() throws Exception {
        DrawerActivity main = openScreen(3);
        AutoCompleteTextView truck = main.findViewById(R.id.SelectCustomer);
        // Typing a prefix makes the autocomplete filter its entries before the pick.
        truck.setText("T1");
        assertEquals(Arrays.asList("T101 LHR-1001", "T102 LHR-1002"), offers(truck)); // status 1 only, as typed
        pick(truck, "T101 LHR-1001");
        ((EditText) main.findViewById(R.id.NotesTxt)).setText("Moist grain");
        main.findViewById(R.id.btn_submit).performClick();

        assertEquals("Inner Sample Inserted in DATABASE", ShadowToast.getTextOfLatestToast());
        PosDB db = PosDB.getInstance(app);
        HashMap<String, String> sample = db.getInnerSample().get(0);
        assertEquals("2", sample.get("is_id"));
        assertEquals("101", sample.get("is_ticket_id"));
        assertEquals("7", sample.get("is_taken_by"));
        // The truck's stored status is an id, turned into its name through getStatusNameById.
        assertEquals("Sample Taken", db.getStatusNameById(db.getAllTruckRecieved().stream()
                .filter(t -> t.get("id").equals("101")).findFirst().get().get("status")));
        assertTrue(main.isFinishing());
        // Finishing also starts DrawerActivity; nextStarted runs out of intents and fails if no
        // such intent was started.
        nextStarted(DrawerActivity.class);

        await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the first entry after the server's one seeded sample.
        JSONObject uploaded = server.data.getJSONArray("values_innersample").getJSONObject(1);
        assertEquals("101", uploaded.getString("ticket_id"));
        assertEquals("Moist grain", uploaded.getString("notes"));
        // The upload also moves truck 101 to status 2 on the server.
        assertEquals("2", server.data.getJSONArray("values_truck").getJSONObject(0).getString("status"));
    }

    @Test
    public void emptyOrUnknownTruckIsRefused() throws Exception {
        DrawerActivity main = openScreen(3);
        AutoCompleteTextView truck = main.findViewById(R.id.SelectCustomer);
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Truck Invalid", truck.getError().toString());

        // Text that matches no offered entry is refused just like an empty field.
        truck.setText("T999");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Truck Invalid", truck.getError().toString());
        assertEquals(0, PosDB.getInstance(app).getInnerSample().size());
        // A refused submit leaves the screen open.
        assertFalse(main.isFinishing());
    }
}
