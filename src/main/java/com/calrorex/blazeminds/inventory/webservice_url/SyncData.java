/*
 * Uploads locally queued inner samples, received trucks and bag items to the server in one call,
 * then replaces the local record and lookup tables with the server's copy. The constructor does
 * the whole job: it checks reachability with a ping, flattens the queued rows into delimited
 * strings through GetValues, and hands them to SyncEverything. The Retrofit callback parses the
 * reply and wipes the local tables. It stores sync and refresh settings for the logged-in employee
 * and refills each table in its own transaction on the shared PosDB.dbWrite handle. Finally it
 * closes the current activity and opens DrawerActivity. When the ping fails, a toast and a dialog
 * are shown instead.
 */
package com.calrorex.blazeminds.inventory.webservice_url;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calrorex.blazeminds.inventory.DrawerActivity;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.Loader;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static android.content.Context.MODE_PRIVATE;

public class SyncData {

    /**
     * Used for preferences, the database, toasts and dialogs, and is finished and replaced by
     * DrawerActivity after a successful sync.
     */
    Activity ctx;
    /**
     * Employee id read from "MY_PREF" under "id"; it is "" when nothing is stored there. It is
     * sent with the upload and used as the key for the sync and refresh settings written after
     * success.
     */
    String empID;

    public SyncData(final Activity ctx) {

        this.ctx = ctx;
        SharedPreferences loginPref = ctx.getSharedPreferences("MY_PREF", MODE_PRIVATE);
        empID = loginPref.getString("id", "");
        // Shown before the upload and hidden again by the callback, so the user cannot act while
        // the sync runs.
        final Loader l = new Loader();
        // networkAvailable blocks until one ping finishes, and it throws a RuntimeException if the
        // ping cannot be run, so that exception leaves this constructor.
        if (networkAvailable()) {
            l.showDialog(ctx);
            PosDB db = PosDB.getInstance(ctx);
            // These three lists are the rows still held on the device; they are sent as-is and
            // then deleted locally once the server answers with code 1.
            ArrayList<HashMap<String, String>> innerSampleValues = db.getInnerSample();
            ArrayList<HashMap<String, String>> truckRecievedValues = db.getTruckRecieved();
            ArrayList<HashMap<String, String>> bagItemValues = db.getAllMultipleBagItem();
            String strInnerSample = "";
            String strTruckRecieved = "";
            String strBagItems = "";
            // Each row becomes one record whose field order follows the argument order. For
            // example, is_id "5", ticket "9", notes "ok", taken_by "2" and datetime "D" give
            // "5@@9@@ok@@2@@D@@D##". A key missing from the map adds the text "null", through Java
            // string concatenation.
            for (int i = 0; i < innerSampleValues.size(); i++) {
                HashMap<String , String> map = innerSampleValues.get(i);
                strInnerSample = strInnerSample + GetValues(
                        map.get("is_id"),
                        map.get("is_ticket_id"),
                        map.get("is_notes"),
                        map.get("is_taken_by"),
                        map.get("is_datetime"));
            }
            // Truck rows carry fifteen fields. Reordering these arguments changes each field's
            // position in the uploaded record.
            for (int i = 0; i < truckRecievedValues.size(); i++) {
                HashMap<String , String> map = truckRecievedValues.get(i);
                strTruckRecieved = strTruckRecieved + GetValues(
                        map.get("tr_id"),
                        map.get("tr_hr_comments"),
                        map.get("tr_hr_datetime"),
                        map.get("tr_hr_done"),
                        map.get("tr_cu_comments"),
                        map.get("tr_cu_datetime"),
                        map.get("tr_cu_done"),
                        map.get("tr_bag_type"),
                        map.get("tr_bag_packing"),
                        map.get("tr_filling_bags"),
                        map.get("tr_total_bags"),
                        map.get("tr_amanat"),
                        map.get("tr_gala_id"),
                        map.get("tr_location_id"),
                        map.get("tr_condition"));
            }
            // Bag item records are built the same way. An empty table leaves the string empty, and
            // it is still sent.
            for (int i = 0; i < bagItemValues.size(); i++) {
                HashMap<String , String>map = bagItemValues.get(i);
                strBagItems = strBagItems + GetValues(
                        map.get("multiple_bag_truck_id"),
                        map.get("multiple_bag_type"),
                        map.get("multiple_bag_packing"),
                        map.get("multiple_bag_total"),
                        map.get("multiple_bag_conditon"));
            }
            // The lists are not needed once flattened; clearing them drops the references before
            // the network call.
            bagItemValues.clear();
            innerSampleValues.clear();
            truckRecievedValues.clear();

            Log.d("Inner Sample Vals", strInnerSample + "  ");
            Log.d("Truck Recieved Vals", strTruckRecieved + "  ");
            // The local id stored in the field is passed as the employee id, so the upload and the
            // later settings updates use the same value.
            SyncEverything(l, empID, strTruckRecieved, strInnerSample, strBagItems);

        } else {
            // On a failed ping nothing is uploaded or deleted; the local queue stays intact for a
            // later attempt.
            Toast.makeText(ctx, "No Internet Connection ", Toast.LENGTH_SHORT).show();
            NoInternetDialog(ctx);
        }
    }

    /**
     * Sends the three flattened strings and the employee id in one request. Local data changes
     * only in the success path, and only when the reply code is 1.
     */
    private void SyncEverything(final Loader loader, String empl_id, final String truck_details, final String innersample_details, final String bags_details) {

        // A new adapter is built on every sync from Url_Links.DOMAIN, so a change to that static
        // value takes effect on the next call.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Url_Links.DOMAIN).build();
        RetrofitWebService webService = restAdapter.create(RetrofitWebService.class);

        // Retrofit 1 delivers these callbacks on the Android main thread by default, which lets
        // them show toasts and start activities directly.
        webService.sync_everything(empl_id, truck_details, innersample_details, bags_details, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                // This is the same singleton instance the constructor read from.
                final PosDB db = PosDB.getInstance(ctx);

                try {
                    try {
                        // Only the first line of the body is read, so the reply must be a single
                        // line of JSON; anything after it is ignored.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                        String readLine = reader.readLine();
                        JSONObject jsonObject = new JSONObject(readLine);
                        Log.d("Prof", "OUT");
                        if (jsonObject.getString(Url_Links.KEY_SUCCESS) == null) {
                            return;
                        }
                        String res = jsonObject.getString(Url_Links.KEY_SUCCESS);
                        Log.d("Prof", "res Val " + res);

                        // A non-numeric code throws NumberFormatException, which lands in the
                        // outer catch. A code of 0 only hides the loader and leaves local data
                        // unchanged.
                        if (Integer.parseInt(res) == 1) {
                            // getJSONArray and getString throw JSONException when a key is absent,
                            // so with code 1 all nine arrays and these strings must be present
                            // before anything is deleted.
                            final JSONArray trucks = jsonObject.getJSONArray("values_truck");
                            final JSONArray tBy = jsonObject.getJSONArray("values_takenby");
                            final JSONArray iSample = jsonObject.getJSONArray("values_innersample");
                            final JSONArray status = jsonObject.getJSONArray("values_status");
                            final JSONArray wHouse = jsonObject.getJSONArray("values_warehouse");
                            final JSONArray gAla = jsonObject.getJSONArray("values_galaa");
                            final JSONArray location = jsonObject.getJSONArray("values_location");
                            final JSONArray bagType = jsonObject.getJSONArray("values_bagtype");
                            final JSONArray bagPacking = jsonObject.getJSONArray("values_bagpacking");
                            final String server_dashboard_refresh = jsonObject.getString("dashboard_refresh");
                            final String server_background_refresh = jsonObject.getString("background_refresh");
                            String net_ids = jsonObject.getString("net_oid");
                            String idChkAnd = jsonObject.getString("idChkAnd");
                            String idChk = jsonObject.getString("idChk");
                            final String update_date = jsonObject.getString("update_date");
                            Log.d("Net Ids", net_ids);
                            Log.d("ids", idChkAnd);
                            Log.d("ids", idChk);

                            // en_loading is written only when the reply contains it; otherwise the
                            // earlier stored value stays.
                            if (jsonObject.has("en_loading")) {
                                final SharedPreferences preferences = ctx.getSharedPreferences("en_loading_pref", MODE_PRIVATE);
                                final SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("en_loading", jsonObject.getString("en_loading"));
                                editor.apply();
                            }

                            // EL_Bags is always overwritten, with "0" when the reply lacks it, so
                            // no value from an earlier sync survives.
                            if (jsonObject.has("EL_Bags")) {
                                final SharedPreferences pref = ctx.getSharedPreferences("LoadingForm", MODE_PRIVATE);
                                final SharedPreferences.Editor editor = pref.edit();
                                editor.putString("EL_Bags", jsonObject.getString("EL_Bags"));
                                editor.apply();
                            } else {
                                final SharedPreferences pref = ctx.getSharedPreferences("LoadingForm", MODE_PRIVATE);
                                final SharedPreferences.Editor editor = pref.edit();
                                editor.putString("EL_Bags", "0");
                                editor.apply();
                            }

                            // The local tables are emptied before the server data is inserted, so
                            // after this point they hold only the server's snapshot. The rows
                            // uploaded above are removed here too.
                            db.deleteInnerSample();
                            db.deleteTruckRecieved();
                            db.deleteStatus();
                            db.deleteTakenBy();
                            db.deleteWarehouse();
                            db.deleteLocation();
                            db.deleteGala();
                            db.deleteBagType();
                            db.deleteBagPacking();
                            db.deleteMultipleBag();
                            // The last-sync date and both refresh values come from the reply and
                            // are stored for the employee id read in the constructor.
                            db.updateMobUserLastSync(empID, update_date);
                            db.updateMobDashboardRefresh(empID, server_dashboard_refresh);
                            db.updateMobBackgroundRefresh(empID, server_background_refresh);

                            // Each table's inserts run inside their own transaction on the shared
                            // write handle, so a batch commits once instead of row by row.
                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < trucks.length(); i++) {
                                JSONObject object = trucks.getJSONObject(i);
                                // Android's org.json returns the text "null" for JSON null. Such
                                // fields are replaced, for example a null broken becomes "0" and
                                // null comments become "N/A".
                                String brk = object.getString("broken").equalsIgnoreCase("null") ? "0" : object.getString("broken");
                                String moistr = object.getString("moisture").equalsIgnoreCase("null") ? "0" : object.getString("moisture");
                                String total_bags = object.getString("loaded_bags").equalsIgnoreCase("null") ? "0" : object.getString("loaded_bags");
                                String commod = object.getString("commodity").equalsIgnoreCase("null") ? "0" : object.getString("commodity");
                                String cmnts = object.getString("comments").equalsIgnoreCase("null") ? "N/A" : object.getString("comments");
                                String qcRem = object.getString("qc_remarks").equalsIgnoreCase("null") ? "N/A" : object.getString("qc_remarks");
                                // These ids are parsed as integers. A non-numeric value throws,
                                // skips the rest of the sync, and the finally block ends this
                                // batch without marking it successful, so its inserts are not
                                // committed.
                                int cid = Integer.parseInt(object.getString("cid"));
                                String tid = object.getString("truck_no");
                                int status_id = Integer.parseInt(object.getString("status"));
                                int warehouse_id = Integer.parseInt(object.getString("warehouse"));
                                int gala_id = Integer.parseInt(object.getString("galaa"));
                                int location_type = Integer.parseInt(object.getString("location_type"));
                                String datetime = object.getString("datetime");
                                String search_id = object.getString("search_id");
                                // The returned row id is only logged.
                                long idTR = db.createTruckRecieved(cid, tid, status_id, warehouse_id, gala_id, location_type, cmnts,
                                        datetime, search_id, brk, moistr, total_bags, commod, qcRem);
                                Log.d("idTR", idTR + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();

                            // People who can take samples, keyed by the server's bid.
                            for (int i = 0; i < tBy.length(); i++) {
                                JSONObject object = tBy.getJSONObject(i);
                                int taker_id = Integer.parseInt(object.getString("bid"));
                                String tb = object.getString("bname");
                                long idTBy = db.createTakenBy(taker_id, tb);
                                Log.d("idTBy", idTBy + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            // Inner samples are recreated from the server with the taker's id as
                            // an integer.
                            for (int i = 0; i < iSample.length(); i++) {
                                JSONObject object = iSample.getJSONObject(i);
                                int sample_id = Integer.parseInt(object.getString("sample_id"));
                                int ticket_id = Integer.parseInt(object.getString("ticket_id"));
                                String datetime = object.getString("datetime");
                                String notes = object.getString("notes");
                                int taken_id = Integer.parseInt(object.getString("taken_by"));
                                long idIS = db.createInnerSample(sample_id, ticket_id, datetime, notes, taken_id, 0);
                                Log.d("idIS", idIS + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            // Status, warehouse, location, bag type and bag packing lists all
                            // share the iid and iname shape.
                            for (int i = 0; i < status.length(); i++) {
                                JSONObject object = status.getJSONObject(i);
                                int id = Integer.parseInt(object.getString("iid"));
                                String name = object.getString("iname");
                                long idSt = db.createStatus(id, name);
                                Log.d("idSt", idSt + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < wHouse.length(); i++) {
                                JSONObject object = wHouse.getJSONObject(i);
                                int id = Integer.parseInt(object.getString("iid"));
                                String name = object.getString("iname");
                                long idWH = db.createWarehouse(id, name);
                                Log.d("idWH", idWH + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            // Each gala row also stores the id of its warehouse.
                            for (int i = 0; i < gAla.length(); i++) {
                                JSONObject object = gAla.getJSONObject(i);
                                int id = Integer.parseInt(object.getString("iid"));
                                String name = object.getString("iname");
                                int wH = Integer.parseInt(object.getString("warehouse_id"));
                                long idG = db.createGala(id, name, wH);
                                Log.d("idG", idG + " in sync ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < location.length(); i++) {
                                JSONObject object = location.getJSONObject(i);
                                int id = Integer.parseInt(object.getString("iid"));
                                String name = object.getString("iname");
                                long idLoc = db.createLocation(id, name);
                                Log.d("idLoc", idLoc + " in sync ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < bagType.length(); i++) {
                                JSONObject object = bagType.getJSONObject(i);
                                int id = Integer.parseInt(object.getString("iid"));
                                String name = object.getString("iname");
                                long idBType = db.createBagType(id, name);
                                Log.d("idBType", idBType + "in sync ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < bagPacking.length(); i++) {
                                JSONObject object = bagPacking.getJSONObject(i);
                                int id = Integer.parseInt(object.getString("iid"));
                                String name = object.getString("iname");
                                long idBPack = db.createBagPacking(id, name);
                                Log.d("idBPack", idBPack + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            // Only reached when every batch above has committed.
                            loader.HideLoader();
                            Toast.makeText(ctx, "Data Synced", Toast.LENGTH_SHORT).show();
                            // The current activity is finished before DrawerActivity starts.
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing DrawerActivity in the
                            // task and removes the activities above it.
                            ctx.finish();
                            Intent i = new Intent(ctx, DrawerActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startActivity(i);

                        } else if (Integer.parseInt(res) == 0) {
                            loader.HideLoader();
                        }

                    } catch (IOException e) {
                        // IOException comes from reading the body; JSONException comes from
                        // parsing or from a missing key. Both hide the loader and show the
                        // message.
                        loader.HideLoader();
                        Log.d("Prof", "Excep " + e.toString());
                        Toast.makeText(ctx, "I/O Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        loader.HideLoader();
                        Log.d("Prof", "Excep JSOn " + e.toString());
                        Toast.makeText(ctx, "Json Exception\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    // Catches everything else, such as a non-numeric id or a reply line that is
                    // null.
                    loader.HideLoader();
                    Toast.makeText(ctx, "Exception\n" + ex.toString(), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                } finally {
                    // An open transaction here means a batch was interrupted. Ending it without
                    // setTransactionSuccessful rolls that batch back, while batches already
                    // committed stay.
                    if (PosDB.dbWrite.inTransaction()) PosDB.dbWrite.endTransaction();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or HTTP errors end here before any local table is touched.
                loader.HideLoader();
                Toast.makeText(ctx, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Pings the server once; exit codes 0 and 1 both count as reachable.
    private boolean networkAvailable() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Sends a single ping to Url_Links.PING_HOST; waitFor blocks the calling thread until
            // ping exits.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + Url_Links.PING_HOST);
            int exitValue = ipProcess.waitFor();
            Log.d("IP ADDR", ipProcess.toString());
            Log.d("IP ADDR", String.valueOf(exitValue));
            return (exitValue == 0 || exitValue == 1);
        } catch (IOException e) {
            e.printStackTrace();
            // Checked exceptions are rethrown unchecked, so a ping that cannot run makes the
            // SyncData constructor throw.
            throw new RuntimeException(e.fillInStackTrace());
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(e.fillInStackTrace());
        }
    }

    // Each value is followed by "@@"; the last value is repeated and closed with "##".
    private String GetValues(String... s) {
        String values = "";
        // Example: GetValues("a", "b") gives "a@@" and then "a@@b@@", and the last step appends
        // "b##" for "a@@b@@b##". No arguments give "".
        for (int i = 0; i < s.length; i++) {
            values = values + s[i] + "@@";
            if (i == s.length - 1) {
                values = values + s[i] + "##";
            }
        }
        return values;
    }

    /**
     * Builds a one-button notice on the given activity with white text on PrimaryDarkColor.
     */
    public void NoInternetDialog(final Activity ctx) {

        MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title("Sorry")
                .titleColor(ctx.getResources().getColor(R.color.white))
                .content("Please Check Your Internet Connection")
                .contentColor(ctx.getResources().getColor(R.color.white))
                .positiveText("OK")
                .autoDismiss(true)
                .positiveColor(ctx.getResources().getColor(R.color.white))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // The background is set through the dialog's window after building and before showing.
        dialog.getWindow().setBackgroundDrawableResource(R.color.PrimaryDarkColor);
        // Skipped when the activity is finishing, since its window may already be going away.
        if (!ctx.isFinishing())
            dialog.show();
    }
}
