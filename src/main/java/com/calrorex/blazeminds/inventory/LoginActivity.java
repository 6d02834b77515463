/*
 * Signs a user in against the inventory web service and fills the local database before opening
 * the main drawer screen. A tap on the login button validates the two fields and pings the host on
 * a worker thread. On Android 6.0 and later it then asks for the phone-state permission, and it
 * calls SignIn with the typed credentials and the device IMEI. SignIn stores the returned profile
 * through PosDB and chains into SyncData, which replaces the lookup tables with the server's lists
 * and then calls onLoginSuccess to save the user, open DrawerActivity and start MyService.
 * Permission request codes 1, 2 and 3 route each prompt back to its caller in
 * onRequestPermissionsResult.
 */
package com.calrorex.blazeminds.inventory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.Loader;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login screen that signs in against the web service and syncs the local database.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Log tag used only by login(); the other log lines in this class pass their own literal tags.
     */
    private static final String TAG = "LoginActivity";
    /**
     * Request code checked in onActivityResult: a result that arrives under code 0 with RESULT_OK
     * closes this login screen.
     */
    private static final int REQUEST_SIGNUP = 0;
    private EditText _emailText;
    private EditText _passwordText;
    private Button _loginButton;
    private Button _forgetPasswordButton;
    private Button _imeiButton;
    private Loader loader;
    /**
     * JSON key read from both the sign-in and the sync replies; its value is parsed with
     * Integer.parseInt, and 1 selects the success branch while 0 selects the rejection branch.
     */
    private static String KEY_SUCCESS = "code";
    ImageView LoginImage;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _emailText = findViewById(R.id.input_email);
        _passwordText = findViewById(R.id.input_password);
        _loginButton = findViewById(R.id.btn_login);
        _imeiButton = findViewById(R.id.btn_imei);
        LoginImage = findViewById(R.id.LoginImage);
        // The logo shows the app's own launcher icon, read through the package manager, so it
        // follows whatever icon the application declares.
        PackageManager pm = getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo();
        Drawable icon = pm.getApplicationIcon(applicationInfo);
        LoginImage.setImageDrawable(icon);

// Permission Request 1 is for allowing to read mobile IMEI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Case 1 in onRequestPermissionsResult does nothing, so this only raises the prompt at
            // startup. Once it is granted, the later requests with codes 2 and 3 come back granted
            // without showing a dialog.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

        loader = new Loader();

        // Every click goes through login(), which validates the fields before any network work
        // starts.
        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        // getIMEI needs READ_PHONE_STATE. On Android 6.0 and later the IMEI dialog is therefore
        // shown from the permission callback under code 2. Older versions grant the permission at
        // install time, so the dialog is built and shown at once.
        _imeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);

                } else {
                    MaterialDialog d = new MaterialDialog.Builder(LoginActivity.this)
                            .title("Show IMEI")
                            .content(getIMEI())
                            .positiveText("OK")
                            .build();
                    // getWindow is only available after build() has run, so the dark background is
                    // applied between build and show.
                    d.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
                    d.show();
                }
            }
        });
    }

    /**
     * Validation runs first on the calling thread; if it fails, the toast is shown and nothing
     * touches the network. Otherwise the flow continues on a worker thread and ends in SignIn. On
     * older Android versions SignIn is called directly; on 6.0 and later it is called from the
     * code 3 permission callback.
     */
    public void login() {
        Log.d(TAG, "Login");

        if (!validate()) {
            onLoginFailed();
            return;
        }

        // the ping waits on the network, so it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ping blocks this worker until the process exits. The result is then handed
                // back to the UI thread, because the permission request, the dialog and SignIn all
                // read or show views.
                final boolean available = networkAvailable();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (available) {
                            // Permission Request 3 is for allowing to read mobile IMEI
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
                            } else {
                                // Below Android 6.0 there is no runtime prompt, so sign-in starts
                                // at once with a fresh Loader and the current text of both fields.
                                SignIn(new Loader(), _emailText.getText().toString(), _passwordText.getText().toString(), getIMEI());
                            }
                        } else {
                            // The user gets only a dismissable notice here; nothing is retried
                            // automatically, so login() must be triggered again.
                            NoInternetDialog(LoginActivity.this);
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {

                finish();
            }
        }
    }

    /**
     * super.onBackPressed() is not called, so the activity stays alive behind the backgrounded
     * task.
     */
    @Override
    public void onBackPressed() {
        // move the app to the background instead of leaving the login screen
        moveTaskToBack(true);
    }

    /**
     * In the shown code this is called only at the end of a successful SyncData, with the employee
     * id, first name and cleaned photo URL.
     */
    public void onLoginSuccess(String id, String name, String url) {
        _loginButton.setEnabled(true);

        // finish() only marks the activity to close, so the startActivity and startService calls
        // below still run from this instance.
        finish();
        Intent in = new Intent(this, DrawerActivity.class);

        // The user is stored in the private MY_PREF file under the keys name, id and url, where
        // later screens can read it.
        SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString("name", name);
        edit.putString("id", id);
        edit.putString("url", url);

        // apply() writes to disk asynchronously, but the in-memory preferences are updated at
        // once, so readers in the next screen already see the new values.
        edit.apply();
        startActivity(in);
        // The background service is started only after a full sign-in and sync, never from a
        // failed attempt.
        startService(new Intent(LoginActivity.this, MyService.class));
    }


    /**
     * Called when validate() rejects the input; the per-field errors that validate() set stay
     * visible next to the toast.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();

        _loginButton.setEnabled(true);
    }


    /**
     * Checks both fields even after the first one fails, so each field gets its own error. The
     * email only has to be non-empty. The password must be 4 to 10 characters long inclusive:
     * "abc" (3) fails, "abcd" (4) passes, and an 11-character entry fails. Only the length is
     * tested, not which characters are used.
     */
    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty()) {
            _emailText.setError("enter a valid email address");
            valid = false;
        } else {
            // Clearing the error matters on a retry, so a corrected field no longer shows the old
            // message.
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            _passwordText.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    // Network Check
    private boolean networkAvailable() {
        // Runs a single ping to Url_Links.PING_HOST and blocks until the process exits, so it must
        // stay off the main thread. Exit code 0 or 1 counts as available. Any other exit code, or
        // an IOException or interruption while starting or waiting for the process, returns false.
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + Url_Links.PING_HOST);
            int exitValue = ipProcess.waitFor();
            Log.d("IP ADDR", ipProcess.toString());
            Log.d("IP ADDR", String.valueOf(exitValue));
            return (exitValue == 0 || exitValue == 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shows the given loader, then posts the email, password and IMEI through
     * RetrofitWebService.sign_in against Url_Links.DOMAIN. From then on the callback owns the
     * loader: the failure, rejection and exception paths hide it. When a profile is stored, the
     * loader is hidden and then shown again by SyncData, which receives the same instance.
     */
    private void SignIn(final Loader loader, final String email, String pass, String imei) {
        loader.showDialog(this);
        // A new adapter and service proxy are built on each call; nothing is kept between sign-in
        // attempts.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Url_Links.DOMAIN).build();
        RetrofitWebService webService = restAdapter.create(RetrofitWebService.class);
        webService.sign_in(email, pass, imei, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                try {
                    // Only the first line of the body is read, so the whole JSON reply has to
                    // arrive on a single line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String resp = reader.readLine();
                    JSONObject jObj = new JSONObject(resp);
                    Log.d("Prof","OUT");
                    if (jObj.getString(KEY_SUCCESS) != null) {
                        String res = jObj.getString(KEY_SUCCESS);
                        Log.d("Prof","res Val "+res);
                        // Code 1 means the credentials were accepted and a values array of profile
                        // objects follows. Code 0 means they were rejected. Any other number
                        // matches neither branch.
                        if(Integer.parseInt(res) == 1){
                            try {
                                JSONArray profile = jObj.getJSONArray("values");
                                // The company name stored with the user comes from the top level
                                // of the reply, not from the individual profile entries.
                                String company_name= jObj.getString("company_name");
                                for (int i = 0; i < profile.length(); i++) {
                                    JSONObject profileDetail = profile.getJSONObject(i);
                                    String fname = profileDetail.getString("fname");
                                    String lname = profileDetail.getString("lname");
                                    String comp_name = profileDetail.getString("comp_name");
                                    String cell = profileDetail.getString("cell");
                                    String phone = profileDetail.getString("phone");
                                    String phone2 = profileDetail.getString("phone2");
                                    String address = profileDetail.getString("address");
                                    String city = profileDetail.getString("city");
                                    String state = profileDetail.getString("state");
                                    String country = profileDetail.getString("country");
                                    String zip = profileDetail.getString("zip");
                                    String email = profileDetail.getString("email_add");
                                    int empid = profileDetail.getInt("empid");
                                    String profile_photo = profileDetail.getString("profile_photo");
                                    // replaceAll treats the pattern as a regex for a quote
                                    // followed by a slash and drops the quote, so a value like
                                    // a"/b becomes a/b.
                                    String finalUrl = profile_photo.replaceAll("\"/","/");
                                    Log.d("ProfileServer",profile_photo);
                                    Log.d("UpdateProfile",finalUrl);
                                    PosDB posDB = PosDB.getInstance(getApplicationContext());
                                    // createMobUser returns a row id; only a positive id counts as
                                    // a stored user and moves on to the sync.
                                    long id = posDB.createMobUser( empid,fname, lname, company_name, cell, phone, phone2, address, city, state, country, zip, email);

                                    // Each profile entry that is stored successfully starts its
                                    // own SyncData run with that entry's empid, first name and
                                    // cleaned photo URL.
                                    if (id > 0) {
                                        loader.HideLoader();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SyncData(loader, String.valueOf(empid),fname,finalUrl);
                                            }
                                        });
                                    } else
                                        Toast.makeText(getApplicationContext(),"User NOT Inserted in DATABASE",Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (JSONException e){
                                // A missing or mistyped field in a profile entry lands here and
                                // hides the loader. Entries stored before it have already started
                                // their sync.
                                loader.HideLoader();
                                Toast.makeText(getApplicationContext(),"Json Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }
                        else if(Integer.parseInt(res) == 0){
                            loader.HideLoader();
                            Toast.makeText(getApplicationContext(),"Invalid user",Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (IOException e) {
                    // Reading the body, or parsing its first line as JSON, failed; the loader is
                    // hidden and the exception text is shown in a toast.
                    loader.HideLoader();
                    Log.d("Prof","Excep "+e.toString());
                    Toast.makeText(getApplicationContext(),"I/O Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (JSONException e) {
                    loader.HideLoader();
                    Log.d("Prof","Excep JSOn "+e.toString());
                    Toast.makeText(getApplicationContext(),"Json Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network and HTTP errors from Retrofit arrive here and are shown in full in a
                // long toast.
                loader.HideLoader();
                Toast.makeText(getApplicationContext(), retrofitError.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Downloads every lookup list for the employee through sync_alldata, rebuilds the local tables
     * from it, then completes the login through onLoginSuccess. The order matters: the refresh
     * intervals are saved first, ten tables are emptied, and nine of them are refilled, each in
     * its own transaction. finalName and finalUrl are only passed through to onLoginSuccess.
     */
    private void SyncData(final Loader loader , String emp_id, final String finalName, final String finalUrl){
        loader.showDialog(this);
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Url_Links.DOMAIN).build();
        RetrofitWebService webService = restAdapter.create(RetrofitWebService.class);

        webService.sync_alldata(emp_id, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                final PosDB posDB = PosDB.getInstance(LoginActivity.this);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String resp = reader.readLine();
                    JSONObject jObj = new JSONObject(resp);
                    Log.d("Prof","OUT");
                    if (jObj.getString(KEY_SUCCESS) != null) {
                        String res = jObj.getString(KEY_SUCCESS);
                        Log.d("Prof","res Val "+res);
                        if(Integer.parseInt(res) == 1){
                            try {
                                // Every one of these keys must be present. A missing key throws
                                // before any table is touched, so the old local data stays intact.
                                JSONArray truck_recieved = jObj.getJSONArray("values_truck");
                                JSONArray takenby = jObj.getJSONArray("values_takenby");
                                JSONArray inner_sample = jObj.getJSONArray("values_innersample");
                                JSONArray status = jObj.getJSONArray("values_status");
                                JSONArray warehouse = jObj.getJSONArray("values_warehouse");
                                JSONArray gala = jObj.getJSONArray("values_galaa");
                                JSONArray location = jObj.getJSONArray("values_location");
                                JSONArray bag_type = jObj.getJSONArray("values_bagtype");
                                JSONArray bag_packing = jObj.getJSONArray("values_bagpacking");
                                String dashboard_refresh = jObj.getString("dashboard_refresh");
                                String background_refresh = jObj.getString("background_refresh");

                                // The refresh intervals are stored as received, keyed by the
                                // employee id string.
                                posDB.updateMobDashboardRefresh(emp_id,dashboard_refresh);
                                posDB.updateMobBackgroundRefresh(emp_id,background_refresh);
                                // These deletes run outside any transaction, so they take effect
                                // immediately. If a later step throws, the emptied tables stay
                                // empty except for the blocks that had already committed. The
                                // multiple-bag table is cleared here but not refilled by this
                                // method.
                                posDB.deleteTakenBy();
                                posDB.deleteStatus();
                                posDB.deleteTruckRecieved();
                                posDB.deleteInnerSample();
                                posDB.deleteWarehouse();
                                posDB.deleteLocation();
                                posDB.deleteGala();
                                posDB.deleteBagType();
                                posDB.deleteBagPacking();
                                posDB.deleteMultipleBag();

                                // Each table gets its own begin, mark-successful and end cycle. A
                                // block commits only when setTransactionSuccessful runs before
                                // endTransaction, so an exception inside one block rolls back just
                                // that table while earlier blocks stay committed.
                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < truck_recieved.length(); i++){
                                    JSONObject detail = truck_recieved.getJSONObject(i);
                                    // getString returns the text null for a JSON null, so each
                                    // optional field is checked for that word, case-insensitively,
                                    // and replaced with a default: 0 for the numeric fields and
                                    // N/A for the text fields. For example, "broken": null is
                                    // stored as 0 and "comments": null as N/A.
                                    String broken_data = detail.getString("broken");
                                    if(broken_data.equalsIgnoreCase("null")){
                                        broken_data = "0";
                                    }
                                    String moisture_data = detail.getString("moisture");
                                    if(moisture_data.equalsIgnoreCase("null")){
                                        moisture_data = "0";
                                    }
                                    String loaded_data = detail.getString("loaded_bags");
                                    if(loaded_data.equalsIgnoreCase("null")){
                                        loaded_data = "0";
                                    }
                                    String commodity_data = detail.getString("commodity");
                                    if(commodity_data.equalsIgnoreCase("null")){
                                        commodity_data = "0";
                                    }
                                    String comments_data = detail.getString("comments");
                                    if(comments_data.equalsIgnoreCase("null")){
                                        comments_data = "N/A";
                                    }
                                    String qc_data = detail.getString("qc_remarks");
                                    if(qc_data.equalsIgnoreCase("null")){
                                        qc_data = "N/A";
                                    }
                                    // These fields go through Integer.parseInt, so a null or
                                    // non-numeric value throws NumberFormatException. That
                                    // exception skips the JSONException handler below and reaches
                                    // the general catch of the callback.
                                    int rec_id = Integer.parseInt(detail.getString("cid"));
                                    String truck_no = detail.getString("truck_no");
                                    int status_id = Integer.parseInt(detail.getString("status"));
                                    int warehouseId = Integer.parseInt(detail.getString("warehouse"));
                                    int galaId = Integer.parseInt(detail.getString("galaa"));
                                    int locationType = Integer.parseInt(detail.getString("location_type"));
                                    String datetime = detail.getString("datetime");
                                    String search_id = detail.getString("search_id");
                                    long id = posDB.createTruckRecieved(rec_id, truck_no, status_id, warehouseId, galaId, locationType,comments_data,datetime,search_id,broken_data,moisture_data,loaded_data,commodity_data,qc_data);

                                    Log.d("idTR", id+"ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < takenby.length(); i++){
                                    JSONObject detail = takenby.getJSONObject(i);
                                    int bid = Integer.parseInt(detail.getString("bid"));
                                    String bname = detail.getString("bname");
                                    long id = posDB.createTakenBy(bid, bname);
                                    Log.d("idTBy", id+"ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();
                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < inner_sample.length(); i++){
                                    JSONObject detail = inner_sample.getJSONObject(i);
                                    int sample_id = Integer.parseInt(detail.getString("sample_id"));
                                    int ticket_id = Integer.parseInt(detail.getString("ticket_id"));
                                    String datTime = detail.getString("datetime");
                                    String notes = detail.getString("notes");
                                    int taken_id = Integer.parseInt(detail.getString("taken_by"));
                                    // Inner samples from the server are always stored with 0 as
                                    // the last argument.
                                    long id = posDB.createInnerSample(sample_id, ticket_id, datTime, notes, taken_id,0);
                                    Log.d("idIS", id+"ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < status.length(); i++){
                                    JSONObject detail = status.getJSONObject(i);
                                    int id = Integer.parseInt(detail.getString("iid"));
                                    String name = detail.getString("iname");
                                    long idLast = posDB.createStatus(id, name);
                                    Log.d("idSt", idLast+"ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < warehouse.length(); i++){
                                    JSONObject detail = warehouse.getJSONObject(i);
                                    int id = Integer.parseInt(detail.getString("iid"));
                                    String name = detail.getString("iname");
                                    long idLast = posDB.createWarehouse(id, name);
                                    Log.d("idWH", idLast+"ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < gala.length(); i++){
                                    JSONObject detail = gala.getJSONObject(i);
                                    int id = Integer.parseInt(detail.getString("iid"));
                                    String name = detail.getString("iname");
                                    // Each gala row also stores the id of the warehouse it belongs
                                    // to.
                                    int warehouseIdForGala = Integer.parseInt(detail.getString("warehouse_id"));
                                    long idLast = posDB.createGala(id, name,warehouseIdForGala);
                                    Log.d("idG", idLast+" in login ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < location.length(); i++){
                                    JSONObject detail = location.getJSONObject(i);
                                    int id = Integer.parseInt(detail.getString("iid"));
                                    String name = detail.getString("iname");
                                    long idLast = posDB.createLocation(id, name);
                                    Log.d("idLoc", idLast+" in login ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < bag_type.length(); i++){
                                    JSONObject detail = bag_type.getJSONObject(i);
                                    int id = Integer.parseInt(detail.getString("iid"));
                                    String name = detail.getString("iname");
                                    long idLast = posDB.createBagType(id, name);
                                    Log.d("idBType", idLast+"in login ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                PosDB.dbWrite.beginTransaction();
                                for(int i = 0; i < bag_packing.length(); i++){
                                    JSONObject detail = bag_packing.getJSONObject(i);
                                    int id = Integer.parseInt(detail.getString("iid"));
                                    String name = detail.getString("iname");
                                    long idLast = posDB.createBagPacking(id, name);
                                    Log.d("idBPack", idLast+"ss");
                                }
                                PosDB.dbWrite.setTransactionSuccessful();
                                PosDB.dbWrite.endTransaction();

                                // The loader is hidden only after all nine blocks have committed;
                                // then the employee id, name and photo URL are handed to
                                // onLoginSuccess.
                                loader.HideLoader();
                                onLoginSuccess(emp_id, finalName, finalUrl);
                            }
                            catch (JSONException e){
                                // A JSONException from reading the arrays or any row lands here. A
                                // transaction still open at that point is ended in the finally
                                // block without being marked successful.
                                loader.HideLoader();
                                Toast.makeText(getApplicationContext(),"Json Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }
                        else if(Integer.parseInt(res) == 0){
                            // Code 0 from the sync means the server returned no data for this
                            // employee; the user row created in SignIn stays in the database.
                            loader.HideLoader();
                            Toast.makeText(getApplicationContext(),"Unable to create Profile. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    loader.HideLoader();
                    Log.d("Prof","Excep "+e.toString());
                    Toast.makeText(getApplicationContext(),"I/O Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (JSONException e) {
                    loader.HideLoader();
                    Log.d("Prof","Excep JSOn "+e.toString());
                    Toast.makeText(getApplicationContext(),"Json Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e){
                    // Catches everything the earlier handlers do not, including
                    // NumberFormatException from the parseInt calls.
                    loader.HideLoader();
                    Toast.makeText(getApplicationContext(),"Exception\n" + e.toString(),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    // Ends any transaction left open by an exception, so the shared write
                    // connection is not stuck mid-transaction for later writes. Because that block
                    // was never marked successful, its rows are rolled back.
                    if (PosDB.dbWrite.inTransaction()) PosDB.dbWrite.endTransaction();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed sync request leaves the data written by SignIn in place and does not
                // reach onLoginSuccess.
                loader.HideLoader();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the device id from TelephonyManager. Callers reach it on Android 6.0 and later only
     * after READ_PHONE_STATE is granted under code 2 or 3, and directly on older versions.
     */
    public String getIMEI() {
        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }

    /**
     * Builds a white-text alert on the dark primary background. The positive button only dismisses
     * it.
     */
    public void NoInternetDialog(Activity activity) {
        MaterialDialog noInternet = new MaterialDialog.Builder(activity)
                .title("Sorry").titleColor(getResources().getColor(R.color.white))
                .content("Please Check Your Internet Connection").contentColor(getResources().getColor(R.color.white))
                .positiveText("OK").autoDismiss(true).positiveColor(getResources().getColor(R.color.white))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // As with the IMEI dialog, the window exists only after build(), so the background is set
        // before show().
        noInternet.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
        noInternet.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Dispatches on the request code passed where the prompt was raised: 1 at startup, 2 from
        // the IMEI button, 3 from login().
        switch (requestCode) {
            case 1: {
                // the permission is only requested up front; nothing else to do here
                return;
            }
            case 2:{
                // The IMEI is read only after the grant is confirmed, because getIMEI needs this
                // permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MaterialDialog d = new MaterialDialog.Builder(this)
                            .title("Show IMEI")
                            .content(getIMEI())
                            .positiveText("OK")
                            .build();
                    d.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
                    d.show();
                } else {
                    Toast.makeText(this, "Unable to get IMEI. Phone State Permission not Granted", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 3:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The fields are read again at grant time, so any text edited while the prompt
                    // was open is what gets sent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SignIn(new Loader(), _emailText.getText().toString(), _passwordText.getText().toString(), getIMEI());
                        }
                    });

                } else {
                    // A denied or cancelled prompt ends the attempt here; login() must be run
                    // again to ask a second time.
                    Toast.makeText(this, "Unable to continue. Phone State Permission not Granted", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
