package com.calrorex.blazeminds.inventory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservice.InventoryServer;

/** Runs the app under Robolectric against the stand-in web service on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected InventoryServer server;
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the server choose a port, which port() then reports. Each test reloads the
        // data file, so edits made by one test don't carry over.
        server = new InventoryServer(0, new File("stubs/webservice/data.json"));
        Url_Links.DOMAIN = "http://127.0.0.1:" + server.port() + "/";
        Url_Links.PING_HOST = "127.0.0.1";
        // Each test gets a fresh application and database, so the handles left by the previous
        // test must be dropped first.
        forgetPosDB();
        app = RuntimeEnvironment.getApplication();
    }

    /** PosDB keeps its handles in static fields that outlive one test's database: the next getInstance opens anew. */
    public static void forgetPosDB() throws Exception {
        // These must match PosDB's static field names exactly. A renamed field makes
        // getDeclaredField throw NoSuchFieldException, and set(null, ...) only works on static
        // fields.
        for (String name : new String[]{"dbInstance", "dbHelper", "dbRead", "dbWrite"}) {
            Field field = PosDB.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: Retrofit answers from its own threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after 10 s. The condition is checked first, so one that already holds returns
        // without idling. The sleep lets network threads progress between idles.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Types the user and password into LoginActivity and presses Login, granting the phone-state prompts it shows. */
    public LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerPermissionPrompt(login, true);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // A refused form sets its field errors during the click itself, so this is known without
        // waiting.
        boolean refused = ((EditText) login.findViewById(R.id.input_email)).getError() != null
                || ((EditText) login.findViewById(R.id.input_password)).getError() != null;
        if (!refused) { // a refused form asks for nothing; else the prompt follows the network check
            // The second prompt follows an asynchronous network check, so wait until it has been
            // started.
            await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            answerPermissionPrompt(login, true);
        }
        return login;
    }

    /** The host's part of a permission prompt: the user grants or refuses what the activity asked for. */
    public void answerPermissionPrompt(Activity activity, boolean grant) {
        // This consumes the prompt. It throws NullPointerException if the activity asked for
        // nothing.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // A new int array is all 0, which is PERMISSION_GRANTED. A grant therefore only needs to
        // grant the permissions themselves, so later permission checks pass.
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The next activity the app started of the given class. */
    public Intent nextStarted(Class<?> activity) {
        Intent intent;
        // This consumes every started activity up to the match. Implicit intents have no component
        // and never match. If nothing matches, getNextStartedActivity returns null and the loop
        // throws.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!activity.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    /** Signs in as Ali and starts the main screen the sign-in opens. */
    public ActivityController<DrawerActivity> mainScreen() throws InterruptedException {
        LoginActivity login = signIn("ali@example.com", "secret1");
        // The login finishes once it has started the main screen.
        await(login::isFinishing);
        // The main screen is built from the very intent the login sent, so its extras arrive.
        return Robolectric.buildActivity(DrawerActivity.class, nextStarted(DrawerActivity.class)).setup();
    }

    /** Signs in as Ali and picks the drawer's screen at `position` on the main screen. */
    public DrawerActivity openScreen(int position) throws InterruptedException {
        return show(mainScreen().get(), position);
    }

    public static DrawerActivity show(DrawerActivity main, int position) {
        shadowOf((ListView) main.findViewById(R.id.drawer_list)).performItemClick(position);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Taps `item` in an autocomplete field's list once the field offers it. */
    public static void pick(AutoCompleteTextView field, String item) throws InterruptedException {
        // Items arrive from the network, so showing the list earlier could show it empty.
        await(() -> offers(field).contains(item));
        field.showDropDown();
        shadowOf(getMainLooper()).idle();
        // The popup's list only exists once shown, and it is reachable only through the private
        // mPopup field.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // The popup lists the adapter's items in adapter order, so the index from offers() holds.
        shadowOf(list).performItemClick(offers(field).indexOf(item));
        shadowOf(getMainLooper()).idle();
    }

    public static List<String> offers(AutoCompleteTextView field) {
        List<String> items = new ArrayList<>();
        // The items' toString() values in adapter order. An empty adapter gives an empty list.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            items.add(field.getAdapter().getItem(i).toString());
        }
        return items;
    }
}
