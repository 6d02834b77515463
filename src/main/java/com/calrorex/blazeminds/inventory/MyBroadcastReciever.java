/*
 * Runs one round-trip sync with the server whenever this broadcast arrives, but only for a user
 * whose name is stored in preferences. onReceive starts SyncInBack, and its worker thread calls
 * Sync. Sync checks reachability with a ping, flattens local inner samples, truck receipts and
 * multiple-bag rows into delimited strings through GetValues, and hands them to SyncEverything.
 * SyncEverything posts them through Retrofit on that same thread; when the reply's success flag is
 * 1 it wipes the local tables, refills them from the reply, and sounds an alarm if warnings
 * remain. The resulting message travels back through msg1 and msg2 to a toast on the main thread.
 */
package com.calrorex.blazeminds.inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyBroadcastReciever extends BroadcastReceiver {
    /**
     * Set on each onReceive and read later by the worker thread and by the toast, so every run of
     * Sync depends on onReceive having run first.
     */
    private Context ctx;
    /**
     * Logged-in user name and employee id from MY_PREF. An empty name means no user, so no sync
     * starts; empID is sent with the upload and keys the refresh-time updates.
     */
    private String name, empID;
    /**
     * msg1 carries Sync's result. msg2 is written by the Retrofit callback and returned by
     * SyncEverything. An empty string means there is nothing to show.
     */
    private String msg1 = "", msg2 = "";
    PosDB db;
    /**
     * Created only when the warning alarm plays, and released by its own completion listener.
     */
    MediaPlayer mp;
    /**
     * Fetched in onReceive; the success callback uses it for the three-second warning vibration.
     */
    Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        // Missing keys default to the empty string, so a device with no saved login behaves as
        // logged out.
        SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        name = prefs.getString("name", "");
        empID = prefs.getString("id", "");
        db = PosDB.getInstance(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);


        // Without a stored name nothing happens at all, not even starting the service after boot.
        if (!name.equals("")) {
            // The sync runs in an AsyncTask because Sync blocks on a ping process and on a network
            // call, and Android forbids network calls on the main thread where onReceive runs.
            new SyncInBack().execute();

            // The same receiver also handles the boot broadcast. Besides syncing, it starts
            // MyService, which schedules the repeating alarm that sends this broadcast again.
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                Intent startServiceIntent = new Intent(context, MyService.class);
                context.startService(startServiceIntent);
            }
        }
    }

    /**
     * Gathers all pending local rows, uploads them, and returns the text to toast. That text is
     * the server outcome from SyncEverything, or a fixed message when the ping check fails. Runs
     * on the AsyncTask's worker thread.
     */
    private String Sync() {

        // networkAvailable throws a RuntimeException instead of returning false when the ping
        // cannot be started or is interrupted, so that case propagates out of this method with no
        // message set.
        if (networkAvailable()) {
            PosDB posDB = PosDB.getInstance(ctx);

            /* Get All Data In Array */
            ArrayList<HashMap<String, String>> innerSampleList = posDB.getInnerSample();
            ArrayList<HashMap<String, String>> truckRecieveInfo = posDB.getTruckRecieved();
            ArrayList<HashMap<String, String>> multipleBagList = posDB.getAllMultipleBagItem();

            String VALUE_INNERSAMPLE = "", VALUE_TRUCKREC = "", VALUE_BAG = "";
            for(int i=0; i< innerSampleList.size(); i++) {
                HashMap<String, String> map = innerSampleList.get(i);
                // Each row becomes one GetValues record ending in "##", and the string is those
                // records back to back; an empty table leaves it empty. The field order here is
                // the order sent.
                VALUE_INNERSAMPLE +=
                        GetValues(
                                map.get("is_id"),
                                map.get("is_ticket_id"),
                                map.get("is_notes"),
                                map.get("is_taken_by"),
                                map.get("is_datetime")
                        );

            }


            for(int i=0; i<truckRecieveInfo.size(); i++) {
                HashMap<String, String> map = truckRecieveInfo.get(i);
                // Fourteen fields per truck-receipt row. A key missing from the map is appended as
                // the text "null" by string concatenation.
                VALUE_TRUCKREC +=
                        GetValues(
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
                                map.get("tr_location_id")
                        );


            }

            for(int i=0; i< multipleBagList.size(); i++) {
                HashMap<String, String> map = multipleBagList.get(i);
                VALUE_BAG +=
                        GetValues(
                                map.get("multiple_bag_truck_id"),
                                map.get("multiple_bag_type"),
                                map.get("multiple_bag_packing"),
                                map.get("multiple_bag_total"),
                                map.get("multiple_bag_conditon")
                        );

            }

            // Once flattened, the lists are no longer needed; everything to be sent now lives in
            // the three strings.
            innerSampleList.clear();
            truckRecieveInfo.clear();
            multipleBagList.clear();


            Log.d("Inner Sample Vals", VALUE_INNERSAMPLE +"  ");


            Log.d("Truck Recieved Vals", VALUE_TRUCKREC +"  ");


            // Truck receipts are passed before inner samples, which matches SyncEverything's
            // parameter order rather than the order the strings were declared.
            return msg1 = SyncEverything(empID, VALUE_TRUCKREC, VALUE_INNERSAMPLE, VALUE_BAG);
        } else {
            msg1 = "No Internet Connection";
            return msg1;
        }
    }
    /**
     * Posts the three value strings with the employee id and applies the server's reply to the
     * local database. Because both Retrofit executors run inline, the callback has finished before
     * the return. msg2 is therefore the outcome: empty on success, exception text on a parsing or
     * database error, or the Retrofit error message on failure.
     */
    private String SyncEverything(String id, String values_truckRec, String values_InnerSample, String values_Bag) {


        // runs the request and its callback on this (background) thread, so msg2 holds the result on return
        Executor thisThread = Runnable::run;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Url_Links.DOMAIN)
                .setExecutors(thisThread, thisThread)
                .build();
        RetrofitWebService syncRestWebService = restAdapter.create(RetrofitWebService.class);
        syncRestWebService.sync_everything(id, values_truckRec, values_InnerSample, values_Bag, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                try {
                    // Only the first line of the body is read, so the whole JSON reply must fit on
                    // one line. A null line makes the JSONObject constructor throw, and one of the
                    // handlers below catches it.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String resp = bufferedReader.readLine();
                    JSONObject json = new JSONObject(resp);
                    Log.d("Prof", "OUT");
                    // getString throws JSONException for a missing key instead of returning null,
                    // so a reply without the success key goes to the JSON handler.
                    if (json.getString(Url_Links.KEY_SUCCESS) != null) {
                        String res = json.getString(Url_Links.KEY_SUCCESS);

                        Log.d("Prof", "res Val " + res);
                        // Only a flag of 1 reloads data. Any other number skips the reload and
                        // still clears msg2, so no toast appears. A non-numeric flag throws and is
                        // reported by the general handler.
                        if (Integer.parseInt(res) == 1) {
                            // All nine arrays and six strings are read before anything is deleted.
                            // A reply missing any of them throws here and leaves the local data
                            // untouched.
                            JSONArray json_truckRecieved_Values = json.getJSONArray("values_truck");
                            JSONArray json_takenby_Values = json.getJSONArray("values_takenby");
                            JSONArray json_innersample_Values = json.getJSONArray("values_innersample");
                            JSONArray json_status_Values = json.getJSONArray("values_status");
                            JSONArray json_warehouse_Values = json.getJSONArray("values_warehouse");
                            JSONArray json_galaa_Values = json.getJSONArray("values_galaa");
                            JSONArray json_location_Values = json.getJSONArray("values_location");
                            JSONArray json_bagType_Values = json.getJSONArray("values_bagtype");
                            JSONArray json_bagPacking_Values = json.getJSONArray("values_bagpacking");
                            String dashboardRefresh = json.getString("dashboard_refresh");
                            String backGroundRefresh = json.getString("background_refresh");
                            String netIds = json.getString("net_oid");
                            String idChkAnd = json.getString("idChkAnd");
                            String idChk = json.getString("idChk");
                            String sync_update_date = json.getString("update_date");
                            Log.d("Net Ids", netIds);
                            Log.d("ids", idChkAnd);
                            Log.d("ids", idChk);
                            PosDB posDB = PosDB.getInstance(ctx);
                            long trRecIds, tbIds, isIds, stIds, wrIds, glIds, loIds, bagTypesIds, bagPackingsIds;


                            // Set the refresh times
                            posDB.updateMobUserLastSync(empID, sync_update_date);
                            posDB.updateMobDashboardRefresh(empID, dashboardRefresh);
                            posDB.updateMobBackgroundRefresh(empID, backGroundRefresh);

                            // Delete all local values before reloading them
                            posDB.deleteInnerSample();
                            // Local rows, including the ones just uploaded, are dropped and
                            // replaced by the server's copy. These deletes run outside any
                            // transaction, so they stay even if a later insert fails.
                            posDB.deleteTruckRecieved();

                            posDB.deleteStatus();
                            posDB.deleteTakenBy();
                            posDB.deleteWarehouse();
                            posDB.deleteLocation();
                            posDB.deleteGala();
                            posDB.deleteBagPacking();
                            posDB.deleteBagType();
                            posDB.deleteMultipleBag();



                            // Update LastSyncTime
                            posDB.updateMobUserLastSync(empID, sync_update_date);

                            // Each table is refilled in its own transaction on the shared writable
                            // handle. Ids are parsed from strings, so a non-numeric value throws
                            // and leaves the transaction without setTransactionSuccessful. The
                            // finally block then ends it, rolling back that table only; tables
                            // already committed keep their new rows.
                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_truckRecieved_Values.length(); i++) {
                                JSONObject jsnobject = json_truckRecieved_Values.getJSONObject(i);

                                // getString returns JSON nulls as the text "null". These six
                                // fields replace it with "0" for numbers or "N/A" for text before
                                // storing.
                                String broken = (jsnobject.getString("broken").equalsIgnoreCase("null"))?"0":jsnobject.getString("broken");
                                String moisture = (jsnobject.getString("moisture").equalsIgnoreCase("null"))?"0":jsnobject.getString("moisture");
                                String loadedBags = (jsnobject.getString("loaded_bags").equalsIgnoreCase("null"))?"0":jsnobject.getString("loaded_bags");
                                String commodity = (jsnobject.getString("commodity").equalsIgnoreCase("null"))?"0":jsnobject.getString("commodity");
                                String ticketComments = (jsnobject.getString("comments").equalsIgnoreCase("null"))?"N/A":jsnobject.getString("comments");
                                String qcRemarks = (jsnobject.getString("qc_remarks").equalsIgnoreCase("null"))?"N/A":jsnobject.getString("qc_remarks");


                                trRecIds = posDB.createTruckRecieved(
                                        Integer.parseInt(jsnobject.getString("cid")),
                                        jsnobject.getString("truck_no"),
                                        Integer.parseInt(jsnobject.getString("status")),
                                        Integer.parseInt(jsnobject.getString("warehouse")),
                                        Integer.parseInt(jsnobject.getString("galaa")),
                                        Integer.parseInt(jsnobject.getString("location_type")),
                                        ticketComments,
                                        jsnobject.getString("datetime"),
                                        jsnobject.getString("search_id"),
                                        broken,
                                        moisture,
                                        loadedBags,
                                        commodity,
                                        qcRemarks
                                );
                                Log.d("idTR", trRecIds + "in broadcast ss");

                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();


                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_takenby_Values.length(); i++) {
                                JSONObject jsnobject = json_takenby_Values.getJSONObject(i);

                                tbIds = posDB.createTakenBy(
                                        Integer.parseInt(jsnobject.getString("bid")),
                                        jsnobject.getString("bname")
                                );

                                Log.d("idTBy", tbIds + " in broadcast ss");

                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();


                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_innersample_Values.length(); i++) {
                                JSONObject jsnobject = json_innersample_Values.getJSONObject(i);

                                // Rows loaded from the server always get 0 as the last argument.
                                isIds = posDB.createInnerSample(
                                        Integer.parseInt(jsnobject.getString("sample_id")),
                                        Integer.parseInt(jsnobject.getString("ticket_id")),
                                        jsnobject.getString("datetime"),
                                        jsnobject.getString("notes"),
                                        Integer.parseInt(jsnobject.getString("taken_by")),
                                        0
                                );

                                Log.d("idIS", isIds + "in broadcast ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();


                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_status_Values.length(); i++) {
                                JSONObject jsnobject = json_status_Values.getJSONObject(i);

                                stIds = posDB.createStatus(
                                        Integer.parseInt(jsnobject.getString("iid")),
                                        jsnobject.getString("iname")
                                );

                                Log.d("idSt", stIds + " in broadcast ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();


                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_warehouse_Values.length(); i++) {
                                JSONObject jsnobject = json_warehouse_Values.getJSONObject(i);

                                wrIds = posDB.createWarehouse(
                                        Integer.parseInt(jsnobject.getString("iid")),
                                        jsnobject.getString("iname")
                                );

                                Log.d("idWH", wrIds + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();


                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_galaa_Values.length(); i++) {
                                JSONObject jsnobject = json_galaa_Values.getJSONObject(i);

                                // Gala rows also store the id of their warehouse.
                                glIds = posDB.createGala(
                                        Integer.parseInt(jsnobject.getString("iid")),
                                        jsnobject.getString("iname"),
                                        Integer.parseInt(jsnobject.getString("warehouse_id"))
                                );

                                Log.d("idG", glIds + " in broad cast ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();


                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_location_Values.length(); i++) {
                                JSONObject jsnobject = json_location_Values.getJSONObject(i);

                                loIds = posDB.createLocation(
                                        Integer.parseInt(jsnobject.getString("iid")),
                                        jsnobject.getString("iname")
                                );

                                Log.d("idLoc", loIds + " in broadcast ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_bagType_Values.length(); i++) {
                                JSONObject jsnobject = json_bagType_Values.getJSONObject(i);

                                bagTypesIds = posDB.createBagType(
                                        Integer.parseInt(jsnobject.getString("iid")),
                                        jsnobject.getString("iname")
                                );

                                Log.d("idBType", bagTypesIds + " in broadcast ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            PosDB.dbWrite.beginTransaction();
                            for (int i = 0; i < json_bagPacking_Values.length(); i++) {
                                JSONObject jsnobject = json_bagPacking_Values.getJSONObject(i);

                                bagPackingsIds = posDB.createBagPacking(
                                        Integer.parseInt(jsnobject.getString("iid")),
                                        jsnobject.getString("iname")
                                );

                                Log.d("idBPack", bagPackingsIds + "ss");
                            }
                            PosDB.dbWrite.setTransactionSuccessful();
                            PosDB.dbWrite.endTransaction();

                            // After the reload, a nonzero warning count from the database plays
                            // the alarm sound and vibrates for 3000 ms.
                            if(posDB.getCountTruckRecievedWarning() != 0) {
                                mp=MediaPlayer.create(ctx,R.raw.alarm_warning);
                                // Releasing in the completion listener frees the player without
                                // keeping a reference; mp is overwritten on the next alarm.
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                                vibrator.vibrate(3000);
                            }


                        }
                        // Reached for any success flag, including flags other than 1.
                        msg2 = "";
                    }

                } catch (IOException e) {
                    msg2 = "I/O Exception\n" + e.toString();
                    Log.d("Prof", "Excep " + e.toString());
                    e.printStackTrace();
                } catch (JSONException e) {
                    msg2 = "Json Exception\n" + e.toString();
                    Log.d("Prof", "Excep JSOn " + e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    msg2 = "Exception\n" + e.toString();
                    e.printStackTrace();
                } finally {
                    // Ends any transaction an exception left open. Since setTransactionSuccessful
                    // was not called, this discards that table's partial inserts.
                    if (PosDB.dbWrite.inTransaction()) PosDB.dbWrite.endTransaction();
                }
            }


            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP errors end up here, and their message becomes the toast text.
                msg2 = error.getMessage();
            }
        });
        return msg2;
    }

    /**
     * Moves Sync off the main thread and shows its result on the main thread afterwards.
     */
    private class SyncInBack extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return Sync();
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty result, as after a successful sync, shows nothing.
            if (s != null && !s.equals(""))
                Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tests reachability by running one ping to PING_HOST and waiting for it to exit, which blocks
     * the caller meanwhile. Exit codes 0 and 1 count as available and any other code as
     * unavailable. Failing to start the process, or being interrupted, is rethrown unchecked.
     */
    public boolean networkAvailable() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + Url_Links.PING_HOST);
            int exitValue = ipProcess.waitFor();
            Log.d("IP ADDR", ipProcess.toString());
            Log.d("IP ADDR", String.valueOf(exitValue));
            return (exitValue == 0 || exitValue == 1);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.fillInStackTrace());
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(e.fillInStackTrace());
        }
    }
    // Joins the values with "@@"; the last value is repeated once more and closed with "##"
    private String GetValues(String ...args) {
        // Example: ("7", "a", "b") gives "7@@a@@b@@b##". No arguments give the empty string, and a
        // null argument is appended as "null".
        String values = "";
        for(int i=0; i< args.length; i++) {
            values += args[i];
            values += "@@";
            if(i == args.length -1)
                values += args[i] + "##";
        }

        return values;
    }
}
