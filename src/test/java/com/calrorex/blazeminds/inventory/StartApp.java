package com.calrorex.blazeminds.inventory;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric (its host here) against the stand-in web service. It does the host's
 * part only, and, since no person sits at the login screen, types the user and password it is given:
 *   mvn -q test -Dtest=StartApp -Demail=ali@example.com -Dpassword=secret1
 */
public class StartApp extends AppTestBase {

    /**
     * Prints either why login failed or one line per card on the main screen.
     */
    @Test
    public void start() throws Exception {
        LoginActivity login = signIn(System.getProperty("email", "ali@example.com"), System.getProperty("password", "secret1"));
        // Success finishes the login screen and failure toasts, so either one ends the wait.
        await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!login.isFinishing()) {
            System.out.println("Still on the login screen: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity main = Robolectric.buildActivity(DrawerActivity.class, nextStarted(DrawerActivity.class)).setup().get();
        System.out.println("Screen reached: " + main.getClass().getSimpleName() + " - " + main.getTitle());
        RecyclerView trucks = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < trucks.getAdapter().getItemCount(); i++) {
            // Cards are created and bound directly for every position, so all items are printed,
            // not only those a layout would show.
            RecyclerView.ViewHolder card = trucks.getAdapter().createViewHolder(trucks, 0);
            trucks.getAdapter().bindViewHolder(card, i);
            ViewGroup row = card.itemView.findViewById(R.id.linearLayoutInCard);
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // The separator goes only between columns, so three columns print as "a | b | c".
                line.append(((TextView) row.getChildAt(c)).getText()).append(c < row.getChildCount() - 1 ? " | " : "");
            }
            System.out.println(line);
        }
    }
}
