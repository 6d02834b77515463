/*
 * Tests the dashboard's truck cards and its timed sync. The first test binds each card by hand
 * through the adapter and checks order and status colour, and for one card the name, status, shown
 * date and comment. The second advances the main looper's clock to show that pending rows are
 * uploaded every five minutes, and only while the activity is resumed.
 */
package com.calrorex.blazeminds.inventory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DashboardTest extends AppTestBase {

    @Test
    public void trucksAreCardsColouredByStatus() throws Exception {
        RecyclerView trucks = openScreen(0).findViewById(R.id.recycler_view);
        // All six trucks of the server's seed data become cards.
        assertEquals(6, trucks.getAdapter().getItemCount());
        // Expected card order as the adapter returns it, paired by index with the colours below.
        String[] searchIds = {"T106", "T105", "T104", "T103", "T101", "T102"};
        int[] colours = {R.color.orange, R.color.red, R.color.red, R.color.yellow, R.color.green, R.color.green};
        for (int i = 0; i < searchIds.length; i++) {
            // Creating and binding a holder by hand avoids any layout pass; each position gets a
            // fresh holder of view type 0.
            RecyclerView.ViewHolder card = trucks.getAdapter().createViewHolder(trucks, 0);
            trucks.getAdapter().bindViewHolder(card, i);
            assertEquals(searchIds[i], text(card, R.id.trIdTxtView));
            // The card background is a ColorDrawable, compared against the resolved colour
            // resource.
            assertEquals(app.getColor(colours[i]), ((ColorDrawable) card.itemView.findViewById(R.id.card_view).getBackground()).getColor());
            if (i == 2) {
                assertEquals("KHI-2002", text(card, R.id.trNameTxtView));
                assertEquals("Rejected", text(card, R.id.trStatusTxtView));
                assertEquals("2 Dec 2026, 12:30 PM", text(card, R.id.trDateTxtView));
                assertEquals("High moisture", text(card, R.id.trCommentTxtView));
            }
        }
    }

    static String text(RecyclerView.ViewHolder card, int id) {
        return ((TextView) card.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardSyncsEveryRefreshMinutesWhileShown() throws Exception {
        ActivityController<DrawerActivity> main = mainScreen();
        PosDB.getInstance(app).createInnerSample(2, 101, "2026-12-10 09:00:00", "Moist grain", 7, 1);

        // After four minutes nothing has been uploaded, so the server still holds only its one
        // seeded sample.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(1, server.data.getJSONArray("values_innersample").length());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1)); // dashboard_refresh is 5 minutes
        await(() -> "Data Synced".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.data.getJSONArray("values_innersample").length());

        // Once paused, the dashboard must not sync even after 30 more minutes.
        main.pause();
        PosDB.getInstance(app).createInnerSample(3, 102, "2026-12-10 09:30:00", "Dry", 7, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        // The sleep gives any sync already started on another thread time to reach the server
        // before the count is checked.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, server.data.getJSONArray("values_innersample").length());
    }
}
