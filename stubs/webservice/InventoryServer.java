/*
 * Stand-in for the company's web service, which can't be had here: a JDK HTTP server on 127.0.0.1 serving the four
 * form posts of RetrofitWebService (check_user.php, sync_all_data_chk.php, sync_everything.php,
 * sync_export_loading.php). It keeps the data of data.json beside it in memory, checks users, applies the uploaded
 * rows ("@@"-separated fields, "##"-ended rows) to that store, records export loadings, and answers one line of JSON
 * with the keys the app reads ("code" 1, or 0 for an unknown user, truck or path).
 *
 * Start it alone (org.json comes from android-all):
 *   java -cp ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar \
 *       stubs/webservice/InventoryServer.java 8080
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryServer {

    static final String[] TABLES = {"values_truck", "values_takenby", "values_innersample", "values_status",
            "values_warehouse", "values_galaa", "values_location", "values_bagtype", "values_bagpacking"};

    // The store: data.json's users and tables, plus "bags" and "export_loadings" as uploaded
    public final JSONObject data;
    private final HttpServer server;

    public InventoryServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        data.put("bags", new JSONArray());
        data.put("export_loadings", new JSONArray());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            if (path.endsWith("/check_user.php")) answer = checkUser(form);
            else if (path.endsWith("/sync_all_data_chk.php")) answer = syncAllData(form);
            else if (path.endsWith("/sync_everything.php")) answer = syncEverything(form);
            else if (path.endsWith("/sync_export_loading.php")) answer = exportLoading(form);
            else answer = failed();
        } catch (JSONException | RuntimeException e) {
            answer = failed();
        }
        byte[] body = (answer.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject checkUser(Map<String, String> form) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("user").equals(form.get("user")) && user.getString("pass").equals(form.get("pass"))) {
                return new JSONObject().put("code", 1).put("company_name", user.getString("company_name"))
                        .put("values", new JSONArray().put(user.getJSONObject("profile")));
            }
        }
        return failed();
    }

    private JSONObject syncAllData(Map<String, String> form) throws JSONException {
        JSONObject user = userById(form.get("emp_id"));
        return user == null ? failed() : allData(user);
    }

    // Applies the uploaded inner samples, trucks and bags, then answers every table as it now stands
    private JSONObject syncEverything(Map<String, String> form) throws JSONException {
        JSONObject user = userById(form.get("emp_id"));
        List<String[]> samples = rows(form.get("innersample_val"));
        List<String[]> trucks = rows(form.get("truck_val"));
        List<String[]> bags = rows(form.get("multiple_bag_values"));
        if (user == null || !knownTrucks(samples, 1) || !knownTrucks(trucks, 0) || !knownTrucks(bags, 0)) {
            return failed();
        }
        JSONArray sampleTable = data.getJSONArray("values_innersample");
        StringBuilder sampleIds = new StringBuilder(), truckIds = new StringBuilder(), bagTruckIds = new StringBuilder();
        for (String[] r : samples) {
            int nextId = 1;
            for (int i = 0; i < sampleTable.length(); i++) {
                nextId = Math.max(nextId, sampleTable.getJSONObject(i).getInt("sample_id") + 1);
            }
            sampleTable.put(new JSONObject().put("sample_id", String.valueOf(nextId)).put("ticket_id", r[1])
                    .put("notes", r[2]).put("taken_by", r[3]).put("datetime", r[4]));
            truck(r[1]).put("status", "2");
            sampleIds.append(nextId).append(',');
        }
        for (String[] r : trucks) {
            JSONObject t = truck(r[0]).put("hr_comments", r[1]).put("hr_datetime", r[2]).put("hr_done", r[3])
                    .put("cu_comments", r[4]).put("cu_datetime", r[5]).put("cu_done", r[6]).put("bag_type", r[7])
                    .put("bag_packing", r[8]).put("filling_bags", r[9]).put("total_bags", r[10]).put("amanat", r[11])
                    .put("galaa", r[12]).put("location_type", r[13]);
            if (r.length == 16) {
                t.put("condition", r[14]); // the 15th field, sent by SyncData only
            }
            if (r[3].equals("1")) t.put("status", "4");
            if (r[6].equals("1")) t.put("status", "5");
            truckIds.append(r[0]).append(',');
        }
        for (String[] r : bags) {
            data.getJSONArray("bags").put(new JSONObject().put("truck_id", r[0]).put("bag_type", r[1])
                    .put("bag_packing", r[2]).put("total", r[3]).put("condition", r[4]));
            bagTruckIds.append(r[0]).append(',');
        }
        return allData(user).put("net_oid", truckIds.toString()).put("idChkAnd", bagTruckIds.toString())
                .put("idChk", sampleIds.toString())
                .put("update_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("EL_Bags", data.getString("EL_Bags"));
    }

    private JSONObject exportLoading(Map<String, String> form) throws JSONException {
        if (userById(form.get("emp_id")) == null || truck(form.get("truck_id")) == null) {
            return failed();
        }
        data.getJSONArray("export_loadings").put(new JSONObject().put("emp_id", form.get("emp_id"))
                .put("truck_id", form.get("truck_id")).put("total_bags", new JSONArray(form.get("total_bags")))
                .put("remarks", form.get("remarks")));
        return new JSONObject().put("code", 1);
    }

    private JSONObject allData(JSONObject user) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 1)
                .put("dashboard_refresh", user.getString("dashboard_refresh"))
                .put("background_refresh", user.getString("background_refresh"));
        for (String table : TABLES) {
            answer.put(table, data.getJSONArray(table));
        }
        return answer;
    }

    private JSONObject userById(String empId) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getJSONObject("profile").optString("empid").equals(empId)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject truck(String cid) throws JSONException {
        JSONArray trucks = data.getJSONArray("values_truck");
        for (int i = 0; i < trucks.length(); i++) {
            if (trucks.getJSONObject(i).getString("cid").equals(cid)) {
                return trucks.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean knownTrucks(List<String[]> rows, int field) throws JSONException {
        for (String[] r : rows) {
            if (truck(r[field]) == null) {
                return false;
            }
        }
        return true;
    }

    // "a@@b@@b##c@@d@@d##" -> [a, b, b], [c, d, d]: each value followed by "@@", the last repeated and closed by "##"
    private static List<String[]> rows(String values) {
        List<String[]> rows = new ArrayList<>();
        for (String row : values == null ? new String[0] : values.split("##")) {
            if (!row.isEmpty()) {
                rows.add(row.split("@@", -1));
            }
        }
        return rows;
    }

    private static JSONObject failed() {
        return new JSONObject(Map.of("code", 0));
    }

    public static void main(String[] args) throws Exception {
        InventoryServer server = new InventoryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/webservice/data.json"));
        System.out.println("Stand-in web service on http://127.0.0.1:" + server.port() + "/");
    }
}
