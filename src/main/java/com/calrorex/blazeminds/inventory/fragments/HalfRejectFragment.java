/*
 * Drives a form that records a half reject against a received truck in the local PosDB store and
 * then starts a sync. onCreateView binds one main bag row plus three hidden extra rows, fills the
 * dropdowns from the database, and wires listeners that keep the chosen ids and the truck id in
 * fields. Typing in the truck box searches matching trucks on every change, and picking a
 * suggestion loads that truck's gala names into the gala box. halfRejectSubmit reads those fields
 * and the visible extra rows, checks them, updates the truck record, writes one bag item per row,
 * and restarts DrawerActivity.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.calrorex.blazeminds.inventory.DrawerActivity;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HalfRejectFragment extends Fragment {
    public final static String TAG = HalfRejectFragment.class.getSimpleName();
    /**
     * Inputs of the fixed main bag row, plus notes; the extra rows have their own views in the
     * arrays below.
     */
    private EditText notesTxt, fillingBagsTxt, totalBagsTxt;
    private Spinner locationSpinner, bagPackingSpinner, bagTypeSpinner, amanatSpinner, Condition;
    /**
     * Text of the chosen location entry; submit compares it with the placeholder text to reject an
     * unchosen location.
     */
    private String locationName;
    /**
     * galaSelect offers gala names for the chosen truck; truckRecText is the truck search box
     * whose text also drives the truck id lookup.
     */
    private AutoCompleteTextView galaSelect, truckRecText;
    private Button submitButton, ItemListAddBtn, ItemListRemoveBtn;
    /**
     * Parallel arrays for the three extra bag rows: index i in each, together with itemlist[i] and
     * totalBagsTxtArray[i], belongs to the same row. These spinners have no listeners; submit
     * reads their selected text directly.
     */
    Spinner[] bagPackingSpinnerArray , ConditionArray , bagTypeSpinnerArray;
    EditText[] totalBagsTxtArray;
    /**
     * Shows itemlistCounter + 1, the row count including the main row.
     */
    TextView ItemListCounter;
    LinearLayout[] itemlist;


    private ArrayAdapter<String> myAdapterCustomer;
    /**
     * Suggestions for the truck box; replaced by each accepted keystroke's search result, and
     * reused unchanged when the typed text is refused.
     */
    private String[] itemtruckRec = {"Please search..."};
    /**
     * Ids set by the dropdown listeners; 0 is the placeholder entry's id, which submit rejects for
     * bag type and packing.
     */
    private long selectedBagPackingId, selectedBagTypeId, selectedAmanatId;
    /**
     * Id matched to the exact truck text typed; "0" or blank makes submit refuse the form.
     */
    private String SelectedTruckRecievedId = "0";
    /**
     * locationId comes from the location list, 0 for its placeholder; ConditionValue is 0 when the
     * main row shows "Used" and 1 for any other entry.
     */
    private int locationId =0 , ConditionValue =0 ;
    /**
     * Count of visible extra rows, from 0 to 3; rows 0 to itemlistCounter - 1 are shown and are
     * the only ones submit checks and saves.
     */
    int itemlistCounter =0 ;
    public HalfRejectFragment() {
        // Required empty public constructor
    }

    public static HalfRejectFragment newInstance() {
        HalfRejectFragment fragment = new HalfRejectFragment();
        return fragment;
    }

    /**
     * Current device time as text in 24-hour yyyy-MM-dd HH:mm:ss form under the default locale;
     * submit stores it with the truck update.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Inflates the layout, binds the main row and the three extra rows, fills every dropdown, and
     * wires the truck search, submit and row add/remove buttons; the extra rows start hidden.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_half_reject, container, false);

        // Size 3 matches the three extra rows in the layout; the add button's bound and every row
        // loop rely on this length.
        bagPackingSpinnerArray = new Spinner [3] ;
        bagTypeSpinnerArray = new Spinner [3] ;
        ConditionArray = new Spinner [3] ;
        totalBagsTxtArray = new EditText[3] ;

        totalBagsTxtArray[0] = view.findViewById(R.id.totalBagsTxt2);
        totalBagsTxtArray[1] = view.findViewById(R.id.totalBagsTxt3);
        totalBagsTxtArray[2] = view.findViewById(R.id.totalBagsTxt4);

        bagTypeSpinnerArray[0] = view.findViewById(R.id.bagTypeDrop2);
        bagTypeSpinnerArray[1] = view.findViewById(R.id.bagTypeDrop3);
        bagTypeSpinnerArray[2] = view.findViewById(R.id.bagTypeDrop4);

        ConditionArray[0] = view.findViewById(R.id.Condition2);
        ConditionArray[1] = view.findViewById(R.id.Condition3);
        ConditionArray[2] = view.findViewById(R.id.Condition4);
        truckRecText = view.findViewById(R.id.SelectCustomer);
        notesTxt = view.findViewById(R.id.NotesTxt);
        fillingBagsTxt = view.findViewById(R.id.fillingBagsTxt);
        totalBagsTxt = view.findViewById(R.id.totalBagsTxt);

        bagTypeSpinner = view.findViewById(R.id.bagTypeDrop);
        Condition = view.findViewById(R.id.Condition);
        // One adapter is shared by the main condition spinner and all three extra ones, so each
        // shows "Used" at position 0 and "New" at position 1.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line);
        adapter.add("Used");
        adapter.add("New");
        Condition.setAdapter(adapter);
        for (int i = 0; i < ConditionArray.length; i++) {
            ConditionArray[i].setAdapter(adapter);
        }
        // Only the main spinner updates ConditionValue; extra rows turn their shown text into 0 or
        // 1 inside halfRejectSubmit.
        Condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Condition.getSelectedItem().equals("Used")) {
                    ConditionValue = 0;
                } else {
                    ConditionValue = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        bagPackingSpinner = view.findViewById(R.id.bagPackingDrop);

        bagPackingSpinnerArray[0]= view.findViewById(R.id.bagPackingDrop2);
        bagPackingSpinnerArray[1]= view.findViewById(R.id.bagPackingDrop3);
        bagPackingSpinnerArray[2]= view.findViewById(R.id.bagPackingDrop4);

        amanatSpinner = view.findViewById(R.id.amanatDrop);
        galaSelect = view.findViewById(R.id.galaSelect);
        locationSpinner = view.findViewById(R.id.locationSpinner);
        submitButton = view.findViewById(R.id.btn_submit);
        ItemListAddBtn = view.findViewById(R.id.ItemListAddBtn);
        ItemListRemoveBtn = view.findViewById(R.id.ItemListRemoveBtn);
        ItemListCounter = view.findViewById(R.id.ItemListCounter);


        itemlist = new LinearLayout[3];
        itemlist[0] = view.findViewById(R.id.itemlist0);
        itemlist[1] = view.findViewById(R.id.itemlist1);
        itemlist[2] = view.findViewById(R.id.itemlist2);


        // All extra rows start hidden, matching an itemlistCounter of 0.
        for (int i = 0; i<itemlist.length ;i++ ) {
            itemlist[i].setVisibility( View.GONE);
        }

        myAdapterCustomer = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemtruckRec);
        truckRecText.setAdapter(myAdapterCustomer);
        // These fill the spinners and arrays bound above, so they must run after the findViewById
        // calls or they would touch null views.
        PopulateBagTypeDropDown();
        PopulateBagPackingDropDown();
        DropdownSetupForAmanatId(amanatSpinner);
        DropDownForLocation();

        // Picking a suggestion loads gala names for that truck name into the gala box.
        truckRecText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopulateLocationDropDown(parent.getItemAtPosition(position).toString());
            }

        });
        // Each edit re-runs the truck search and id lookup, then swaps in a new adapter built from
        // the current suggestions.
        truckRecText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears a "Truck Required" or "Truck Invalid" mark left by a failed submit as
                // soon as the user edits.
                truckRecText.setError(null);
                // Text holding a single quote, percent sign or ampersand is not searched; the
                // suggestions and SelectedTruckRecievedId keep their earlier values and a toast is
                // shown instead.
                if (!charSequence.toString().contains("'") && !charSequence.toString().contains("%") && !charSequence.toString().contains("&")) {
                    itemtruckRec  = getTruckRecNameFromDb(charSequence.toString());
                    SelectedTruckRecievedId  = PosDB.getInstance(getActivity()).getTruckRecievedId(charSequence.toString());
                } else {
                    Toast.makeText(getActivity(), " Symbols like "+'"'+" ' "+'"'+" "+'"'+" % "+'"'+" "+'"'+" & "+'"'+"\n not acceptable ", Toast.LENGTH_SHORT).show();
                }
                myAdapterCustomer.notifyDataSetChanged();
                // The old adapter was built over the old array, so a new adapter is needed to show
                // the new itemtruckRec contents.
                myAdapterCustomer = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemtruckRec);
                truckRecText.setAdapter(myAdapterCustomer);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                halfRejectSubmit();
            }
        });

        // Shows the next hidden extra row; for example at itemlistCounter 1, row 1 appears, the
        // counter becomes 2 and the label reads 3. At 3 a toast refuses.
        ItemListAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemlistCounter < itemlist.length ) {
                    itemlist[itemlistCounter].setVisibility(View.VISIBLE);
                    itemlistCounter++;
                    ItemListCounter.setText(String.valueOf(itemlistCounter+1));

                } else {
                    Toast.makeText(getActivity(), "No More items can be added", Toast.LENGTH_LONG).show();

                }

            }
        });

        // Hides the last shown row; its entered values stay in its views and return if it is shown
        // again, but submit skips it while hidden. At 0 a toast refuses.
        ItemListRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemlistCounter > 0 ) {
                    itemlist[itemlistCounter-1].setVisibility(View.GONE);
                    itemlistCounter--;
                    ItemListCounter.setText(String.valueOf(itemlistCounter+1));

                } else {
                    Toast.makeText(getActivity(), "No More items can be Remove", Toast.LENGTH_LONG).show();

                }

            }
        });

        return view;
    }

    /**
     * Copies each matching record's objectName into an array in the order PosDB returns them; no
     * match gives an empty array, so no suggestions show.
     */
    public String[] getTruckRecNameFromDb(CharSequence truckText) {
        List<MyObject> trucks = PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4HalfReject(truckText);
        String[] autoData = new String[trucks.size()];
        int i = 0;
        for (MyObject truck : trucks) {
            autoData[i] = truck.objectName;
            i++;
        }
        return autoData;
    }

    /**
     * Sets the given spinner to two fixed entries with a parallel id list, so position 0 sets
     * selectedAmanatId to 0 and position 1 sets it to 1.
     */
    private void DropdownSetupForAmanatId(Spinner spinner) {
        final List<String> finalItems = new ArrayList<>();
        final List<String> finalItemsID = new ArrayList<>();
        finalItemsID.add(0, "0");
        finalItemsID.add(1, "1");
        finalItems.add(0, "NO Amanat");
        finalItems.add(1, "YES Amanat");
        // Adapter creation failures are only printed; the selection listener is still attached.
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, finalItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception s) {
            System.out.println(s.toString());
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedAmanatId = Long.parseLong(finalItemsID.get(pos));
                Log.d("Amanat", "selected amanat id: " + finalItemsID.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Builds the bag type list with a placeholder at position 0 whose id is 0, followed by one
     * entry per database row, with ListID kept parallel to the names. Example: rows with ids 7 and
     * 9 give ids [0, 7, 9], so choosing position 2 sets selectedBagTypeId to 9. Long.valueOf
     * throws if a row's id is not numeric.
     */
    private void PopulateBagTypeDropDown() {
        ArrayList<HashMap<String, String>> getBagTypes_response = PosDB.getInstance(getActivity()).getAllBagType();
        final ArrayList<String> finalItems = new ArrayList<>();
        final ArrayList<Long> ListID = new ArrayList<>();
        finalItems.add(0, "Select Bag Type");
        ListID.add(0, 0L);
        if (getBagTypes_response.size() > 0) {
            for (int i = 0; i < getBagTypes_response.size(); i++) {
                HashMap<String, String> rowData = getBagTypes_response.get(i);
                ListID.add(Long.valueOf(rowData.get("id")));
                finalItems.add(rowData.get("name"));
            }
        }
        // The same adapter serves the main spinner and the three extra ones, so their positions
        // and placeholder text match what submit checks.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagTypeSpinner.setAdapter(adapter);

        for (int i = 0; i < bagTypeSpinnerArray.length; i++) {
            bagTypeSpinnerArray[i].setAdapter(adapter);
        }

        bagTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; its shown text, the spinner's first child view,
                // is set to black.
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                }
                selectedBagTypeId = ListID.get(position);
                Log.d("BagTypeID", "" + selectedBagTypeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Mirrors PopulateBagTypeDropDown for bag packing: a placeholder with id 0 at position 0, a
     * parallel id list, one adapter shared with the extra rows, and only the main spinner's choice
     * stored in selectedBagPackingId.
     */
    private void PopulateBagPackingDropDown() {
        ArrayList<HashMap<String, String>> getBagPackings_response = PosDB.getInstance(getActivity()).getAllBagPacking();
        final ArrayList<String> finalItems = new ArrayList<>();
        final ArrayList<Long> ListID = new ArrayList<>();
        finalItems.add(0, "Select Bag Packing");
        ListID.add(0, 0L);
        if (getBagPackings_response.size() > 0) {
            for (int i = 0; i < getBagPackings_response.size(); i++) {
                HashMap<String, String> rowData = getBagPackings_response.get(i);
                ListID.add(Long.valueOf(rowData.get("id")));
                finalItems.add(rowData.get("name"));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagPackingSpinner.setAdapter(adapter);

        for (int i = 0; i < bagPackingSpinnerArray.length; i++) {
            bagPackingSpinnerArray[i].setAdapter(adapter);
        }

        bagPackingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                }
                selectedBagPackingId = ListID.get(position);
                Log.d("BagPackingID", "" + selectedBagPackingId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the gala suggestions with the names PosDB returns for the given truck name; a row
     * without "name" throws at toString. Suggestions appear after two typed characters or, through
     * the focus listener, on focus. Each call sets a fresh adapter and listeners, replacing
     * earlier ones.
     */
    private void PopulateLocationDropDown(String truckName) {
        ArrayList<HashMap<String, String>> getGalas_response = PosDB.getInstance(getActivity()).getgalaLocationDropDown(truckName);
        final ArrayList<String> finalItems = new ArrayList<>();
        Log.e("GetGalaSize", String.valueOf(getGalas_response.size()));
        for (HashMap<String, String> ad : getGalas_response) {
            finalItems.add(ad.get("name").toString());
        }
        Log.e("GetLocationsFromDb", String.valueOf(finalItems));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        galaSelect.setThreshold(2);
        galaSelect.setAdapter(adapter);

        galaSelect.setOnFocusChangeListener(new AutoCompleteTextView.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    galaSelect.showDropDown();
                }
            }
        });

        // Selection is not tracked here; submit looks the gala up by the typed text.
        galaSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the location spinner from l_id and l_name columns behind a placeholder with id 0; the
     * listener stores both the chosen text and its id, since submit checks the text and sends the
     * id.
     */
    private void DropDownForLocation() {
        ArrayList<HashMap<String, String>> getLocations_response = PosDB.getInstance(getActivity()).getLocations();
        final ArrayList<String> finalItems = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();
        finalItems.add("Select Location Type");
        idList.add(0);
        if (getLocations_response.size() > 0) {
            for (int i = 0; i < getLocations_response.size(); i++) {
                HashMap<String, String> rowData = getLocations_response.get(i);
                idList.add(Integer.valueOf(rowData.get("l_id")));
                finalItems.add(rowData.get("l_name"));
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, finalItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(adapter);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                locationName = finalItems.get(position);
                locationId = idList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Checks the form and, only when every check passes and the network is up, updates the truck
     * record and writes bag items; otherwise it marks the failing fields.
     */
    private void halfRejectSubmit() {
        PosDB posDB = PosDB.getInstance(getActivity());
        // PosDB answers "empty" when no gala has this name; the checks below reject that answer.
        String galaId = posDB.getGalaIdByName(galaSelect.getText().toString());
        boolean error = false;
        // Only the visible extra rows are checked: each needs a total and a real bag type and
        // packing; its condition always has a value.
        for (int i = 0; i<itemlistCounter;i++ ){
            if (totalBagsTxtArray[i].getText().toString().isEmpty() || bagTypeSpinnerArray[i].getSelectedItem().equals("Select Bag Type") || bagPackingSpinnerArray[i].getSelectedItem().equals("Select Bag Packing") ) {
                error=true;
            }
        }
        // Main row checks: the truck text and its id, non-zero bag type and packing ids, both bag
        // counts, a known gala and a chosen location, plus the extra-row result.
        if (!truckRecText.getText().toString().trim().isEmpty()
                && !SelectedTruckRecievedId.equalsIgnoreCase("0")
                && !SelectedTruckRecievedId.trim().isEmpty()
                && selectedBagTypeId!=0
                && selectedBagPackingId!=0
                && !fillingBagsTxt.getText().toString().isEmpty()
                && !totalBagsTxt.getText().toString().isEmpty()
                && !galaSelect.getText().toString().isEmpty()
                && !galaId.equalsIgnoreCase("empty")
                && !locationName.equalsIgnoreCase("Select Location Type")
                && !error
        ) {
            if (Constants.networkAvailable(getActivity())) {

                // The main row's ids are cast from long to int, the two bag counts go as typed
                // text, and the timestamp comes from getDateTime.
                long responseFlag = posDB.updateTruckRecievedHalfReject(Integer.parseInt(SelectedTruckRecievedId),
                        notesTxt.getText().toString(),
                        getDateTime(),
                        (int) selectedBagTypeId, (int) selectedBagPackingId,
                        fillingBagsTxt.getText().toString(),
                        totalBagsTxt.getText().toString(),
                        String.valueOf(selectedAmanatId),
                        galaId,
                        locationId,
                        1,
                        ConditionValue
                );

                // only an updated truck gets its bag rows and the sync
                if (responseFlag > 0) {
                    // The main row's ids are looked up again by the shown names rather than
                    // reusing selectedBagTypeId and selectedBagPackingId.
                    int bagTypePost = posDB.getBagTypeIdByName(bagTypeSpinner.getSelectedItem().toString());
                    int bagPackingPost = posDB.getBagPackingIdByName(bagPackingSpinner.getSelectedItem().toString());

                    // One bag item for the main row, with ConditionValue and its total bag count
                    // parsed as an int.
                    posDB.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId),
                            bagTypePost,
                            bagPackingPost,
                            ConditionValue,
                    Integer.parseInt(totalBagsTxt.getText().toString()));

                    // Then one bag item per visible extra row, each turning its condition text
                    // into 0 for "Used" and 1 otherwise and looking up its type and packing ids by
                    // name.
                    for (int i = 0; i<itemlistCounter;i++ ){
                        int conv_condition = 0;
                        if (!ConditionArray[i].getSelectedItem().equals("Used"))
                            conv_condition = 1;

                        posDB.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId),
                                posDB.getBagTypeIdByName(bagTypeSpinnerArray[i].getSelectedItem().toString()),
                                posDB.getBagPackingIdByName(bagPackingSpinnerArray[i].getSelectedItem().toString()),
                           conv_condition,
                                Integer.parseInt(totalBagsTxtArray[i].getText().toString()));
                    }

                    // SyncData is built on the UI thread, guarded in case the fragment has lost
                    // its activity by then.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (getActivity() != null) {
                                new SyncData(getActivity());
                            }
                        }
                    });
                    // After the toast, the current activity is finished and a fresh DrawerActivity
                    // is started from it.
                    Toast.makeText(getActivity(), "Half Reject UPDATED in DATABASE", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), DrawerActivity.class));
                } else {
                    Toast.makeText(getActivity(), "Half Reject NOT UPDATED in DB", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Each failed check gets its own mark; a later setError on the same field replaces an
            // earlier one, so an empty gala that is also not found shows "Gala Not Found
            // Required", and a blank truck whose id is "0" shows "Truck Invalid". Incomplete extra
            // rows get no message here.
            if (galaSelect.getText().toString().isEmpty()) {
                galaSelect.setError("Gala Required");
            }
            if (locationName.equalsIgnoreCase("Select Location Type")) {
                Toast.makeText(getActivity(), "Please Select Location Type First", Toast.LENGTH_SHORT).show();
            }
            if (galaId.equalsIgnoreCase("empty")) {
                galaSelect.setError("Gala Not Found Required");
            }
            if (truckRecText.getText().toString().trim().isEmpty()) {
                truckRecText.setError("Truck Required");
            }
            if (SelectedTruckRecievedId.equalsIgnoreCase("0")) {
                truckRecText.setError("Truck Invalid");
            }
            if (SelectedTruckRecievedId.trim().isEmpty()) {
                truckRecText.setError("Truck Invalid");
            }
            if (selectedBagTypeId == 0) {
                Toast.makeText(getActivity(), "Please Select Bag Type", Toast.LENGTH_SHORT).show();
            }
            if (selectedBagPackingId == 0) {
                Toast.makeText(getActivity(), "Please Select Bag Packing", Toast.LENGTH_SHORT).show();
            }
            if (fillingBagsTxt.getText().toString().trim().isEmpty()) {
                fillingBagsTxt.setError("Filling Bags Required");
            }
            if (totalBagsTxt.getText().toString().trim().isEmpty()) {
                totalBagsTxt.setError("Total Bags Required");
            }
        }
    }

    /**
     * Parses a 12-hour yyyy-MM-dd hh:mm:ss text and formats it as day, short month name, year and
     * 12-hour time with AM/PM, using the default locale. The parser is lenient, so a time part of
     * 13:05:00 comes out as 01:05 PM.
     */
    String convertDate(String dt) {
        DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat outputFormatter = new SimpleDateFormat("d MMM yyyy, hh:mm a");
        Date date = null;
        try {
            date = inputFormatter.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormatter.format(date);
    }
}
