/*
 * Hosts nine screens in one container: a ListView in the navigation drawer is filled from SCREENS,
 * and tapping a row swaps in the matching fragment and closes the drawer. The list position is the
 * only key shared by SCREENS and the switch in showScreen, so the two must keep the same order. On
 * a fresh start the activity shows position 0; when it is recreated it leaves the restored
 * fragment in place. The action bar's home button opens the drawer instead of navigating up.
 */
package com.calrorex.blazeminds.inventory;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.fragments.ConfirmUnloadingFragment;
import com.calrorex.blazeminds.inventory.fragments.DashboardFragment;
import com.calrorex.blazeminds.inventory.fragments.ExportLoadingFragment;
import com.calrorex.blazeminds.inventory.fragments.HalfRejectFragment;
import com.calrorex.blazeminds.inventory.fragments.InnerSampleFragment;
import com.calrorex.blazeminds.inventory.fragments.LocalLoadingFragment;
import com.calrorex.blazeminds.inventory.fragments.PhoneStatusFragment;
import com.calrorex.blazeminds.inventory.fragments.ProfileFragment;
import com.calrorex.blazeminds.inventory.fragments.QCLoadingFragment;

/**
 * Main screen: a drawer listing the screens, each shown in R.id.frame; opens on the dashboard.
 */
public class DrawerActivity extends AppCompatActivity {

    /**
     * Each name's index is both the position that showScreen switches on and the title it sets, so
     * adding a screen means adding a name here and a case in showScreen at the same index.
     */
    private static final String[] SCREENS = {"Dashboard", "Profile", "Phone Status", "Inner Sample", "Half Reject",
            "Confirm Unloading", "Export Loading", "Local Loading", "QC Loading"};
    /**
     * Kept as a field because the item-click listener and onOptionsItemSelected both use it after
     * onCreate has returned.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        drawer = findViewById(R.id.drawer_layout);
        ListView list = findViewById(R.id.drawer_list);
        // Each string becomes one text row, and the row positions 0 to 8 are the values handed to
        // showScreen.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SCREENS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showScreen(position);
                // A tap on the entry already shown still builds and commits a new fragment before
                // the drawer shuts.
                drawer.closeDrawers();
            }
        });
        // Presses on this arrow arrive as android.R.id.home in onOptionsItemSelected, which opens
        // the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A saved state means the fragment manager brings back the fragment that was in
        // R.id.frame; calling showScreen(0) here would replace it with the dashboard.
        if (savedInstanceState == null) {
            showScreen(0);
        }
    }

    /**
     * Builds a new fragment for the position and replaces whatever R.id.frame holds, tagging it
     * with that fragment's TAG so it can be found by tag. For example, position 5 gives
     * ConfirmUnloadingFragment with the title "Confirm Unloading"; position 0 takes the default
     * branch.
     */
    private void showScreen(int position) {
        Fragment fragment;
        String tag;
        switch (position) {
            case 1: fragment = ProfileFragment.newInstance(); tag = ProfileFragment.TAG; break;
            case 2: fragment = PhoneStatusFragment.newInstance(); tag = PhoneStatusFragment.TAG; break;
            case 3: fragment = InnerSampleFragment.newInstance(); tag = InnerSampleFragment.TAG; break;
            case 4: fragment = HalfRejectFragment.newInstance(); tag = HalfRejectFragment.TAG; break;
            case 5: fragment = ConfirmUnloadingFragment.newInstance(); tag = ConfirmUnloadingFragment.TAG; break;
            case 6: fragment = ExportLoadingFragment.newInstance(); tag = ExportLoadingFragment.TAG; break;
            case 7: fragment = LocalLoadingFragment.newInstance(); tag = LocalLoadingFragment.TAG; break;
            case 8: fragment = QCLoadingFragment.newInstance(); tag = QCLoadingFragment.TAG; break;
            default: fragment = DashboardFragment.newInstance(); tag = DashboardFragment.TAG;
        }
        // The commit runs later on the main looper, so the new fragment is attached only after the
        // looper runs. The transaction is not added to the back stack, so Back leaves the activity
        // rather than returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, tag).commit();
        setTitle(SCREENS[position]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the press; any other item falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
