/*
 * Drives the export, local and QC loading forms of the drawer screen under Robolectric. Each test
 * clicks submit with no truck, then picks a truck, fills bag fields row by row, and checks three
 * things: the validation toasts, the blank rows the form adds, and what reaches the server or the
 * screen. Rows are reached by position through bagField, so each row must be a LinearLayout with
 * its fields at fixed child indexes. The export test syncs first because the total its bags must
 * match is the EL_Bags value a sync stores.
 */
package com.calrorex.blazeminds.inventory;

import static android.os.Looper.getMainLooper;
import static com.calrorex.blazeminds.inventory.HalfRejectTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class LoadingTest extends AppTestBase {

    /** The bag-count field of the `index`th row that the form added under `container`. */
    static EditText bagField(DrawerActivity main, int container, int index, int column) {
        // The container's children must be LinearLayout rows, and column is the field's index
        // inside a row: 0 on the export form and 1 on the local form here. An index past the last
        // row makes getChildAt return null, and the next cast then throws NullPointerException.
        return (EditText) ((LinearLayout) ((LinearLayout) main.findViewById(container)).getChildAt(index)).getChildAt(column);
    }

    @Test
    public void exportLoadingSendsBagCountsWhenTheyMatchTheTotal() throws Exception {
        DrawerActivity first = openScreen(0);
        new SyncData(first); // a sync brings EL_Bags
        await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        // The sync starts a new DrawerActivity. Its intent is built into a fresh activity, which
        // is switched to screen 6, the export form.
        DrawerActivity main = show(Robolectric.buildActivity(DrawerActivity.class, nextStarted(DrawerActivity.class)).setup().get(), 6);
        assertEquals("12", ((TextView) main.findViewById(R.id.TotalNoOfBags)).getText().toString());

        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Truck ", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView truck = main.findViewById(R.id.Truck);
        truck.setText("T101 LHR-1001");
        // Only one truck label begins with the whole typed text, so the list has one entry.
        assertEquals(Arrays.asList("T101 LHR-1001"), offers(truck)); // for the text as typed
        bagField(main, R.id.ExportLoadingLinearLayout, 0, 0).setText("5");
        bagField(main, R.id.ExportLoadingLinearLayout, 1, 0).setText("8");
        // Filling a row makes the form append a blank one, so two filled rows leave three
        // children.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ExportLoadingLinearLayout)).getChildCount());
        // The running total is refreshed by a task on the main looper, so the looper is moved on a
        // second before the total is read: 5 + 8 = 13.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("13", ((TextView) main.findViewById(R.id.TotalDynamicBag)).getText().toString());
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("No. of bags is not equal to total ", ShadowToast.getTextOfLatestToast());

        bagField(main, R.id.ExportLoadingLinearLayout, 1, 0).setText("7");
        type(main, R.id.Remarks, "Gate 2");
        Fragment form = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        main.findViewById(R.id.btn_submit).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) != form); // the form is reloaded
        show(main, 1);
        // getNextScheduledTaskTime gives an uptime instant, so the current uptime is taken off to
        // get a delay.
        long nextTask = shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(nextTask > 1000); // no running total left updating each second
        JSONObject loading = server.data.getJSONArray("export_loadings").getJSONObject(0);
        assertEquals("7", loading.getString("emp_id"));
        assertEquals("101", loading.getString("truck_id"));
        // The server parses the posted total_bags text as a JSON array with one string per filled
        // row, and the blank third row is not sent.
        assertEquals("[\"5\",\"7\"]", loading.getJSONArray("total_bags").toString());
        assertEquals("Gate 2", loading.getString("remarks"));
    }

    @Test
    public void localLoadingChecksTheTruckAndTheTotal() throws Exception {
        ActivityController<DrawerActivity> screen = mainScreen();
        DrawerActivity main = show(screen.get(), 7);
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Truck ", ShadowToast.getTextOfLatestToast());

        ((AutoCompleteTextView) main.findViewById(R.id.Truck)).setText("T102 LHR-1002");
        bagField(main, R.id.LocalLoadingLinearLayout, 0, 1).setText("3");
        bagField(main, R.id.LocalLoadingLinearLayout, 1, 1).setText("4");
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.LocalLoadingLinearLayout)).getChildCount());
        // On this form the total is typed, not synced; 3 + 4 = 7, so 8 is refused.
        type(main, R.id.TotalNoOfBags, "8");
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("No. of bags is not equal to total ", ShadowToast.getTextOfLatestToast());

        type(main, R.id.TotalNoOfBags, "7");
        main.findViewById(R.id.btn_submit).performClick();
        // The count is still the truck toast plus the mismatch toast, so a matching total submits
        // without a new toast.
        assertEquals(2, ShadowToast.shownToastCount());

        DrawerActivity turned = screen.recreate().get(); // the phone is turned: the form comes back with its first row
        assertEquals("3", bagField(turned, R.id.LocalLoadingLinearLayout, 0, 1).getText().toString());
    }

    @Test
    public void qcLoadingCapturesPicturesRowByRow() throws Exception {
        // Screen 8 is the QC form, where each row holds a label, a capture button and an image at
        // children 0, 1 and 2.
        DrawerActivity main = openScreen(8);
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Truck ", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView truck = main.findViewById(R.id.Truck);
        truck.setText("T1");
        assertEquals(Arrays.asList("T101 LHR-1001", "T102 LHR-1002"), offers(truck)); // for the text as typed
        LinearLayout rows = main.findViewById(R.id.QCLoadingLinearLayout);
        Button capture = (Button) ((LinearLayout) rows.getChildAt(0)).getChildAt(1);
        // The first click only raises the camera permission prompt, and the capture starts on the
        // click after it is granted.
        capture.performClick();
        answerPermissionPrompt(main, true); // the camera permission
        capture.performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera request travels as EXTRA_INTENT inside the started intent, so the action is
        // read from that inner intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The picture comes back as a bitmap under the data extra, which is how
        // ACTION_IMAGE_CAPTURE returns a thumbnail when no output URI is given.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertEquals("Recapture", capture.getText().toString());
        ImageView shown = (ImageView) ((LinearLayout) rows.getChildAt(0)).getChildAt(2);
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // A captured row makes the form add the next row, labelled IMAGE 2.
        assertEquals(2, rows.getChildCount());
        assertEquals("IMAGE 2", ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getText().toString());
    }
}
