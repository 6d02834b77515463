/*
 * Runs two Robolectric start-up checks. The first checks that LoginActivity comes up with its five
 * views and asks only for READ_PHONE_STATE. The second reaches the main screen through a real
 * sign-in against the local test server and opens each of the nine drawer entries in turn.
 */
package com.calrorex.blazeminds.inventory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void loginScreenStartsWithItsViewsAndAsksForPhoneState() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.input_email, R.id.input_password, R.id.btn_login, R.id.btn_imei, R.id.LoginImage}) {
            assertNotNull(login.findViewById(id));
        }
        // The array must match exactly, so asking for any further permission at start-up fails
        // this check.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void mainScreenOpensOnDashboardAndReachesEveryScreen() throws Exception {
        // openScreen signs in, starts DrawerActivity from the intent that the sign-in launched,
        // and picks entry 0.
        DrawerActivity main = openScreen(0);
        // These are in drawer order and must equal the tag that each fragment is committed with.
        String[] tags = {"DashboardFragment", "ProfileFragment", "PhoneStatusFragment", "InnerSampleFragment",
                "HalfRejectFragment", "ConfirmUnloadingFragment", "ExportLoadingFragment", "LocalLoadingFragment",
                "QCLoadingFragment"};
        ListView list = main.findViewById(R.id.drawer_list);
        assertEquals(tags.length, list.getAdapter().getCount());
        for (int i = 0; i < tags.length; i++) {
            shadowOf(list).performItemClick(i);
            // The fragment commit is posted to the main looper, so the looper must be idled before
            // findFragmentById sees the new fragment.
            shadowOf(getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            assertEquals(tags[i], shown.getTag());
            // A non-null view shows that the fragment got through onCreateView rather than only
            // being added.
            assertNotNull(shown.getView());
        }
    }
}
