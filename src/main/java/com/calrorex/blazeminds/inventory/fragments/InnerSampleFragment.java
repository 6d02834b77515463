/*
 * Records an inner sample against a received truck. Each text change in the autocomplete field
 * refreshes the suggestion list and resolves the typed text to a truck-received id from PosDB, and
 * both are kept in fields. Submit reads that id. Only when the id is set and the network is
 * reported available does it insert a sample row, flag the truck record, start a SyncData and
 * replace the host activity with DrawerActivity.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.Constants;
import com.calrorex.blazeminds.inventory.DrawerActivity;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InnerSampleFragment extends Fragment {

    public static final String TAG = InnerSampleFragment.class.getSimpleName();
    private Spinner takenBySpinner;
    private AutoCompleteTextView truckRecText;
    private EditText notesTxt;
    private Button submitButton;
    private long selectedTakenById;
    private ArrayAdapter<String> myAdapterCustomer;
    /**
     * Placeholder shown until the first text change; afterwards it holds the names returned for
     * the latest accepted text.
     */
    private String[] itemTruckRec = {"Please search..."};
    /**
     * "0" means no truck is resolved and makes submit refuse. It is overwritten on every accepted
     * text change, while a change rejected for symbols leaves the previous id in place.
     */
    private String  SelectedTruckRecievedId = "0";


    public static InnerSampleFragment newInstance() {
        return new InnerSampleFragment();
    }

    /**
     * Timestamp stored with the sample, using a 24-hour clock and zero-padded fields in the
     * default locale.
     */
    private static String getDateTime() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateformat.format(new Date());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inner_sample, container, false);
        truckRecText = root.findViewById(R.id.SelectCustomer);
        notesTxt = root.findViewById(R.id.NotesTxt);
        submitButton = root.findViewById(R.id.btn_submit);
        myAdapterCustomer = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
        truckRecText.setAdapter(myAdapterCustomer);

        truckRecText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                truckRecText.setError(null);
                // Any of the three characters only triggers a toast; the suggestion and id lookups
                // are skipped for that change.
                if ((s.toString().contains("'") || (s.toString().contains("%")) || (s.toString().contains("&")))) {
                    Toast.makeText(getActivity(), " Symbols like \" ' \" \" % \" \" & \"\n not acceptable ", Toast.LENGTH_SHORT).show();
                } else {
                    itemTruckRec = getTruckRecNameFromDb(s.toString());
                    SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(s.toString());
                }
                myAdapterCustomer.notifyDataSetChanged();
                // A fresh adapter is needed because ArrayAdapter wraps the array it was given, so
                // reassigning itemTruckRec alone does not reach the adapter already attached.
                myAdapterCustomer = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
                truckRecText.setAdapter(myAdapterCustomer);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                innerSampleSubmit();
               }
        });
        return root;
    }

    /**
     * Copies objectName from each result in order; an empty result gives an empty array and the
     * dropdown has nothing to show.
     */
    public String[] getTruckRecNameFromDb(CharSequence predicate) {
        List<MyObject> myList = PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4InnerSample(predicate);
        String[] name = new String[myList.size()];
        int i = 0;
        for (MyObject item : myList) {
            name[i] = item.objectName;
            i++;
        }
        return name;
    }
    private void innerSampleSubmit() {

        // All three checks must pass: non-blank text, an id other than "0", and a non-blank id.
        if (!truckRecText.getText().toString().trim().isEmpty() && (!SelectedTruckRecievedId.equalsIgnoreCase("0"))
                && !SelectedTruckRecievedId.trim().isEmpty()) {
            // The network check comes before any write, so nothing is stored while offline.
            if (Constants.networkAvailable(getActivity())) {
                PosDB connector = PosDB.getInstance(getActivity());

                // The new row id is one past the current maximum; for example, a maximum of 7
                // gives 8.
                int maxId =connector.getMaxIdFromInnerSample();
                String mobUserId = connector.getMobUserId();
                // Both ids go through Integer.parseInt, so they must be numeric strings or a
                // NumberFormatException is thrown.
                long result = connector.createInnerSample(maxId +1,Integer.parseInt(SelectedTruckRecievedId),getDateTime(),notesTxt.getText().toString(),
                        Integer.parseInt(mobUserId),1);

                if (result > 0) {
                    // The truck record is flagged only after the insert reports success, which is
                    // taken as a result above zero.
                    connector.updateTruckRecievedInnerSample(Integer.parseInt(SelectedTruckRecievedId));
                    // The click handler runs on the main thread, so runOnUiThread executes this
                    // runnable at once, before the toast and finish.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                            public void run() {
                            if(getActivity() != null){
                                new SyncData(getActivity());
                            }
                            }
                    });
                    Toast.makeText(getActivity(), "Inner Sample Inserted in DATABASE", Toast.LENGTH_SHORT).show();
                    // finish only schedules teardown, so getActivity still returns the host for
                    // the startActivity call that follows.
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), DrawerActivity.class));

                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Inner Sample NOT Inserted ", Toast.LENGTH_SHORT).show();

                    }

                    }
                    else {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }


                } else {
            // Errors are set in order and each one replaces the last, so with blank text and id
            // "0" the field ends up showing "Truck Invalid".
            if (truckRecText.getText().toString().trim().isEmpty())
                truckRecText.setError("Truck Required");

            if (SelectedTruckRecievedId.equalsIgnoreCase("0"))
                truckRecText.setError("Truck Invalid");
            if (SelectedTruckRecievedId.trim().isEmpty())
                truckRecText.setError("Truck Invalid");
        }
    }

    String convertDate(String date_string) {
        String currentTime;
        SimpleDateFormat original_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat interested_format = new SimpleDateFormat("d MMM yyyy, hh:mm a");
        Date d = null;
        try {
            d = original_format.parse(date_string);
        } catch (ParseException e) {
            e.printStackTrace();
            return date_string;
        }
        currentTime = interested_format.format(d);
        return currentTime;
    }

}
