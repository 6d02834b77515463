/*
 * Fills a read-only status screen once, in onCreateView. It shows the device model and Android
 * release, the current time, the last sync time stored by PosDB, whether any network is connected,
 * whether the INTERNET permission is held, free external storage, free RAM, and the user id and
 * first name. Static helpers compute storage sizes from StatFs and turn byte counts into
 * comma-grouped KB or MB strings. Instance helpers query ActivityManager and ConnectivityManager
 * through the host, so they need the fragment to be attached.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhoneStatusFragment extends Fragment {
    public static final String TAG = PhoneStatusFragment.class.getSimpleName();
    private TextView mobileNameTV;
    private TextView androidVersionTV;
    private TextView appBuildVersionTV;
    private TextView appVersionCodeTV;
    private TextView currentDateTimeTV;
    private TextView internetEnableTV;
    private TextView internetPermissionTV;
    private TextView availableDiskSpaceTV;
    private TextView ramSizeTV;
    private TextView userIdTV;
    private TextView userNameTV;
    private TextView systemDateTimeTV;
    private TextView locationEnabledTV;
    private TextView locationPermissionTV;



    public PhoneStatusFragment() {
    }

    public static PhoneStatusFragment newInstance(){
        return new PhoneStatusFragment();
    }

    /**
     * Display format for the current time: unpadded day, short month name, and a 12-hour clock
     * with an AM/PM marker, in the default locale.
     */
    private static String getDateTime() {
        SimpleDateFormat dateformat = new SimpleDateFormat("d MMM yyyy, hh:mm aa", Locale.getDefault());
        return dateformat.format(new Date());
    }

    /**
     * Free bytes are available blocks times block size. Both values are held as long first, so the
     * product is computed in long arithmetic. When storage is not mounted the method returns 0,
     * which formatSize shows as "0" with no unit.
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only media and every other state make the size query return
     * 0.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }


    /**
     * Same block arithmetic as the external query, applied to the data partition with no mount
     * check.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Divides by 1024 at most twice, so results stop at MB and fractions are dropped. For example,
     * 5,000,000,000 bytes become 4,882,812 KB and then 4,768 MB. Values under 1024 keep no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits counting from the right. For "4768" the offset starts
        // at 1, giving "4,768"; for "123" it starts at 0, so no comma is added.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phone_status, container, false);
        mobileNameTV = root.findViewById(R.id.mobileNameTextView);
        androidVersionTV = root.findViewById(R.id.androidVersionTextView);
        appBuildVersionTV = root.findViewById(R.id.applicationVersionNameTextView);
        appVersionCodeTV = root.findViewById(R.id.applicationVersionCodeTextView);
        currentDateTimeTV = root.findViewById(R.id.currentDateTimeTextView);
        systemDateTimeTV = root.findViewById(R.id.systemDateTimeTextView);
        internetEnableTV = root.findViewById(R.id.internetEnableTextView);
        internetPermissionTV = root.findViewById(R.id.internetPermissionTextView);
        availableDiskSpaceTV = root.findViewById(R.id.availableDiskSpaceTextView);
        ramSizeTV = root.findViewById(R.id.availableRamSizeTextView);
        userIdTV = root.findViewById(R.id.userIDTextView);
        userNameTV = root.findViewById(R.id.userNameTextView);

        String Model = Build.MODEL;
        String AndroidVersion = Build.VERSION.RELEASE;
        String CurrentDateTime = getDateTime();
        String AvailableSpace = formatSize(getAvailableExternalMemorySize());
        // freeRamMemorySize is already truncated to whole MB, so 1,536 MB becomes 1,610,612,736
        // bytes and formats back to "1,536 MB".
        String FreeRAM = formatSize(freeRamMemorySize() * 1048576L); // formatSize takes bytes
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean network_enabled = false;


        // Last sync time held by PosDB as text in the layout that dateformat parses below;
        // interested_format then rewrites it for display.
        String SystemDateTime = PosDB.getInstance(getActivity()).getMobUserLastSync();

        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat interested_format = new SimpleDateFormat("d MMM yyyy, hh:mm a");

        Date d = null;

        try {
            d = dateformat.parse(SystemDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shows Enabled when any network reports CONNECTED, as determined by
        // isConnectingToInternet.
        if (isConnectingToInternet()) {
            internetEnableTV.setText("Enabled");
        } else {
            internetEnableTV.setText("Disabled");
        }
        // Tests whether this app holds the INTERNET permission, separately from whether a network
        // is up.
        if (getContext().checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) {
            internetPermissionTV.setText("Granted");
        } else {
            internetPermissionTV.setText("Denied");
        }

        userIdTV.setText(PosDB.getInstance(getActivity()).getMobUserId());
        userNameTV.setText(PosDB.getInstance(getActivity()).getMobUserFirstName());
        mobileNameTV.setText(Model);
        androidVersionTV.setText(AndroidVersion);
        appBuildVersionTV.setText("1.4");//for build version
        appVersionCodeTV.setText(String.valueOf(4));//for version code
        currentDateTimeTV.setText(CurrentDateTime);
        systemDateTimeTV.setText(interested_format.format(d));
        availableDiskSpaceTV.setText(AvailableSpace);
        ramSizeTV.setText(FreeRAM);

        return root;
    }

    /**
     * Integer division drops the remainder, so 1,610,612,999 available bytes give 1,536.
     */
    private long freeRamMemorySize() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
        return availableMegs;
    }

    private long totalRamMemorySize() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long totalMegs = mi.totalMem / 1048576L;
        return totalMegs;
    }

    private boolean checkCoarseLocationPermission() {
        String permission = "android.permission.ACCESS_COARSE_LOCATION";
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private boolean checkFineLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true at the first network whose state is CONNECTED. A missing ConnectivityManager or
     * a null network array both give false.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }

        return false;
    }

}
