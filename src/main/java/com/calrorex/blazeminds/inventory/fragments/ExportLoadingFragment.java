/*
 * Collects an export loading entry and posts it to the web service: a truck picked by autocomplete
 * against the local database, a set of per-entry bag counts, and remarks. Bag fields are created
 * on demand, with a new empty one appearing when the last one first gets input, and a one-second
 * repeating task shows their running total. On submit the counts must add up to the declared total
 * bags. The request carries the login id from preferences, the matched truck id and the counts as
 * a JSON array. A non-zero success value from the server replaces the fragment with a fresh
 * instance, which empties the form.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.Constants;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExportLoadingFragment extends Fragment {

    /**
     * Used as the fragment tag when the form replaces itself after a successful submit.
     */
    public static final String TAG = ExportLoadingFragment.class.getSimpleName();
    private EditText TotalNoOfBags, Remarks;
    private ArrayAdapter<String> myAdapterCustomer;
    private Spinner takenBySpinner;
    private Button submitButton;
    private long selectedTakenById;
    /**
     * Every generated bag field, in creation order; both the submit check and the running total
     * sum over this list.
     */
    private List<EditText> editTexts = new ArrayList<>();
    LinearLayout main;
    TextWatcher txtwatcher;
    /**
     * Next view id for a generated bag field, incremented once per field.
     */
    int id = 0;
    TextView TotalDynamicBag;
    AutoCompleteTextView Truck;
    /**
     * Shown as the only suggestion until the first keystroke replaces it with database matches.
     */
    private String[] itemTruckRec = {"Please search..."};
    /**
     * "0" marks no matching truck; submit refuses to send while it is "0" or empty.
     */
    private String SelectedTruckRecievedId = "0";
    Handler handler;

    public ExportLoadingFragment() {

    }

    public static ExportLoadingFragment newInstance() {
        ExportLoadingFragment fragment = new ExportLoadingFragment();

        return fragment;
    }

    private static String getDateTime() {
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_export_loading, container, false);
        main = view.findViewById(R.id.ExportLoadingLinearLayout);

        main.setOrientation(LinearLayout.VERTICAL);

        Truck = view.findViewById(R.id.Truck);


        Truck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Truck.setError(null);

                // Input containing a quote, percent or ampersand only shows a toast, so the
                // previous suggestions and selected truck id stay as they were.
                if (s.toString().contains("'") || s.toString().contains("%") || s.toString().contains("&")) {
                    Toast.makeText(getActivity(), " Symbols like \" \' \" \" % \" \" & \"\n not acceptable ", Toast.LENGTH_SHORT).show();
                } else {


                    //Filter the spinner
                    itemTruckRec = getTruckRecNameFromDb(s.toString());
                    // The id is looked up from the full current text on every change, so it
                    // follows each edit rather than only a picked suggestion.
                    SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(s.toString());

                }
                // create the adapter
                myAdapterCustomer.notifyDataSetChanged();
                // A new adapter is built from the fresh matches and attached on each keystroke;
                // the notify call above acts on the previous adapter.
                myAdapterCustomer = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
                // attach the adapter to the spinner
                Truck.setAdapter(myAdapterCustomer);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // create the adapter
        myAdapterCustomer = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);


        TotalNoOfBags = view.findViewById(R.id.TotalNoOfBags);

        SharedPreferences savedPrefs = getActivity().getSharedPreferences("LoadingForm", Context.MODE_PRIVATE);

        // Restores the declared total from the LoadingForm preferences, defaulting to 0.
        TotalNoOfBags.setText(savedPrefs.getString("EL_Bags", "0"));

        Remarks = view.findViewById(R.id.Remarks);

        submitButton = view.findViewById(R.id.btn_submit);
        TotalDynamicBag = view.findViewById(R.id.TotalDynamicBag);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so nothing is validated while offline.
                if(Constants.networkAvailable(getActivity())){
                    // Requires truck text and a resolved truck id before any count is checked.
                    if (!Truck.getText().toString().equals("") && !SelectedTruckRecievedId.equals("0") && !SelectedTruckRecievedId.equals("")) {
                        int total = 0;
                        JSONArray arr = new JSONArray();
                        // Blank fields are skipped; e.g. fields 10, 15 and an empty trailing one
                        // give total 25 and the array ["10","15"].
                        for (int i = 0; i < editTexts.size(); i++) {
                            if (!editTexts.get(i).getText().toString().equals("")) {
                                total+=(Integer.parseInt(editTexts.get(i).getText().toString()));
                                arr.put(editTexts.get(i).getText().toString());
                            }
                        }
                        if (!TotalNoOfBags.getText().toString().equals("")) {
                            // The declared total must equal that sum exactly, so the example
                            // passes only when TotalNoOfBags reads 25.
                            if (total == (Integer.parseInt(TotalNoOfBags.getText().toString()))) {
                                RestAdapter restAdapter = new RestAdapter.Builder()
                                        .setEndpoint(Url_Links.DOMAIN).build();

                                SharedPreferences SpLoginPrefs = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                                // Falls back to "0" when no login id was saved.
                                String sID = SpLoginPrefs.getString("id", "0");

                                RetrofitWebService retrofitWebService = restAdapter.create(RetrofitWebService.class);
                                retrofitWebService.sync_export_loading(sID, SelectedTruckRecievedId, arr.toString(), Remarks.getText().toString(), new Callback<Response>() {
                                    @Override
                                    public void success(Response result1, Response response) {

                                        String output = "";
                                        try {
                                            // Only the first line of the response body is parsed
                                            // as JSON.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(result1.getBody().in()));
                                            // BufferedReader reads first line
                                            output = reader.readLine();
                                        } catch (IOException ex) {
                                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        try {
                                            JSONObject json_data = new JSONObject(output);


                                            Log.d("Prof", "OUT");
                                            // With org.json a missing success key throws
                                            // JSONException, which ends in the toast of the catch
                                            // below.
                                            if (json_data.getString(Url_Links.KEY_SUCCESS) != null) {

                                                String res = json_data.getString(Url_Links.KEY_SUCCESS);
                                                Log.d("Prof", "res Val " + res);


                                                int resultValue = Integer.parseInt(res);
                                                // A success value of 0 keeps the form for another
                                                // try; any other number swaps in a fresh fragment.
                                                if (resultValue == 0) {

                                                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // A new instance starts with one empty bag field, no
                                                    // truck selected, and the total re-read from the
                                                    // EL_Bags preference.
                                                    getActivity().getSupportFragmentManager().beginTransaction()
                                                            .replace(R.id.frame, ExportLoadingFragment.newInstance(), TAG).commit();

                                                }
                                            }
                                        } catch (JSONException e) {
                                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else
                                Toast.makeText(getActivity(), "No. of bags is not equal to total ", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), "No. of bags is not equal to total ", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), "Please Select Truck ", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT).show();

            }
        });

        // Creates the first bag field; each later one is added by the watcher of the field before
        // it.
        addEditText();

        handler = new Handler();
        // Sums the non-blank fields each second, the same way submit does, and reschedules itself
        // until onDestroyView clears the handler.
        Runnable updateTotalRunnable = new Runnable() {
            @Override
            public void run() {
                int total=0;
                // Update the TextView with the latest total
                for (int i = 0; i < editTexts.size(); i++) {
                    if (!editTexts.get(i).getText().toString().equals("")) {
                        total+=(Integer.parseInt(editTexts.get(i).getText().toString()));
                    }
                }
                TotalDynamicBag.setText(String.valueOf(total));

                // Schedule the next update after 1000 milliseconds (1 second)
                handler.postDelayed(this, 1000);
            }
        };

        // Start the initial update
        handler.postDelayed(updateTotalRunnable, 1000);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stops the running total's update, which reschedules itself every second
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Appends a vertical LinearLayout holding one numeric bag field to the form and records the
     * field in editTexts. Each field's watcher removes itself on the first non-empty text and
     * calls this method again, so only the newest field ever has a watcher, and typing into it
     * grows the list by one. For the same reason the shared txtwatcher field always refers to the
     * watcher of the field being typed into when it is removed.
     */
    private void addEditText() {
        final LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);

        main.addView(ll);

        final EditText editText2 = new EditText(getActivity());
        editText2.setId(id);
        id++;
        ll.addView(editText2);
        editText2.setHint("Total Bags");
        txtwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first input in the last field appends a new empty field
                if (!s.toString().equals("")) {
                    editText2.removeTextChangedListener(txtwatcher);
                    addEditText();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText2.addTextChangedListener(txtwatcher);

        editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTexts.add(editText2);
    }

    /**
     * Converts the database autocomplete matches into their display names in the same order; no
     * matches give an empty array and so an empty suggestion list.
     */
    public String[] getTruckRecNameFromDb(CharSequence Truck) {
        List<MyObject> validName = PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4InnerSample(Truck);
        String[] myStringArray = new String[validName.size()];
        int i = 0;
        for (MyObject S : validName) {
            myStringArray[i] = S.objectName;
            i++;
        }
        return myStringArray;
    }



}
