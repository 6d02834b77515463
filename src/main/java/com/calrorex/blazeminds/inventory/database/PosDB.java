/*
 * Keeps the app's inventory data in a local SQLite database and returns it as strings, maps and
 * autocomplete objects. getInstance builds one shared PosDB, whose inner helper creates or
 * upgrades the schema. It stores a write handle and a read handle in public static fields that the
 * other methods use, so it must run before any query. Lookup tables (status, taken by, warehouse,
 * location, gala, bag type, bag packing) are filled by create methods and emptied by delete
 * methods. Truck rows move through status codes and done flags set by update methods and read by
 * filtered queries. Most methods print and swallow exceptions and return an empty or zero default.
 */
package com.calrorex.blazeminds.inventory.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Callers reach the single instance through getInstance. The instance methods read and write
 * through the static dbRead and dbWrite handles, which stay null until that first call.
 */
public class PosDB {

    /**
     * Created in the constructor. createMobUser falls back to it to reopen a write handle when the
     * shared one has been closed.
     */
    private static DatabaseHandler dbHelper;
    /**
     * Built lazily by getInstance and kept for the life of the process together with the Context
     * given on the first call; the lint suppression covers that static reference.
     */
    @SuppressLint("StaticFieldLeak")
    private static PosDB dbInstance;
    /**
     * Assigned once in getInstance and used by nearly every query method. SQLiteOpenHelper
     * normally returns the same open connection for readable and writable requests, so reads
     * usually share the connection that writes use.
     */
    public static SQLiteDatabase dbRead;
    /**
     * Used by the create, update and delete methods and by deleteAllRecords. It is null until
     * getInstance has run once.
     */
    public static SQLiteDatabase dbWrite;
    /**
     * These eleven table names are also written out literally inside many raw SQL strings below,
     * such as "SELECT eid FROM mob_user", so renaming a table means editing both the constant and
     * those strings.
     */
    private final static String Database_Table_mUser = "mob_user";
    private final static String Database_Table_Status = "status";
    private static final String Database_Table_TakenBy = "taken_by";
    private static final String Database_Table_Warehouse = "warehouse";
    private static final String Database_Table_Location = "location";
    private static final String Database_Table_Gala = "gala";
    private static final String Database_Table_BagType = "bag_type";
    private static final String Database_Table_BagPacking = "bag_packing";
    private static final String Database_Table_Multiple_Bag = "multiple_bag";
    private static final String Database_Table_InnerSample = "inner_sample";
    private static final String Database_Table_Truck_Recieved = "truck_recieved";

    //User Table
    private static final String KEY_mId = "id";
    /**
     * Employee id column. The mob_user update methods match their WHERE clause on this value, not
     * on the autoincrement id column.
     */
    private static final String KEY_emp_id = "eid";
    private static final String KEY_Emp_FName = "fname";
    private static final String KEY_Emp_LName = "lname";
    /**
     * Receives getCurrentTime's epoch milliseconds and is stored in a REAL column. It is a
     * different column from last_synced below.
     */
    private static final String KEY_Emp_LastSync = "last_sync";
    private static final String KEY_Emp_Email = "email_add";
    private static final String KEY_Emp_APP_VERSION = "app_version";
    /**
     * Receives getDateTime's formatted text on insert and is overwritten by updateMobUserLastSync.
     * getMobUserLastSync reads this column, not last_sync.
     */
    private static final String KEY_Emp_LAST_SYNCED = "last_synced";
    /**
     * Declared NOT NULL in the schema, so createMobUser always supplies it; an insert that leaves
     * it out would fail.
     */
    private static final String KEY_Emp_Password = "password";
    /**
     * BLOB column written by updateMobPhoto and read by getMobUserPhoto. A new user row leaves it
     * NULL.
     */
    private static final String KEY_Emp_PHOTO = "photo";
    private static final String KEY_Emp_Comp = "company_name";
    private static final String KEY_Emp_Cell = "cell";
    private static final String KEY_Emp_P1 = "phone";
    private static final String KEY_Emp_P2 = "alt_phone";
    private static final String KEY_Emp_Add = "address";
    private static final String KEY_Emp_City = "city";
    private static final String KEY_Emp_State = "state";
    private static final String KEY_Emp_Country = "country";
    private static final String KEY_Emp_Zip = "zip_code";
    /**
     * Both refresh columns are TEXT DEFAULT 0, so a freshly inserted user reads back "0" until
     * updateMobDashboardRefresh or updateMobBackgroundRefresh sets them.
     */
    private static final String KEY_Emp_Dashboard_Refresh = "dashboard_refresh";
    private static final String KEY_Emp_Background_Refresh = "background_refresh";
    //Status Table
    private static final String KEY_STATUS_ID = "s_id";
    private static final String KEY_STATUS_NAME = "s_name";
    //Taken By Table
    private static final String KEY_TAKEN_BY_ID = "t_by_id";
    private static final String KEY_TAKEN_BY_NAME = "t_by_name";
    //Warehouse Table
    private static final String KEY_WAREHOUSE_ID = "w_id";
    private static final String KEY_WAREHOUSE_NAME = "w_name";
    //Location Table
    private static final String KEY_LOCATION_ID = "l_id";
    private static final String KEY_LOCATION_NAME = "l_name";
    //Gala Table
    private static final String KEY_GALA_ID = "g_id";
    private static final String KEY_GALA_NAME = "g_name";
    //BagType Table
    private static final String KEY_BAG_TYPE_ID = "bag_type_id";
    private static final String KEY_BAG_TYPE_NAME = "bag_type_name";
    //BagPacking Table
    private static final String KEY_BAG_PACKING_ID = "bag_packing_id";
    private static final String KEY_BAG_PACKING_NAME = "bag_packing_name";
    //Inner Sample Table
    private static final String KEY_INNER_SAMPLE_ID = "inner_sample_id";
    private static final String KEY_INNER_SAMPLE_TICKET_ID = "inner_sample_ticket_id";
    private static final String KEY_INNER_SAMPLE_DATETIME = "inner_sample_datetime";
    private static final String KEY_INNER_SAMPLE_NOTES = "inner_sample_notes";
    private static final String KEY_INNER_SAMPLE_TAKEN_BY = "inner_sample_takenby_id";
    /**
     * Default 0. getInnerSample returns only rows where this column is 1, and createInnerSample
     * takes the value from its caller.
     */
    private static final String KEY_INNER_SAMPLE_UPDATE = "inner_sample_update";
    //Truck Recieved Table
    private static final String KEY_TRUCK_RECIEVED_ID = "truck_rec_id";
    private static final String KEY_TRUCK_RECIEVED_TRUCK_NAME = "truck_rec_name";
    /**
     * Holds integer codes. Queries here use 1 for the inner-sample and confirm-unloading pickers.
     * updateTruckRecievedInnerSample writes 2, which the pending count counts. 3 or 4 feed the
     * half-reject picker and the warning count, and updateTruckRecievedHalfReject writes 4.
     */
    private static final String KEY_TRUCK_RECIEVED_STATUS = "truck_rec_status";
    /**
     * The warehouse, location and gala columns store numeric ids, not names. The *NameById methods
     * turn such ids into names.
     */
    private static final String KEY_TRUCK_RECIEVED_WAREHOUSE = "truck_rec_warehouse";
    private static final String KEY_TRUCK_RECIEVED_LOCATION = "truck_rec_location";
    private static final String KEY_TRUCK_RECIEVED_GALA = "truck_rec_gala";
    private static final String KEY_TRUCK_RECIEVED_COMMENTS = "truck_rec_comments";
    private static final String KEY_TRUCK_RECIEVED_DATETIME = "truck_rec_datetime";
    /**
     * Built by createTruckRecieved as search_id, one space, then truck_name. The autocomplete
     * queries match on it with LIKE, while getTruckRecievedId and getgalaLocationDropDown need the
     * whole string to match exactly.
     */
    private static final String KEY_TRUCK_RECIEVED_SEARCH = "truck_rec_search";
    private static final String KEY_TRUCK_RECIEVED_SEARCH_ID = "truck_rec_search_id";
    private static final String KEY_TRUCK_RECIEVED_BROKEN = "truck_rec_broken";
    private static final String KEY_TRUCK_RECIEVED_MOISTURE = "truck_rec_moisture";
    private static final String KEY_TRUCK_RECIEVED_LOADED_BAGS = "truck_rec_loaded_bags";
    private static final String KEY_TRUCK_RECIEVED_COMMODITY = "truck_rec_commodity";
    private static final String KEY_TRUCK_RECIEVED_BAG_TYPE_ID = "truck_rec_bag_type_id";
    private static final String KEY_TRUCK_RECIEVED_BAG_PACKING_ID = "truck_rec_bag_packing_id";
    private static final String KEY_TRUCK_RECIEVED_FILLING_BAGS = "truck_rec_filling_bags";
    private static final String KEY_TRUCK_RECIEVED_TOTAL_BAGS = "truck_rec_total_bags";
    private static final String KEY_TRUCK_RECIEVED_AMANAT = "truck_rec_amanat";
    private static final String KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS = "truck_rec_hr_comments";
    private static final String KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME = "truck_rec_hr_datetime";
    /**
     * Both done flags default to 0 and are written from the "completed" argument of the two update
     * methods. The autocomplete queries keep only trucks where both are still 0.
     */
    private static final String KEY_TRUCK_RECIEVED_HALF_REJECT_DONE = "truck_rec_hr_done";
    private static final String KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS = "truck_rec_cu_comments";
    private static final String KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME = "truck_rec_cu_datetime";
    private static final String KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE = "truck_rec_cu_done";
    /**
     * Set to 1 by updateTruckRecievedHalfReject and updateTruckRecievedConfirmUnloading.
     * getTruckRecieved returns exactly the rows carrying 1.
     */
    private static final String KEY_TRUCK_RECIEVED_UPDATE = "truck_rec_update";
    private static final String KEY_TRUCK_RECIEVED_QC_REMARKS = "qc_remarks";
    /**
     * Added to existing installs by the version-4 step of onUpgrade and created directly by
     * onCreate. It defaults to 0 in both paths.
     */
    private static final String KEY_CONDITION = "truck_condition";
    //MultipleBag Table
    private static final String KEY_MULTIPLE_BAG_ID = "multiple_bag_id";
    /**
     * Holds the truck id each bag row belongs to. No query here joins multiple_bag to
     * truck_recieved; getAllMultipleBagItem returns it as a plain string.
     */
    private static final String KEY_MULTIPLE_BAG_TRUCK_ID = "multiple_bag_truck_id";
    private static final String KEY_MULTIPLE_BAG_TYPE = "multiple_bag_type";
    private static final String KEY_MULTIPLE_BAG_PACKING = "multiple_bag_packing";
    /**
     * The column name and the map key used in getAllMultipleBagItem are both this exact string, so
     * callers reading that map must use the same spelling.
     */
    private static final String KEY_MULTIPLE_BAG_CONDITION = "multiple_bag_conditon";
    private static final String KEY_MULTIPLE_BAG_TOTAL = "multiple_bag_total";
    private final Context AppContext;
    private SQLiteDatabase dbObj = null;
    private String sql = "";
    private Semaphore semaphore;

    /**
     * Only builds the helper; no database file is opened here. getInstance opens the handles right
     * after calling this, which is why the constructor stays private.
     */
    private PosDB(Context context) {
        AppContext = context;
        semaphore = new Semaphore(1);
        dbObj = null;
        dbHelper = new DatabaseHandler(context);
    }

    /**
     * Only the first call builds the instance and opens both handles. Later calls ignore their
     * context argument and return the existing object. The open state of both handles is logged
     * under the "DBOpen" tag at error level.
     */
    public static PosDB getInstance(Context context) {
        if (dbInstance == null) {
            dbInstance = new PosDB(context);
            dbWrite = dbHelper.getWritableDatabase();
            dbRead = dbHelper.getReadableDatabase();
            Log.e("DBOpen", dbWrite.isOpen() + " : " + dbRead.isOpen());
        }
        return dbInstance;
    }

    /**
     * Produces local wall-clock text in the pattern year-month-day hour:minute:second, using the
     * device's default locale and time zone. A new formatter is made on each call, so no
     * SimpleDateFormat state is shared between callers.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    private SQLiteDatabase getDbForwrite() throws Exception {
        if (dbObj == null) {
            semaphore.acquire();
            dbHelper = new DatabaseHandler(this.AppContext);
            dbObj = dbHelper.getWritableDatabase();
        }
        return dbObj;
    }

    private SQLiteDatabase getDbForRead() throws Exception {
        semaphore.acquire();
        dbHelper = new DatabaseHandler(this.AppContext);
        dbObj = dbHelper.getWritableDatabase();
        return dbObj;
    }

    private void closeDb() {
        if (dbObj != null) {
            dbObj.close();
        }
        semaphore.release();
    }

    //User Table
    public long createMobUser(int emp_id, String emp_fname, String emp_lname, String emp_comp, String emp_cell, String emp_p1, String emp_p2, String emp_add, String emp_city, String emp_state, String emp_country, String emp_zip, String emp_email) {
        // Returns the row id SQLite assigns to the new row, which is the autoincrement id rather
        // than emp_id, or 0. Passing null for fname, lname or email breaks a NOT NULL column, so
        // the insert fails and 0 comes back.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            // If the shared handle was closed, a writable handle is obtained again from the
            // helper. The reopened handle lives only in this local variable for this call.
            if (!mDb.isOpen()) {
                mDb = dbHelper.getWritableDatabase();
            }
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_emp_id, emp_id);
            newRow.put(KEY_Emp_FName, emp_fname);
            newRow.put(KEY_Emp_LName, emp_lname);
            newRow.put(KEY_Emp_Comp, emp_comp);
            newRow.put(KEY_Emp_Password, "admin");
            newRow.put(KEY_Emp_Cell, emp_cell);
            newRow.put(KEY_Emp_P1, emp_p1);
            newRow.put(KEY_Emp_P2, emp_p2);
            newRow.put(KEY_Emp_Add, emp_add);
            newRow.put(KEY_Emp_City, emp_city);
            newRow.put(KEY_Emp_State, emp_state);
            newRow.put(KEY_Emp_Country, emp_country);
            newRow.put(KEY_Emp_Zip, emp_zip);
            // Two sync columns are filled at once: last_sync with epoch milliseconds and
            // last_synced, two lines below, with the formatted text from getDateTime.
            newRow.put(KEY_Emp_LastSync, getCurrentTime());
            newRow.put(KEY_Emp_Email, emp_email);
            newRow.put(KEY_Emp_LAST_SYNCED, getDateTime());
            ret = mDb.insert(Database_Table_mUser, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // SQLiteDatabase.insert returns -1 on failure, and an exception leaves ret at 0. Both
        // cases end as 0, so any positive value means a row was written.
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Scans every row and keeps overwriting the result, so the value from the last row returned is
     * what comes back. For example, rows with eid 5 then 9 give "9". An empty table or a failed
     * query gives "". The other single-value mob_user getters below follow the same pattern.
     */
    public String getMobUserId() {
        String mob_user_id = "";
        try {
            String selectQuery = "SELECT eid FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            // The query selects one column, so this index is 0. It is looked up by name to stay
            // correct if the column list changes.
            int id = cursor.getColumnIndex(KEY_emp_id);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_id = cursor.getString(id);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_id;
    }

    /**
     * Uses fixed index 0 because the query selects only fname. Adding columns ahead of fname in
     * the SELECT would shift it.
     */
    public String getMobUserFirstName() {
        String mob_user_firstname = "";
        try {
            String selectQuery = "SELECT fname FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_firstname = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_firstname;
    }

    /**
     * Starts as a zero-length array, so a table with no rows gives an empty array. A row whose
     * photo column is NULL makes getBlob return null instead.
     */
    public byte[] getMobUserPhoto() {
        byte[] photo = new byte[0];
        try {
            String selectQuery = "SELECT photo FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                photo = cursor.getBlob(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * fname and lname are NOT NULL in the schema, so once a row exists this getter returns text.
     * It returns "" only when the table is empty or the query fails.
     */
    public String getMobUserLastName() {
        String mob_user_lastname = "";
        try {
            String selectQuery = "SELECT lname FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int lname = cursor.getColumnIndex(KEY_Emp_LName);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_lastname = cursor.getString(lname);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_lastname;
    }

    /**
     * company_name allows NULL, so a row stored without a company returns null rather than "".
     * Callers must handle both outcomes.
     */
    public String getMobUserCompany() {
        String mob_user_company = "";
        try {
            String selectQuery = "SELECT company_name FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int company = cursor.getColumnIndex(KEY_Emp_Comp);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_company = cursor.getString(company);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_company;
    }

    /**
     * email_add is NOT NULL, so an existing row always yields text. No row yields "".
     */
    public String getMobUserEmail() {
        String mob_user_email = "";
        try {
            String selectQuery = "SELECT email_add FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int email = cursor.getColumnIndex(KEY_Emp_Email);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_email = cursor.getString(email);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_email;
    }

    /**
     * cell allows NULL; getString hands back null for a NULL cell while an empty table gives "".
     */
    public String getMobUserCell() {
        String mob_user_cell = "";
        try {
            String selectQuery = "SELECT cell FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int cell = cursor.getColumnIndex(KEY_Emp_Cell);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_cell = cursor.getString(cell);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_cell;
    }

    /**
     * Reads the phone column, which createMobUser fills from emp_p1 and which may be NULL.
     */
    public String getMobUserPhone1() {
        String mob_user_phone1 = "";
        try {
            String selectQuery = "SELECT phone FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int phone1 = cursor.getColumnIndex(KEY_Emp_P1);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_phone1 = cursor.getString(phone1);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_phone1;
    }

    /**
     * Reads alt_phone, filled from emp_p2. The same last-row and null rules as the other getters
     * apply.
     */
    public String getMobUserPhone2() {
        String mob_user_phone2 = "";
        try {
            String selectQuery = "SELECT alt_phone FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int phone2 = cursor.getColumnIndex(KEY_Emp_P2);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_phone2 = cursor.getString(phone2);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_phone2;
    }

    /**
     * Reads address, filled from emp_add at insert time. Nothing in this class updates it
     * afterwards.
     */
    public String getMobUserAdd() {
        String mob_user_add = "";
        try {
            String selectQuery = "SELECT address FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int address = cursor.getColumnIndex(KEY_Emp_Add);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_add = cursor.getString(address);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_add;
    }

    /**
     * Reads city. Like the other address parts it is set only by createMobUser.
     */
    public String getMobUserCity() {
        String mob_user_city = "";
        try {
            String selectQuery = "SELECT city FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int city = cursor.getColumnIndex(KEY_Emp_City);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_city = cursor.getString(city);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_city;
    }

    /**
     * Reads state. It returns null for a NULL column and "" when no row exists.
     */
    public String getMobUserState() {
        String mob_user_state = "";
        try {
            String selectQuery = "SELECT state FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int state = cursor.getColumnIndex(KEY_Emp_State);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_state = cursor.getString(state);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_state;
    }

    /**
     * Reads country. The same rules apply as for the other address getters.
     */
    public String getMobUserCountry() {
        String mob_user_country = "";
        try {
            String selectQuery = "SELECT country FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int country = cursor.getColumnIndex(KEY_Emp_Country);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_country = cursor.getString(country);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_country;
    }

    /**
     * Reads zip_code. The value is stored as TEXT, so leading zeros survive.
     */
    public String getMobUserZipCode() {
        String mob_user_zip = "";
        try {
            String selectQuery = "SELECT zip_code FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int zip = cursor.getColumnIndex(KEY_Emp_Zip);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_zip = cursor.getString(zip);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_zip;
    }

    /**
     * Reads the formatted last_synced text, not the epoch-millisecond last_sync column that
     * createMobUser also fills.
     */
    public String getMobUserLastSync() {
        String mob_user_last_sync = "";
        try {
            String selectQuery = "SELECT last_synced FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int last_sync = cursor.getColumnIndex(KEY_Emp_LAST_SYNCED);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mob_user_last_sync = cursor.getString(last_sync);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mob_user_last_sync;
    }

    /**
     * The column is TEXT DEFAULT 0, so a user never updated reads back "0". An empty table gives
     * "".
     */
    public String getMobDashboardRefreshTime() {
        String mobDashboardRefresh = "";
        try {
            String selectQuery = "SELECT dashboard_refresh FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int dash_refresh = cursor.getColumnIndex(KEY_Emp_Dashboard_Refresh);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mobDashboardRefresh = cursor.getString(dash_refresh);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobDashboardRefresh;
    }

    /**
     * Returns "0" from the column default until updateMobBackgroundRefresh stores another value.
     */
    public String getMobBackgroundRefreshTime() {
        String mobBackgroundRefresh = "";
        try {
            String selectQuery = "SELECT background_refresh FROM mob_user";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int background_refresh = cursor.getColumnIndex(KEY_Emp_Background_Refresh);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                mobBackgroundRefresh = cursor.getString(background_refresh);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobBackgroundRefresh;
    }

    /**
     * The image is bound as a statement argument, so the byte array is stored as a BLOB. The
     * employee id is placed straight into the WHERE text. An eid with no matching row changes
     * nothing and raises no error.
     */
    public void updateMobPhoto(int emp_id, byte[] image) {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "Update mob_user set photo = ? where eid=" + emp_id;
            // The logged text still shows the "?" placeholder, not the bound bytes.
            Log.d("query", query);
            mDb.execSQL(query, new Object[]{image});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt runs before the try, so a non-numeric id such as "abc" throws
     * NumberFormatException to the caller. "12" targets eid=12. A null last_synced goes through
     * String.valueOf and is stored as the text "null".
     */
    public void updateMobUserLastSync(String id, String last_synced) {
        int emp_id = Integer.parseInt(id);
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "Update mob_user set last_synced = ? where eid=" + emp_id;
            Log.d("query", query);
            mDb.execSQL(query, new Object[]{String.valueOf(last_synced)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the id outside the try like the other update methods. It logs whether the shared
     * write handle is open before and after the update, under the "DBOpenOrClose" tag at error
     * level.
     */
    public void updateMobDashboardRefresh(String id, String dashboard_refresh) {
        int emp_id = Integer.parseInt(id);
        SQLiteDatabase mDb = null;
        try {
            mDb = PosDB.dbWrite;
            Log.e("DBOpenOrClose", String.valueOf(mDb.isOpen()));
            String query = "Update mob_user set dashboard_refresh = ? where eid=" + emp_id;
            Log.d("query", query);
            mDb.execSQL(query, new Object[]{String.valueOf(dashboard_refresh)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mDb != null) {
                Log.e("DBOpenOrClose", String.valueOf(PosDB.dbWrite.isOpen()));
                Log.e("DBOpenOrClose", String.valueOf(PosDB.dbWrite.isOpen()));
            }
        }
    }

    /**
     * Same parsing and binding rules as updateMobDashboardRefresh. The handle's open state is
     * logged before the statement runs.
     */
    public void updateMobBackgroundRefresh(String id, String background_refresh) {
        int emp_id = Integer.parseInt(id);
        try {
            Log.e("DBOpenOrClose", String.valueOf(PosDB.dbWrite.isOpen()));
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "Update mob_user set background_refresh = ? where eid=" + emp_id;
            Log.d("query", query);
            mDb.execSQL(query, new Object[]{String.valueOf(background_refresh)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-numeric id throws to the caller. A null company name is stored as the text "null"
     * because of String.valueOf.
     */
    public void updateMobUserCompany(String id, String company_name) {
        int emp_id = Integer.parseInt(id);
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "Update mob_user set company_name = ? where eid=" + emp_id;
            Log.d("query", query);
            mDb.execSQL(query, new Object[]{String.valueOf(company_name)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every user row but keeps the table. Because the id column is AUTOINCREMENT, SQLite
     * does not reuse old ids, so the next createMobUser gets a higher row id than any before.
     */
    public void deleteMobUser() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM mob_user";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Status Table
    public long createStatus(int status_id, String status_name) {
        // The caller's status_id goes into the INTEGER PRIMARY KEY, so the returned row id equals
        // it: createStatus(7, ...) returns 7. Inserting an id already present fails and returns 0.
        // An id of 0 also returns 0 even though the row was written.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_STATUS_ID, status_id);
            newRow.put(KEY_STATUS_NAME, status_name);
            ret = mDb.insert(Database_Table_Status, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Empties the status table so a fresh list can be inserted with createStatus without clashing
     * on existing ids.
     */
    public void deleteStatus() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM status";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is parsed before the try, so bad text throws to the caller. It returns the name of
     * the matching row, or "" if no status has that id.
     */
    public String getStatusNameById(String id) {
        int status_id = Integer.parseInt(id);
        String status_name = "";
        try {
            String selectQuery = "SELECT s_name FROM status WHERE s_id = " + status_id;
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int statusName = cursor.getColumnIndex(KEY_STATUS_NAME);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                status_name = cursor.getString(statusName);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status_name;
    }

    //Taken By Table
    public long createTakenBy(int t_by_id, String t_by_name) {
        // Same insert rules as createStatus: the returned row id equals t_by_id, a duplicate id
        // returns 0, and an id of 0 is indistinguishable from failure.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_TAKEN_BY_ID, t_by_id);
            newRow.put(KEY_TAKEN_BY_NAME, t_by_name);
            ret = mDb.insert(Database_Table_TakenBy, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Each map has keys "id" and "name". The id is read as an int and turned into decimal text. An
     * empty table gives an empty list. With no ORDER BY, the order is whatever SQLite returns.
     */
    public ArrayList<HashMap<String, String>> getAllTakenBy() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM taken_by";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int id = cursor.getColumnIndex(KEY_TAKEN_BY_ID);
            int name = cursor.getColumnIndex(KEY_TAKEN_BY_NAME);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(cursor.getInt(id)));
                    map.put("name", cursor.getString(name));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Clears taken_by entirely. createTakenBy would fail on any id still present, so reloading
     * needs this first.
     */
    public void deleteTakenBy() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM taken_by";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Inner Sample Table
    public long createInnerSample(int inner_sample_id, int inner_sample_ticket_id, String inner_sample_datetime, String inner_sample_notes, int inner_sample_takenby_id, int inner_sample_update) {
        // The caller supplies the primary key and the update flag. Only rows created with
        // inner_sample_update equal to 1 are later returned by getInnerSample. A duplicate
        // inner_sample_id makes the insert fail and return 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbRead;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_INNER_SAMPLE_ID, inner_sample_id);
            newRow.put(KEY_INNER_SAMPLE_TICKET_ID, inner_sample_ticket_id);
            newRow.put(KEY_INNER_SAMPLE_DATETIME, inner_sample_datetime);
            newRow.put(KEY_INNER_SAMPLE_NOTES, inner_sample_notes);
            newRow.put(KEY_INNER_SAMPLE_TAKEN_BY, inner_sample_takenby_id);
            newRow.put(KEY_INNER_SAMPLE_UPDATE, inner_sample_update);
            ret = mDb.insert(Database_Table_InnerSample, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Map keys are is_id, is_ticket_id, is_notes, is_datetime and is_taken_by, all read as
     * strings. Integer columns come back in decimal form, such as "15".
     */
    public ArrayList<HashMap<String, String>> getInnerSample() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM inner_sample WHERE inner_sample_update = 1";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int i_id = cursor.getColumnIndex(KEY_INNER_SAMPLE_ID);
            int ticket_id = cursor.getColumnIndex(KEY_INNER_SAMPLE_TICKET_ID);
            int notes = cursor.getColumnIndex(KEY_INNER_SAMPLE_NOTES);
            int taken_id = cursor.getColumnIndex(KEY_INNER_SAMPLE_TAKEN_BY);
            int datetime = cursor.getColumnIndex(KEY_INNER_SAMPLE_DATETIME);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("is_id", cursor.getString(i_id));
                    map.put("is_ticket_id", cursor.getString(ticket_id));
                    map.put("is_notes", cursor.getString(notes));
                    map.put("is_datetime", cursor.getString(datetime));
                    map.put("is_taken_by", cursor.getString(taken_id));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * MAX always yields exactly one row. max_i_id starts at 0, and that value is returned when no
     * row is read or the query throws.
     */
    public int getMaxIdFromInnerSample() {
        int max_i_id = 0;
        try {
            Cursor mCursor = dbRead.rawQuery("SELECT MAX(inner_sample_id) FROM inner_sample", null);
            if (mCursor.moveToFirst()) {
                max_i_id = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max_i_id;
    }

    /**
     * Removes all inner samples, both flagged and unflagged.
     */
    public void deleteInnerSample() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM inner_sample";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Warehouse Table
    public long createWarehouse(int w_id, String w_name) {
        // The explicit w_id becomes the primary key, so the return equals w_id on success. A
        // duplicate id returns 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_WAREHOUSE_ID, w_id);
            newRow.put(KEY_WAREHOUSE_NAME, w_name);
            ret = mDb.insert(Database_Table_Warehouse, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * The id is parsed outside the try, so "x" throws NumberFormatException. A valid id with no
     * row returns "".
     */
    public String getWarehouseNameById(String id) {
        int warehouse_id = Integer.parseInt(id);
        String warehouse_name = "";
        try {
            String selectQuery = "SELECT w_name FROM warehouse WHERE w_id = " + warehouse_id;
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int warehouseName = cursor.getColumnIndex(KEY_WAREHOUSE_NAME);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                warehouse_name = cursor.getString(warehouseName);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return warehouse_name;
    }

    /**
     * Empties warehouse. Gala rows that point at a removed warehouse are left in place.
     */
    public void deleteWarehouse() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM warehouse";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Location Table
    public long createLocation(int l_id, String l_name) {
        // Same primary-key rules as the other lookup inserts: the returned id mirrors l_id, and a
        // duplicate id yields 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_LOCATION_ID, l_id);
            newRow.put(KEY_LOCATION_NAME, l_name);
            ret = mDb.insert(Database_Table_Location, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * The id is parsed outside the try. The result is the name of the last matching row, or ""
     * when none exists.
     */
    public String getLocationNameById(String id) {
        int location_id = Integer.parseInt(id);
        String location_name = "";
        try {
            String selectQuery = "SELECT l_name FROM location WHERE l_id = " + location_id;
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int locationName = cursor.getColumnIndex(KEY_LOCATION_NAME);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                location_name = cursor.getString(locationName);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location_name;
    }

    /**
     * Clears every location row so a full list can be inserted again.
     */
    public void deleteLocation() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM location";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are "l_id" and "l_name". The id is read with getString, so 3 becomes "3". An empty
     * table gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getLocations() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM location";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int id = cursor.getColumnIndex(KEY_LOCATION_ID);
            int name = cursor.getColumnIndex(KEY_LOCATION_NAME);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("l_id", cursor.getString(id));
                    map.put("l_name", cursor.getString(name));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    //Gala Table
    public long createGala(int g_id, String g_name, int w_id) {
        // w_id ties the gala to a warehouse. getgalaLocationDropDown filters galas by the
        // warehouse stored on a truck. A duplicate g_id makes the insert fail and return 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_GALA_ID, g_id);
            newRow.put(KEY_GALA_NAME, g_name);
            newRow.put(KEY_WAREHOUSE_ID, w_id);
            ret = mDb.insert(Database_Table_Gala, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * The id is parsed before the try. It returns "" when no gala has that id.
     */
    public String getGalaNameById(String id) {
        int gala_id = Integer.parseInt(id);
        String gala_name = "";
        try {
            String selectQuery = "SELECT g_name FROM gala WHERE g_id = " + gala_id;
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int galaName = cursor.getColumnIndex(KEY_GALA_NAME);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                gala_name = cursor.getString(galaName);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gala_name;
    }

    /**
     * Empties the gala table, which also empties every dropdown built by getgalaLocationDropDown
     * until new rows are added.
     */
    public void deleteGala() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM gala";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BagType Table
    public long createBagType(int bag_type_id, String bag_type_name) {
        // The returned row id equals bag_type_id. A duplicate id, or a null name against the NOT
        // NULL column, makes the insert fail and return 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_BAG_TYPE_ID, bag_type_id);
            newRow.put(KEY_BAG_TYPE_NAME, bag_type_name);
            ret = mDb.insert(Database_Table_BagType, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Maps carry "id" as decimal text and "name". getBagTypeIdByName does the reverse lookup from
     * name to id.
     */
    public ArrayList<HashMap<String, String>> getAllBagType() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM bag_type";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int id = cursor.getColumnIndex(KEY_BAG_TYPE_ID);
            int name = cursor.getColumnIndex(KEY_BAG_TYPE_NAME);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(cursor.getInt(id)));
                    map.put("name", cursor.getString(name));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Removes all bag types. After this, getBagTypeIdByName throws for any name, because its
     * cursor has no row.
     */
    public void deleteBagType() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM bag_type";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BagPacking Table
    public long createBagPacking(int bag_packing_id, String bag_packing_name) {
        // Same rules as createBagType: the return mirrors bag_packing_id, and a duplicate id or a
        // null name gives 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_BAG_PACKING_ID, bag_packing_id);
            newRow.put(KEY_BAG_PACKING_NAME, bag_packing_name);
            ret = mDb.insert(Database_Table_BagPacking, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Maps carry "id" and "name". getBagPackingIdByName maps a name back to its id.
     */
    public ArrayList<HashMap<String, String>> getAllBagPacking() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM bag_packing";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            int id = cursor.getColumnIndex(KEY_BAG_PACKING_ID);
            int name = cursor.getColumnIndex(KEY_BAG_PACKING_NAME);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(cursor.getInt(id)));
                    map.put("name", cursor.getString(name));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Column indexes are looked up again for each row, unlike the other list methods. All five
     * values come back as strings under keys equal to their column names.
     */
    public ArrayList<HashMap<String, String>> getAllMultipleBagItem() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM multiple_bag";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("multiple_bag_conditon", cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_CONDITION)));
                    map.put("multiple_bag_type", cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_TYPE)));
                    map.put("multiple_bag_total", cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_TOTAL)));
                    map.put("multiple_bag_packing", cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_PACKING)));
                    map.put("multiple_bag_truck_id", cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_TRUCK_ID)));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Empties bag_packing; getBagPackingIdByName then throws for any name.
     */
    public void deleteBagPacking() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM bag_packing";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every multiple_bag row, whatever truck it belongs to.
     */
    public void deleteMultipleBag() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM multiple_bag";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all truck rows. The autocomplete lists, counts and getTruckRecieved all go empty
     * afterwards.
     */
    public void deleteTruckRecieved() {
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            String query = "DELETE FROM truck_recieved";
            Log.d("query", query);
            mDb.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Truck Recieved Table
    public long updateTruckRecievedHalfReject(int tr_id, String hr_comments, String hr_datetime, int bag_type, int bag_pack, String filling, String total, String amanat, String gala, int location, int completed, int truck_condition) {
        // Overwrites the half-reject fields of one truck and returns the number of rows changed: 1
        // when tr_id exists, 0 when it does not or an exception occurs.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS, hr_comments);
            newRow.put(KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME, hr_datetime);
            newRow.put(KEY_TRUCK_RECIEVED_BAG_TYPE_ID, bag_type);
            newRow.put(KEY_TRUCK_RECIEVED_BAG_PACKING_ID, bag_pack);
            newRow.put(KEY_TRUCK_RECIEVED_FILLING_BAGS, filling);
            newRow.put(KEY_TRUCK_RECIEVED_TOTAL_BAGS, total);
            newRow.put(KEY_TRUCK_RECIEVED_AMANAT, amanat);
            newRow.put(KEY_TRUCK_RECIEVED_GALA, gala);
            newRow.put(KEY_TRUCK_RECIEVED_HALF_REJECT_DONE, completed);
            // Setting the update flag to 1 puts the truck in getTruckRecieved's result. Status 4
            // is also counted by getCountTruckRecievedWarning and accepted by the half-reject
            // autocomplete.
            newRow.put(KEY_TRUCK_RECIEVED_UPDATE, 1);
            newRow.put(KEY_TRUCK_RECIEVED_STATUS, 4);
            newRow.put(KEY_TRUCK_RECIEVED_LOCATION, location);
            newRow.put(KEY_CONDITION, truck_condition);
            // tr_id is an int placed directly into the WHERE text. It matches the primary key, so
            // at most one row changes.
            ret = mDb.update(Database_Table_Truck_Recieved, newRow, KEY_TRUCK_RECIEVED_ID + " = " + tr_id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Changes only the status, to 2, which makes getCountTruckRecievedPending count the truck. It
     * does not touch the update flag. It returns 1 if the truck exists and 0 otherwise.
     */
    public long updateTruckRecievedInnerSample(int tr_id) {
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_TRUCK_RECIEVED_STATUS, 2);
            ret = mDb.update(Database_Table_Truck_Recieved, newRow, KEY_TRUCK_RECIEVED_ID + " = " + tr_id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Unlike the half-reject update, this leaves the status and amanat columns untouched. It sets
     * the confirm-unloading done flag from "completed" and the update flag to 1, and returns the
     * count of rows changed.
     */
    public long updateTruckRecievedConfirmUnloading(int tr_id, String cu_comments, String cu_datetime, int bag_type, int bag_pack, String filling, String total, String gala, int location, int completed, int truck_condition) {
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS, cu_comments);
            newRow.put(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME, cu_datetime);
            newRow.put(KEY_TRUCK_RECIEVED_BAG_TYPE_ID, bag_type);
            newRow.put(KEY_TRUCK_RECIEVED_BAG_PACKING_ID, bag_pack);
            newRow.put(KEY_TRUCK_RECIEVED_FILLING_BAGS, filling);
            newRow.put(KEY_TRUCK_RECIEVED_TOTAL_BAGS, total);
            newRow.put(KEY_TRUCK_RECIEVED_GALA, gala);
            newRow.put(KEY_TRUCK_RECIEVED_LOCATION, location);
            newRow.put(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE, completed);
            newRow.put(KEY_TRUCK_RECIEVED_UPDATE, 1);
            newRow.put(KEY_CONDITION, truck_condition);
            ret = mDb.update(Database_Table_Truck_Recieved, newRow, KEY_TRUCK_RECIEVED_ID + " = " + tr_id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    //Truck Recieved Table
    public long createTruckRecieved(int tr_id, String truck_name, int truck_status, int warehouse_id, int gala_id, int location_id, String comments, String datetime, String search_id, String broken, String moisture, String loaded_bags, String commodity, String qc_remarks) {
        // The caller's tr_id becomes the primary key, so a duplicate id fails and returns 0. The
        // half-reject and unloading columns start NULL, and the done and update flags start at
        // their default 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_TRUCK_RECIEVED_ID, tr_id);
            newRow.put(KEY_TRUCK_RECIEVED_TRUCK_NAME, truck_name);
            newRow.put(KEY_TRUCK_RECIEVED_STATUS, truck_status);
            newRow.put(KEY_TRUCK_RECIEVED_WAREHOUSE, warehouse_id);
            newRow.put(KEY_TRUCK_RECIEVED_GALA, gala_id);
            newRow.put(KEY_TRUCK_RECIEVED_LOCATION, location_id);
            newRow.put(KEY_TRUCK_RECIEVED_COMMENTS, comments);
            newRow.put(KEY_TRUCK_RECIEVED_DATETIME, datetime);
            newRow.put(KEY_TRUCK_RECIEVED_SEARCH_ID, search_id);
            newRow.put(KEY_TRUCK_RECIEVED_BROKEN, broken);
            newRow.put(KEY_TRUCK_RECIEVED_MOISTURE, moisture);
            newRow.put(KEY_TRUCK_RECIEVED_LOADED_BAGS, loaded_bags);
            newRow.put(KEY_TRUCK_RECIEVED_COMMODITY, commodity);
            newRow.put(KEY_TRUCK_RECIEVED_QC_REMARKS, qc_remarks);
            // The combined search key is search_id, a space, then truck_name: search_id "1024" and
            // name "MH12" give "1024 MH12". Java turns a null part into "null", for example "null
            // MH12".
            newRow.put(KEY_TRUCK_RECIEVED_SEARCH, search_id + " " + truck_name);
            ret = mDb.insert(Database_Table_Truck_Recieved, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    //MultipleBag Table
    public long createMultipleBagItem(int multiple_bag_truck_id, int multiple_bag_type, int multiple_bag_packing, int multiple_bag_conditon, int multiple_bag_total) {
        // multiple_bag_id is left out, so SQLite assigns it and the returned value is that new id.
        // Failure returns 0.
        long ret = 0;
        try {
            SQLiteDatabase mDb = PosDB.dbWrite;
            ContentValues newRow = new ContentValues();
            newRow.put(KEY_MULTIPLE_BAG_TRUCK_ID, multiple_bag_truck_id);
            newRow.put(KEY_MULTIPLE_BAG_TYPE, multiple_bag_type);
            newRow.put(KEY_MULTIPLE_BAG_PACKING, multiple_bag_packing);
            newRow.put(KEY_MULTIPLE_BAG_CONDITION, multiple_bag_conditon);
            newRow.put(KEY_MULTIPLE_BAG_TOTAL, multiple_bag_total);
            ret = mDb.insert(Database_Table_Multiple_Bag, null, newRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (ret > 0) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Lists trucks whose search key contains the typed text, that have neither done flag set, and
     * that have status 1. Each result wraps the search key in a MyObject. The other selected
     * columns are not read.
     */
    public List<MyObject> GetTruckRecievedAutoCompleteData4InnerSample(CharSequence text) {

        List<MyObject> trucks = new ArrayList<>();
        try {
            String selectQuery = "SELECT tr.truck_rec_search as srch, tr.truck_rec_hr_done as hren, tr.truck_rec_cu_done as cuen, tr.truck_rec_status as status " +
                    "FROM truck_recieved tr " +
                    " WHERE tr.truck_rec_search LIKE ?";
            selectQuery = selectQuery + "  AND (tr.truck_rec_hr_done = 0";
            selectQuery = selectQuery + "  AND tr.truck_rec_cu_done = 0 )";
            selectQuery = selectQuery + "  AND (tr.truck_rec_status = 1)";
            Log.e("InnerSampleQuery", selectQuery + ";");

            // The text is wrapped in % on both sides and bound as a parameter, so "12" matches
            // "1024 MH12". SQLite LIKE ignores ASCII case, and any % or _ the user types also acts
            // as a wildcard.
            Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{"%" + text + "%"});
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                String first = cursor.getString(cursor.getColumnIndex("srch"));


                trucks.add(new MyObject(first));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trucks;
    }

    /**
     * Same substring and done-flag filters as the inner-sample list, but only trucks with status 3
     * or 4 qualify.
     */
    public List<MyObject> GetTruckRecievedAutoCompleteData4HalfReject(CharSequence text) {

        List<MyObject> trucks = new ArrayList<>();
        try {
            String selectQuery = "SELECT tr.truck_rec_search as srch, tr.truck_rec_hr_done as hren, tr.truck_rec_cu_done as cuen, tr.truck_rec_status as status " +
                    "FROM truck_recieved tr " +
                    " WHERE tr.truck_rec_search LIKE ?";
            selectQuery = selectQuery + "  AND (tr.truck_rec_hr_done = 0";
            selectQuery = selectQuery + "  AND tr.truck_rec_cu_done = 0 )";
            selectQuery = selectQuery + "  AND (tr.truck_rec_status = 3";
            selectQuery = selectQuery + "  OR tr.truck_rec_status = 4 )";
            Log.e("HalfRejectQuery", selectQuery + ";");

            Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{"%" + text + "%"});
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                String first = cursor.getString(cursor.getColumnIndex("srch"));


                trucks.add(new MyObject(first));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trucks;
    }

    /**
     * Takes no search text and returns every truck with status 1 and both done flags 0, as plain
     * strings rather than MyObject.
     */
    public List<String> GetTruckRecievedAutoCompleteData4ConfirmUnloading() {

        List<String> trucks = new ArrayList<>();
        try {
            String selectQuery = "SELECT truck_rec_search as srch, truck_rec_hr_done as hren, truck_rec_cu_done as cuen, truck_rec_status as status FROM truck_recieved";
            selectQuery = selectQuery + " where  truck_rec_hr_done = 0";
            selectQuery = selectQuery + "  AND  truck_rec_cu_done = 0 ";
            selectQuery = selectQuery + "  AND  truck_rec_status = 1";
            Log.e("UnloadingQuery", selectQuery + ";");

            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                String first = cursor.getString(cursor.getColumnIndex("srch"));
                trucks.add(first);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trucks;
    }

    /**
     * Applies only the substring and done-flag filters, so trucks of any status appear.
     */
    public List<MyObject> GetTruckRecievedAutoCompleteData(CharSequence text) {

        List<MyObject> trucks = new ArrayList<>();
        try {
            String selectQuery = "SELECT tr.truck_rec_search as srch, tr.truck_rec_hr_done as hren, tr.truck_rec_cu_done as cuen " +
                    "FROM truck_recieved tr " +
                    " WHERE tr.truck_rec_search LIKE ?";
            selectQuery = selectQuery + "  AND (tr.truck_rec_hr_done = 0";
            selectQuery = selectQuery + "  AND tr.truck_rec_cu_done = 0 )";
            Log.d("sql", selectQuery + ";");

            Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{"%" + text + "%"});
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                String first = cursor.getString(cursor.getColumnIndex("srch"));

                trucks.add(new MyObject(first));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trucks;
    }

    /**
     * Returns the primary key of the truck whose search key equals val exactly, or "" when none
     * matches. A null val throws inside the try on trim, so "" comes back.
     */
    public String getTruckRecievedId(String val) {
        String id = "";
        try {
            // A blank or whitespace-only input is replaced by "0" before the lookup. It then
            // matches nothing unless a truck's search key is literally "0".
            if (val.trim().isEmpty()) {
                val = "0";
            }
            Cursor cursor = dbRead.query(Database_Table_Truck_Recieved, new String[]{KEY_TRUCK_RECIEVED_ID},
                    KEY_TRUCK_RECIEVED_SEARCH + " = ?",
                    new String[]{val}, null, null, null);

            int idIndex = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_ID);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                id = cursor.getString(idIndex);
                cursor.moveToNext();
            }
            Log.d("IDForm", id);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns every truck sorted by status from high to low, so status 4 rows come first. Each map
     * holds the listed fields as strings, and the id is read as an int first.
     */
    public ArrayList<HashMap<String, String>> getAllTruckRecieved() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM truck_recieved ORDER BY truck_rec_status DESC";
            Cursor cursor = dbRead.rawQuery(selectQuery, null);
            Log.d("DATAQUERY", selectQuery);
            int id = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_ID);
            int name = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_TRUCK_NAME);
            int search = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_SEARCH);
            int search_id = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_SEARCH_ID);
            int comment = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_COMMENTS);
            int status = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_STATUS);
            int datetime = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_DATETIME);
            int h_comment = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS);
            int c_comment = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS);

            int warehouse = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_WAREHOUSE);
            int location = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_LOCATION);
            int gala = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_GALA);
            int broken = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_BROKEN);
            int moisture = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_MOISTURE);
            int loaded_bags = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_LOADED_BAGS);
            int commdity = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_COMMODITY);
            int qcRemarks = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_QC_REMARKS);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(cursor.getInt(id)));
                    map.put("name", cursor.getString(name));
                    map.put("search", cursor.getString(search));
                    map.put("hr_comm", cursor.getString(h_comment));
                    map.put("cu_comm", cursor.getString(c_comment));
                    map.put("comment", cursor.getString(comment));
                    map.put("status", cursor.getString(status));
                    map.put("datetime", cursor.getString(datetime));
                    map.put("search_id", cursor.getString(search_id));
                    // w_name, loc_name and gala_name receive the numeric ids stored on the truck,
                    // not text names. getWarehouseNameById, getLocationNameById and
                    // getGalaNameById resolve them.
                    map.put("w_name", cursor.getString(warehouse));
                    map.put("loc_name", cursor.getString(location));
                    map.put("gala_name", cursor.getString(gala));
                    map.put("broken", cursor.getString(broken));
                    map.put("moisture", cursor.getString(moisture));
                    map.put("loaded_bags", cursor.getString(loaded_bags));
                    map.put("commodity", cursor.getString(commdity));
                    map.put("qc_remarks", cursor.getString(qcRemarks));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * COUNT always returns one row, so the result is the number of trucks with status 3 or 4. It
     * is 0 on an empty table or after an exception.
     */
    public int getCountTruckRecievedWarning() {
        int count = 0;
        try {
            Cursor mCursor = dbRead.rawQuery("SELECT COUNT(truck_rec_id) FROM truck_recieved WHERE truck_rec_status = 3 OR truck_rec_status = 4", null);
            if (mCursor.moveToFirst()) {
                count = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Counts trucks with status 2, the value written by updateTruckRecievedInnerSample.
     */
    public int getCountTruckRecievedPending() {
        int count = 0;
        try {
            Cursor mCursor = dbRead.rawQuery("SELECT COUNT(truck_rec_id) FROM truck_recieved WHERE truck_rec_status = 2", null);
            if (mCursor.moveToFirst()) {
                count = mCursor.getInt(0);
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns only trucks with the update flag at 1, meaning those touched by the half-reject or
     * confirm-unloading update. Keys use the tr_ prefix and every value is a string.
     */
    public ArrayList<HashMap<String, String>> getTruckRecieved() {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            Cursor cursor = dbRead.rawQuery("SELECT * FROM truck_recieved WHERE truck_rec_update = 1", null);
            int id = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_ID);
            int h_comments = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS);
            int h_datetime = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME);
            int h_completed = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_DONE);
            int c_comments = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS);
            int c_datetime = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME);
            int c_completed = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE);
            int bag_type = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_BAG_TYPE_ID);
            int bag_packing = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_BAG_PACKING_ID);
            int filling = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_FILLING_BAGS);
            int total = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_TOTAL_BAGS);
            int amanat = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_AMANAT);
            int gala = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_GALA);
            int location = cursor.getColumnIndex(KEY_TRUCK_RECIEVED_LOCATION);
            int truck_condition = cursor.getColumnIndex(KEY_CONDITION);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tr_id", cursor.getString(id));
                    map.put("tr_hr_comments", cursor.getString(h_comments));
                    map.put("tr_hr_datetime", cursor.getString(h_datetime));
                    map.put("tr_hr_done", cursor.getString(h_completed));
                    map.put("tr_cu_comments", cursor.getString(c_comments));
                    map.put("tr_cu_datetime", cursor.getString(c_datetime));
                    map.put("tr_cu_done", cursor.getString(c_completed));
                    map.put("tr_bag_type", cursor.getString(bag_type));
                    map.put("tr_bag_packing", cursor.getString(bag_packing));
                    map.put("tr_filling_bags", cursor.getString(filling));
                    map.put("tr_total_bags", cursor.getString(total));
                    map.put("tr_amanat", cursor.getString(amanat));
                    map.put("tr_gala_id", cursor.getString(gala));
                    map.put("tr_location_id", cursor.getString(location));
                    map.put("tr_condition", cursor.getString(truck_condition));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Works in two steps. It finds the warehouse of the truck whose search key equals barcode
     * exactly, then lists the galas linked to that warehouse as id and name maps. An unknown
     * barcode gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getgalaLocationDropDown(String barcode) {
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbRead;
            Cursor cursor = db.rawQuery("SELECT truck_rec_warehouse from truck_recieved where truck_rec_search = ? ", new String[]{String.valueOf(barcode)});
            if (cursor.moveToFirst()) {
                // galas of the truck's warehouse
                String selectQuery = "SELECT * FROM gala WHERE w_id  = " + cursor.getString(0) + ";";
                // The first cursor is closed before the variable is reused for the gala query. A
                // NULL warehouse turns the WHERE into "w_id = null", which matches no row.
                cursor.close();
                cursor = db.rawQuery(selectQuery, null);
                int id = cursor.getColumnIndex(KEY_GALA_ID);
                int name = cursor.getColumnIndex(KEY_GALA_NAME);
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", String.valueOf(cursor.getInt(id)));
                        map.put("name", cursor.getString(name));
                        wordList.add(map);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // When no truck matched, the first cursor is still open at this point and is closed
            // here. When one matched, both cursors have already been closed.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Starts at the text "empty", which is returned when no gala has that exact name or the query
     * fails. When several share a name, the last row returned wins.
     */
    public String getGalaIdByName(String g_name) {
        String g_id = "empty";
        try {
            String selectQuery = "SELECT g_id FROM gala WHERE g_name = ?";
            Cursor cursor = dbRead.rawQuery(selectQuery, new String[]{String.valueOf(g_name)});
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                g_id = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return g_id;
    }

    /**
     * Milliseconds since the Unix epoch. createMobUser stores it in the REAL last_sync column.
     */
    public long getCurrentTime() {
        Date dt = new Date();
        return dt.getTime();
    }

    /**
     * Drops all eleven tables and recreates them with the same definitions onCreate uses, so every
     * row and sequence counter is lost. Both schema copies must be kept in step.
     */
    public void deleteAllRecords() {
        try {

            SQLiteDatabase mDb = PosDB.dbWrite;
            // The statements run one by one with no transaction. An exception stops the sequence
            // at that table and is only printed.
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_mUser);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_Truck_Recieved);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_InnerSample);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_Status);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_TakenBy);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_Warehouse);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_Location);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_Gala);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_BagType);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_BagPacking);
            mDb.execSQL("DROP TABLE IF EXISTS " + Database_Table_Multiple_Bag);
            // Create tables again
            //create USER
            sql = "CREATE TABLE " + Database_Table_mUser + " (" +
                    KEY_mId + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_emp_id + " INTEGER NOT NULL, " +
                    KEY_Emp_FName + " TEXT NOT NULL, " +
                    KEY_Emp_LName + " TEXT NOT NULL," +
                    KEY_Emp_Comp + " TEXT," +
                    KEY_Emp_Cell + " TEXT," +
                    KEY_Emp_P1 + " TEXT," +
                    KEY_Emp_P2 + " TEXT," +
                    KEY_Emp_Add + " TEXT," +
                    KEY_Emp_City + " TEXT," +
                    KEY_Emp_State + " TEXT," +
                    KEY_Emp_Country + " TEXT," +
                    KEY_Emp_Zip + " TEXT," +
                    KEY_Emp_Dashboard_Refresh + " TEXT DEFAULT 0," +
                    KEY_Emp_Background_Refresh + " TEXT DEFAULT 0," +
                    KEY_Emp_LastSync + " REAL," +
                    KEY_Emp_Email + " TEXT NOT NULL," +
                    KEY_Emp_APP_VERSION + " TEXT," +
                    KEY_Emp_LAST_SYNCED + " TEXT," +
                    KEY_Emp_PHOTO + " BLOB," +
                    KEY_Emp_Password + " TEXT NOT NULL);";
            // Each definition is built in the shared sql field and executed before that field is
            // overwritten by the next table's text.
            mDb.execSQL(sql);
            //create STATUS
            sql = "CREATE TABLE " + Database_Table_Status + " (" +
                    KEY_STATUS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_STATUS_NAME + " TEXT NOT NULL);";
            mDb.execSQL(sql);
            //create TAKEN BY
            sql = "CREATE TABLE " + Database_Table_TakenBy + " (" +
                    KEY_TAKEN_BY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_TAKEN_BY_NAME + " TEXT NOT NULL);";
            mDb.execSQL(sql);
            //create INNER SAMPLE
            sql = "CREATE TABLE " + Database_Table_InnerSample + " (" +
                    KEY_INNER_SAMPLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_INNER_SAMPLE_TICKET_ID + " INTEGER, " +
                    KEY_INNER_SAMPLE_DATETIME + " TEXT, " +
                    KEY_INNER_SAMPLE_NOTES + " TEXT, " +
                    KEY_INNER_SAMPLE_TAKEN_BY + " INTEGER, " +
                    KEY_INNER_SAMPLE_UPDATE + " INTEGER DEFAULT 0);";
            mDb.execSQL(sql);
            //create TRUCK RECIEVED
            sql = "CREATE TABLE " + Database_Table_Truck_Recieved + " (" +
                    KEY_TRUCK_RECIEVED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_TRUCK_RECIEVED_TRUCK_NAME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_STATUS + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_WAREHOUSE + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_LOCATION + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_GALA + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_COMMENTS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_DATETIME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_SEARCH + " TEXT, " +
                    KEY_TRUCK_RECIEVED_SEARCH_ID + " TEXT, " +
                    KEY_TRUCK_RECIEVED_BROKEN + " TEXT, " +
                    KEY_TRUCK_RECIEVED_MOISTURE + " TEXT, " +
                    KEY_TRUCK_RECIEVED_LOADED_BAGS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_COMMODITY + " TEXT, " +
                    KEY_TRUCK_RECIEVED_BAG_TYPE_ID + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_BAG_PACKING_ID + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_FILLING_BAGS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_TOTAL_BAGS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_AMANAT + " TEXT, " +
                    KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " INTEGER DEFAULT 0, " +
                    KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " INTEGER DEFAULT 0, " +
                    KEY_TRUCK_RECIEVED_QC_REMARKS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_UPDATE + " INTEGER DEFAULT 0," +
                    KEY_CONDITION + " INTEGER DEFAULT 0);";
            mDb.execSQL(sql);
            //create WAREHOUSE
            sql = "CREATE TABLE " + Database_Table_Warehouse + " (" +
                    KEY_WAREHOUSE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_WAREHOUSE_NAME + " TEXT );";
            mDb.execSQL(sql);
            //create LOCATION
            sql = "CREATE TABLE " + Database_Table_Location + " (" +
                    KEY_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_LOCATION_NAME + " TEXT );";
            mDb.execSQL(sql);
            //create GALA
            sql = "CREATE TABLE " + Database_Table_Gala + " (" +
                    KEY_GALA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_GALA_NAME + " TEXT," +
                    KEY_WAREHOUSE_ID + " INTEGER );";
            mDb.execSQL(sql);
            //Create BAG TYPE
            sql = "CREATE TABLE " + Database_Table_BagType + " (" +
                    KEY_BAG_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_BAG_TYPE_NAME + " TEXT NOT NULL);";
            mDb.execSQL(sql);
            //Create BAG PACKING
            sql = "CREATE TABLE " + Database_Table_BagPacking + " (" +
                    KEY_BAG_PACKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_BAG_PACKING_NAME + " TEXT NOT NULL);";
            mDb.execSQL(sql);
            //Create Multiple Bag Table
            sql = "CREATE TABLE " + Database_Table_Multiple_Bag + " (" +
                    KEY_MULTIPLE_BAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_MULTIPLE_BAG_TRUCK_ID + " INTEGER, " +
                    KEY_MULTIPLE_BAG_TYPE + " INTEGER, " +
                    KEY_MULTIPLE_BAG_PACKING + " INTEGER, " +
                    KEY_MULTIPLE_BAG_CONDITION + " INTEGER, " +
                    KEY_MULTIPLE_BAG_TOTAL + " INTEGER);";
            mDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the first bag type whose name equals the argument. There is no try here: a
     * name with no match leaves the cursor empty, and getInt then throws to the caller.
     */
    public int getBagTypeIdByName(String name){
        Cursor cursor = dbWrite.query(Database_Table_BagType, new String[]{KEY_BAG_TYPE_ID}, KEY_BAG_TYPE_NAME + "=?", new String[]{String.valueOf(name)}, null, null,null);
        cursor .moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex(KEY_BAG_TYPE_ID));
        cursor.close();
        return id;
    }

    /**
     * Same lookup as getBagTypeIdByName for bag packings; an unknown name also throws to the
     * caller.
     */
    public int getBagPackingIdByName(String name){
        Cursor cursor = dbWrite.query(Database_Table_BagPacking, new String[]{KEY_BAG_PACKING_ID}, KEY_BAG_PACKING_NAME + "=?", new String[]{String.valueOf(name)}, null, null,null);
        cursor .moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex(KEY_BAG_PACKING_ID));
        cursor.close();
        return id;
    }

    /**
     * SQLiteOpenHelper for the "inventory" database. It is an inner class, so it writes its
     * statements into the outer sql field.
     */
    private class DatabaseHandler extends SQLiteOpenHelper {

        static final String DB_NAME = "inventory";
        /**
         * The platform compares this with the version stored in the file. A higher number runs
         * onUpgrade on existing installs, and onUpgrade's multiple_bag step checks for exactly 5.
         */
        static final int DB_VERSION = 5;

        DatabaseHandler(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist. It builds all eleven tables
         * directly in their version-5 shape, so onUpgrade never runs on such a device until the
         * version is raised.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //create USER
            sql = "CREATE TABLE " + Database_Table_mUser + " (" +
                    KEY_mId + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_emp_id + " INTEGER NOT NULL, " +
                    KEY_Emp_FName + " TEXT NOT NULL, " +
                    KEY_Emp_LName + " TEXT NOT NULL," +
                    KEY_Emp_Comp + " TEXT," +
                    KEY_Emp_Cell + " TEXT," +
                    KEY_Emp_P1 + " TEXT," +
                    KEY_Emp_P2 + " TEXT," +
                    KEY_Emp_Add + " TEXT," +
                    KEY_Emp_City + " TEXT," +
                    KEY_Emp_State + " TEXT," +
                    KEY_Emp_Country + " TEXT," +
                    KEY_Emp_Zip + " TEXT," +
                    KEY_Emp_Dashboard_Refresh + " TEXT DEFAULT 0," +
                    KEY_Emp_Background_Refresh + " TEXT DEFAULT 0," +
                    KEY_Emp_LastSync + " REAL," +
                    KEY_Emp_Email + " TEXT NOT NULL," +
                    KEY_Emp_APP_VERSION + " TEXT," +
                    KEY_Emp_LAST_SYNCED + " TEXT," +
                    KEY_Emp_PHOTO + " BLOB," +
                    KEY_Emp_Password + " TEXT NOT NULL);";
            db.execSQL(sql);
            //create STATUS
            sql = "CREATE TABLE " + Database_Table_Status + " (" +
                    KEY_STATUS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_STATUS_NAME + " TEXT NOT NULL);";
            db.execSQL(sql);
            //create TAKEN BY
            sql = "CREATE TABLE " + Database_Table_TakenBy + " (" +
                    KEY_TAKEN_BY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_TAKEN_BY_NAME + " TEXT NOT NULL);";
            db.execSQL(sql);
            //create INNER SAMPLE
            sql = "CREATE TABLE " + Database_Table_InnerSample + " (" +
                    KEY_INNER_SAMPLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_INNER_SAMPLE_TICKET_ID + " INTEGER, " +
                    KEY_INNER_SAMPLE_DATETIME + " TEXT, " +
                    KEY_INNER_SAMPLE_NOTES + " TEXT, " +
                    KEY_INNER_SAMPLE_TAKEN_BY + " INTEGER, " +
                    KEY_INNER_SAMPLE_UPDATE + " INTEGER DEFAULT 0);";
            db.execSQL(sql);
            //create TRUCK RECIEVED
            sql = "CREATE TABLE " + Database_Table_Truck_Recieved + " (" +
                    KEY_TRUCK_RECIEVED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_TRUCK_RECIEVED_TRUCK_NAME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_STATUS + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_WAREHOUSE + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_LOCATION + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_GALA + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_COMMENTS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_DATETIME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_SEARCH + " TEXT, " +
                    KEY_TRUCK_RECIEVED_SEARCH_ID + " TEXT, " +
                    KEY_TRUCK_RECIEVED_BROKEN + " TEXT, " +
                    KEY_TRUCK_RECIEVED_MOISTURE + " TEXT, " +
                    KEY_TRUCK_RECIEVED_LOADED_BAGS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_COMMODITY + " TEXT, " +
                    KEY_TRUCK_RECIEVED_BAG_TYPE_ID + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_BAG_PACKING_ID + " INTEGER, " +
                    KEY_TRUCK_RECIEVED_FILLING_BAGS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_TOTAL_BAGS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_AMANAT + " TEXT, " +
                    KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " INTEGER DEFAULT 0, " +
                    KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME + " TEXT, " +
                    KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " INTEGER DEFAULT 0, " +
                    KEY_TRUCK_RECIEVED_QC_REMARKS + " TEXT, " +
                    KEY_TRUCK_RECIEVED_UPDATE + " INTEGER DEFAULT 0," +
                    KEY_CONDITION + " INTEGER DEFAULT 0);";
            db.execSQL(sql);
            //create WAREHOUSE
            sql = "CREATE TABLE " + Database_Table_Warehouse + " (" +
                    KEY_WAREHOUSE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_WAREHOUSE_NAME + " TEXT );";
            db.execSQL(sql);
            //create LOCATION
            sql = "CREATE TABLE " + Database_Table_Location + " (" +
                    KEY_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_LOCATION_NAME + " TEXT );";
            db.execSQL(sql);
            //create GALA
            sql = "CREATE TABLE " + Database_Table_Gala + " (" +
                    KEY_GALA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_GALA_NAME + " TEXT," +
                    KEY_WAREHOUSE_ID + " INTEGER );";
            db.execSQL(sql);
            //Create BAG TYPE
            sql = "CREATE TABLE " + Database_Table_BagType + " (" +
                    KEY_BAG_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_BAG_TYPE_NAME + " TEXT NOT NULL);";
            db.execSQL(sql);
            //Create BAG PACKING
            sql = "CREATE TABLE " + Database_Table_BagPacking + " (" +
                    KEY_BAG_PACKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_BAG_PACKING_NAME + " TEXT NOT NULL);";
            db.execSQL(sql);
            //Create Multiple Bag Table
            sql = "CREATE TABLE " + Database_Table_Multiple_Bag + " (" +
                    KEY_MULTIPLE_BAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    KEY_MULTIPLE_BAG_TRUCK_ID + " INTEGER, " +
                    KEY_MULTIPLE_BAG_TYPE + " INTEGER, " +
                    KEY_MULTIPLE_BAG_PACKING + " INTEGER, " +
                    KEY_MULTIPLE_BAG_CONDITION + " INTEGER, " +
                    KEY_MULTIPLE_BAG_TOTAL + " INTEGER);";
            db.execSQL(sql);
        }

        /**
         * Each step checks the old and new versions on its own, so upgrading from 2 to 5 runs all
         * three. From 4 only the multiple_bag table is created. The steps touch separate objects,
         * so their order does not change the result.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Creates multiple_bag for any install at version 4 or earlier, but only when the
            // target version is exactly 5.
            if (oldVersion <= 4 && newVersion == 5) {
                //Create Multiple Bag Table
                sql = "CREATE TABLE " + Database_Table_Multiple_Bag + " (" +
                        KEY_MULTIPLE_BAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        KEY_MULTIPLE_BAG_TRUCK_ID + " INTEGER, " +
                        KEY_MULTIPLE_BAG_TYPE + " INTEGER, " +
                        KEY_MULTIPLE_BAG_PACKING + " INTEGER, " +
                        KEY_MULTIPLE_BAG_CONDITION + " INTEGER, " +
                        KEY_MULTIPLE_BAG_TOTAL + " INTEGER);";
                db.execSQL(sql);
            }
            // Adds truck_condition with default 0, so existing truck rows read 0 after the
            // upgrade.
            if (oldVersion <= 3 && newVersion >= 4) {
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved + " ADD COLUMN " + KEY_CONDITION + " INTEGER DEFAULT 0;";
                Log.e("OnUpgrade", sql);
                db.execSQL(sql);
            }
            // Adds qc_remarks as TEXT with no default, so trucks from before version 3 read NULL
            // for it.
            if (oldVersion <= 2 && newVersion >= 3) {
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved + " ADD COLUMN " + KEY_TRUCK_RECIEVED_QC_REMARKS + " TEXT;";
                Log.e("OnUpgrade", sql);
                db.execSQL(sql);
            }
        }
    }
}
