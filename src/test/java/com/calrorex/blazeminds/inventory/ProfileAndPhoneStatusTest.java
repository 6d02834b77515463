/*
 * Checks the profile screen and the phone status screen of the drawer activity by reading their
 * TextViews by id. Before showing the status screen, the status test stores a last-sync time, sets
 * the free memory and grants internet, so the screen reads those values when it opens.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.calrorex.blazeminds.inventory.database.PosDB;

import org.junit.Test;

public class ProfileAndPhoneStatusTest extends AppTestBase {

    static String text(DrawerActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheStoredUserAndNaForEmptyDetails() throws Exception {
        DrawerActivity main = openScreen(1);
        assertEquals("Ali Khan", text(main, R.id.NameTxt));
        assertEquals("Calrorex Grain", text(main, R.id.CompNameTxt));
        assertEquals("ali@example.com", text(main, R.id.EmailTxt));
        assertEquals("042-111222", text(main, R.id.P1Txt));
        // The stored second phone is empty and shows as N/A.
        assertEquals("N/A", text(main, R.id.P2Txt));
        assertEquals("Lahore", text(main, R.id.CityTxt));
        assertEquals("54000", text(main, R.id.ZipCodeTxt));
    }

    @Test
    public void phoneStatusShowsThePhoneTheAppAndTheUser() throws Exception {
        DrawerActivity main = openScreen(0);
        PosDB.getInstance(app).updateMobUserLastSync("7", "2026-12-10 12:05:00");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 × 1024³ bytes, shown as 3 × 1024 = 3,072 MB.
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf(app).grantPermissions("android.permission.INTERNET"); // granted at install, as the manifest asks
        show(main, 2);
        assertEquals(Build.MODEL, text(main, R.id.mobileNameTextView));
        assertEquals(Build.VERSION.RELEASE, text(main, R.id.androidVersionTextView));
        assertEquals("1.4", text(main, R.id.applicationVersionNameTextView));
        assertEquals("4", text(main, R.id.applicationVersionCodeTextView));
        // The current time changes between runs, so only its shape is matched.
        assertTrue(text(main, R.id.currentDateTimeTextView).matches("\\d{1,2} \\w{3} \\d{4}, \\d\\d:\\d\\d [AP]M"));
        // The stored last-sync time is shown as day, short month, year and 12-hour time.
        assertEquals("10 Dec 2026, 12:05 PM", text(main, R.id.systemDateTimeTextView));
        assertEquals("Enabled", text(main, R.id.internetEnableTextView));
        assertEquals("Granted", text(main, R.id.internetPermissionTextView));
        // Free disk space depends on the host, so the check covers only digits with commas and an
        // optional KB or MB unit.
        assertTrue(text(main, R.id.availableDiskSpaceTextView).matches("[\\d,]+( KB| MB)?"));
        assertEquals("3,072 MB", text(main, R.id.availableRamSizeTextView));
        assertEquals("7", text(main, R.id.userIDTextView));
        assertEquals("Ali", text(main, R.id.userNameTextView));
    }
}
