/*
 * Collects the details for confirming that a received truck has been unloaded, writes them to the
 * local database and then starts a sync. onCreateView binds the form and fills the bag type, bag
 * packing, condition and location dropdowns from PosDB. It also hooks the truck autocomplete so
 * that picking a truck stores its record id and loads that truck's gala names. Selection listeners
 * keep the main row's choices in fields (bag type id, packing id, condition, location) that
 * confirmUnloadingSubmit later checks, along with up to three extra bag rows that the add and
 * remove buttons show and hide in order. A valid submit with network access updates the truck
 * record, inserts one bag item per visible row, starts SyncData and moves to DrawerActivity.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ConfirmUnloadingFragment extends Fragment {

    public static final String TAG = ConfirmUnloadingFragment.class.getSimpleName();

    private Button submitButton,ItemListAddBtn,ItemListRemoveBtn;
    private Spinner bagTypeSpinner, bagPackingSpinner,Condition,locationSearch;
    /**
     * Views of the three extra bag rows; index i in each array belongs to the same row as
     * itemlist[i], so all four arrays must stay the same length.
     */
    Spinner[] bagTypeSpinnerArray,bagPackingSpinnerArray,ConditionArray;
    private String locationName;

    private AutoCompleteTextView truckRecText, galaSelect;

    private EditText notesTxt,fillingBagsTxt,totalBagsTxt;
    EditText[] totalBagsTxtArray;

    LinearLayout[] itemlist;
    TextView ItemListCounter;
    String[] item;
    /**
     * Record id of the picked truck, held as text; "0" marks no valid pick, and Integer.parseInt
     * is only reached after validation has ruled that value out.
     */
    private String SelectedTruckRecievedId = "0";

    /**
     * Set by the main bag spinners' listeners from the id lists built alongside the names; the
     * placeholder at position 0 maps to 0, so 0 means nothing real is chosen.
     */
    private long selectedBagTypeId;
    private long selectedBagPackingId;
    /**
     * locationId comes from the location spinner, and ConditionValue is 0 for "Used" and 1
     * otherwise; both describe the main row only.
     */
    private int locationId = 0,ConditionValue=0;


    private ArrayAdapter<String> myAdapterCustomer, myAdapterCustomer2;

    private String[] itemTruckRec = {"Please search..."};
    /**
     * Number of extra rows currently shown, from 0 to itemlist.length; rows 0 to itemlistCounter-1
     * are visible and the rest are gone.
     */
    int itemlistCounter =0;

    public static ConfirmUnloadingFragment newInstance() {
        return new ConfirmUnloadingFragment();
    }

    // Current timestamp as "yyyy-MM-dd HH:mm:ss"
    private static String getDateTime() {
        // Uses the device's default locale; submit stores this string as the confirmation time on
        // the truck record.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    String convertDate(String date) {
        String convertedDate = null;
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy, hh:mm a");
        Date display = null;
        try {
            display = parser.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        convertedDate = formatter.format(display);
        return convertedDate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_confirm_unloading, container, false);
        bagPackingSpinnerArray=new Spinner[3];
        bagTypeSpinnerArray=new Spinner[3];
        ConditionArray=new Spinner[3];
        totalBagsTxtArray=new EditText[3];

        truckRecText = rootView.findViewById(R.id.SelectCustomer);
        notesTxt = rootView.findViewById(R.id.NotesTxt);
        fillingBagsTxt = rootView.findViewById(R.id.fillingBagsTxt);
        totalBagsTxt = rootView.findViewById(R.id.totalBagsTxt);
        totalBagsTxtArray[0] = rootView.findViewById(R.id.totalBagsTxt2);
        totalBagsTxtArray[1] = rootView.findViewById(R.id.totalBagsTxt3);
        totalBagsTxtArray[2] = rootView.findViewById(R.id.totalBagsTxt4);

        bagTypeSpinner = rootView.findViewById(R.id.bagTypeDrop);
        bagTypeSpinnerArray[0] = rootView.findViewById(R.id.bagTypeDrop2);
        bagTypeSpinnerArray[1] = rootView.findViewById(R.id.bagTypeDrop3);
        bagTypeSpinnerArray[2] = rootView.findViewById(R.id.bagTypeDrop4);

        Condition = rootView.findViewById(R.id.Condition);
        ConditionArray[0] = rootView.findViewById(R.id.Condition2);
        ConditionArray[1] = rootView.findViewById(R.id.Condition3);
        ConditionArray[2] = rootView.findViewById(R.id.Condition4);

        // One adapter is shared by the main and all extra condition spinners, so every row offers
        // "Used" at position 0 and "New" at position 1.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line);
        adapter.add("Used");
        adapter.add("New");
        Condition.setAdapter(adapter);
        for(int i =0;i<ConditionArray.length;i++){
            ConditionArray[i].setAdapter(adapter);
        }
        Condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the label rather than the position, so any entry other than "Used"
                // counts as 1.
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

        bagPackingSpinner = rootView.findViewById(R.id.bagPackingDrop);
        bagPackingSpinnerArray[0] = rootView.findViewById(R.id.bagPackingDrop2);
        bagPackingSpinnerArray[1] = rootView.findViewById(R.id.bagPackingDrop3);
        bagPackingSpinnerArray[2] = rootView.findViewById(R.id.bagPackingDrop4);

        galaSelect =rootView.findViewById(R.id.galaSelect);

        locationSearch = rootView.findViewById(R.id.locationSpinner);

        submitButton = rootView.findViewById(R.id.btn_submit);
        ItemListAddBtn = rootView.findViewById(R.id.ItemListAddBtn);
        ItemListRemoveBtn = rootView.findViewById(R.id.ItemListRemoveBtn);
        ItemListCounter = rootView.findViewById(R.id.ItemListCounter);

        itemlist = new LinearLayout[3];
        itemlist[0] = rootView.findViewById(R.id.itemlist0);
        itemlist[1] = rootView.findViewById(R.id.itemlist1);
        itemlist[2] = rootView.findViewById(R.id.itemlist2);
        // All extra rows start hidden, which matches itemlistCounter starting at 0.
        for (int i = 0; i < itemlist.length; i++) {
            itemlist[i].setVisibility(View.GONE);
        }

        // These calls must come after the findViewById lines above, because each one sets adapters
        // and listeners on spinners that must already be bound.
        PopulateBagTypeDropDown();
        PopulateBagPackingDropDown();
        DropDownForLocation();


        // Autocomplete list of received trucks
        myAdapterCustomer = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4ConfirmUnloading());
        truckRecText.setAdapter(myAdapterCustomer);
        // Suggestions appear only after two characters have been typed.
        truckRecText.setThreshold(2);
        truckRecText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                    // Turns the chosen label back into a record id through the database, then
                    // limits the gala suggestions to that truck.
                    SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(parent.getItemAtPosition(index).toString());
                    PopulateLocationDropDown(parent.getItemAtPosition(index).toString());

            }
        });

        //Submit
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnloadingSubmit();
            }
        });

        //Item List Add
        ItemListAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reveals the next hidden row. For example, with the counter at 1, itemlist[1]
                // appears, the counter becomes 2 and the label shows 3, counting the main row.
                if(itemlistCounter<itemlist.length){
                    itemlist[itemlistCounter].setVisibility(View.VISIBLE);
                    itemlistCounter++;
                    ItemListCounter.setText(String.valueOf(itemlistCounter+1));
                }else{
                    Toast.makeText(getActivity(),"No More items can be added",Toast.LENGTH_LONG).show();
                }
            }
        });
        //Item List Remove
        ItemListRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Always hides the highest visible row, so the shown rows stay contiguous from
                // index 0 and the submit loop can walk them by counter.
                if(itemlistCounter>0){
                    itemlist[itemlistCounter-1].setVisibility(View.GONE);
                    itemlistCounter--;
                    ItemListCounter.setText(String.valueOf(itemlistCounter+1));
                }else{
                    Toast.makeText(getActivity(),"No More items can be Remove",Toast.LENGTH_LONG).show();
                }

            }
        });



        return rootView;
    }

    public String[] getTruckRecNameFromDb() {
        item= new String[PosDB.getInstance(getActivity()).GetTruckRecievedAutoCompleteData4ConfirmUnloading().size()];
        return item;
    }

    private void confirmUnloadingSubmit() {

        PosDB posDB = PosDB.getInstance(getActivity());
        // The gala is resolved from whatever text is in the field, not from a dropdown pick;
        // validation then compares the result against "empty".
        String galaId = posDB.getGalaIdByName(galaSelect.getText().toString());
        // the picked truck counts only while the field still names it: text typed over it is no pick
        if (!SelectedTruckRecievedId.equals(posDB.getTruckRecievedId(truckRecText.getText().toString())))
            SelectedTruckRecievedId = "0";
        boolean ANYEmpty =false;

        // Only visible extra rows are checked, and hidden rows are ignored even if filled. The
        // placeholder labels compared here are the position-0 entries of the shared adapters.
        for(int i =0;i<itemlistCounter;i++){
            if(totalBagsTxtArray[i].getText().toString().isEmpty()||bagTypeSpinnerArray[i].getSelectedItem().equals("Select Bag Type")||bagPackingSpinnerArray[i].getSelectedItem().equals("Select Bag Packing")){

                ANYEmpty =true;

            }

        }

        // Every condition must hold before anything is written. The main row is judged by the
        // listener-set ids and the extra rows by ANYEmpty. locationName holds the placeholder
        // label while no real location is picked.
        if (!truckRecText.getText().toString().trim().isEmpty() && !SelectedTruckRecievedId.equalsIgnoreCase("0") && !SelectedTruckRecievedId.trim().isEmpty() && selectedBagTypeId != 0 && selectedBagPackingId != 0 && !fillingBagsTxt.getText().toString().isEmpty() && !totalBagsTxt.getText().toString().isEmpty()
                && !galaSelect.getText().toString().isEmpty() && !galaId.equalsIgnoreCase("empty") && !locationName.equalsIgnoreCase("Select Location Type") && (ANYEmpty!=true)) {


            // Without a network connection nothing is written locally either; the user only sees a
            // toast.
            if (Constants.networkAvailable(getActivity())) {

                // The long ids are narrowed to int for the call, and the 1 and ConditionValue are
                // passed through as given; a count above 0 is needed to go on.
                long count = posDB.updateTruckRecievedConfirmUnloading(Integer.parseInt(SelectedTruckRecievedId), notesTxt.getText().toString(), getDateTime(), (int) selectedBagTypeId, (int) selectedBagPackingId, fillingBagsTxt.getText().toString(), totalBagsTxt.getText().toString(), galaId, locationId, 1,ConditionValue);
                // only an updated truck gets its bag rows and the sync
                if (count > 0) {
                    // The main row's bag item looks its type and packing up again by spinner label
                    // rather than using selectedBagTypeId and selectedBagPackingId, and its
                    // quantity is the total bags field.
                    posDB.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId),posDB.getBagTypeIdByName(bagTypeSpinner.getSelectedItem().toString()),posDB.getBagPackingIdByName(bagPackingSpinner.getSelectedItem().toString()), ConditionValue, Integer.parseInt(totalBagsTxt.getText().toString()));
                    for(int i=0;i<itemlistCounter;i++) {
                        // Extra rows have no selection listener, so their condition is read from
                        // the spinner label here: "Used" gives 0 and anything else gives 1.
                        int Condition =1;
                        if (ConditionArray[i].getSelectedItem().equals("Used")) {
                            Condition = 0;
                        } else {
                            Condition = 1;
                        }
                        posDB.createMultipleBagItem(Integer.parseInt(SelectedTruckRecievedId),posDB.getBagTypeIdByName(bagTypeSpinnerArray[i].getSelectedItem().toString()),posDB.getBagPackingIdByName(bagPackingSpinnerArray[i].getSelectedItem().toString()), Condition, Integer.parseInt(totalBagsTxtArray[i].getText().toString()));
                    }

                    // SyncData is constructed on the UI thread, and only while getActivity() still
                    // returns an activity.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() != null) {

                                new SyncData(getActivity());

                            }

                        }
                    });


                    Toast.makeText(getActivity(), "Confirm Unloading UPDATED in DATABASE", Toast.LENGTH_SHORT).show();
                    // Finishing the current activity and starting DrawerActivity replaces this
                    // screen rather than stacking a new one on top of it.
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), DrawerActivity.class));

                } else {
                    Toast.makeText(getActivity(), "Confirm Unloading NOT UPDATED in DB ", Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();

            }

        } else {
            // Each failing check reports on its own, so the user sees every problem at once and
            // not just the first.
            if (locationName.equalsIgnoreCase("Select Location Type")){
                Toast.makeText(getActivity(), "Please Select Location Type First", Toast.LENGTH_SHORT).show();
            }


            if (galaSelect.getText().toString().isEmpty()) {
                galaSelect.setError("Gala Required");
            }
            // When both gala checks fail, this setError replaces the "Gala Required" message on
            // the same field.
            if(galaId.equalsIgnoreCase("empty")){
                galaSelect.setError("Gala Not Found Required");
            }


            if (truckRecText.getText().toString().trim().isEmpty()) {
                truckRecText.setError("Truck Required");
            }

            // "0" is set both when no truck was picked and when the field text no longer matches
            // the pick, so both cases show the same message.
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

            // Unlike the combined check above, which only tests for empty, these two messages trim
            // first, so text made of spaces fails the check there but gets no error marker here.
            if (fillingBagsTxt.getText().toString().trim().isEmpty()) {
                fillingBagsTxt.setError("Filling Bags Required");
            }

            if (totalBagsTxt.getText().toString().trim().isEmpty()) {
                totalBagsTxt.setError("Total Bags Required");
            }

            if(ANYEmpty==true){

                Toast.makeText(getActivity(),"Please fill All Fields",Toast.LENGTH_LONG).show();
            }

        }

    }

    private void DropDownForLocation() {
        // Putting the placeholder at index 0 with id 0 keeps name and idList aligned, so spinner
        // position i maps to idList.get(i). For example, rows with l_id 3 and 8 give ids [0, 3, 8]
        // for positions 0 to 2.
        final ArrayList<HashMap<String, String>> AllLocations = PosDB.getInstance(getActivity()).getLocations();
        final ArrayList<String> name = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();

        name.add("Select Location Type");
        idList.add(0);
        if (AllLocations.size() > 0) {
            for (int i = 0; i < AllLocations.size(); i++) {
                HashMap<String, String> map = AllLocations.get(i);
                // Integer.valueOf parses the l_id text, so each location row must carry a numeric
                // id.
                idList.add(Integer.valueOf(map.get("l_id")));
                name.add(map.get("l_name"));


            }
        }
        ArrayAdapter<String> dataAdapt = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, name);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSearch.setAdapter(dataAdapt);
        locationSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Updated for every selection, the placeholder included, which lets submit tell
                // from the name that no location was chosen.
                locationName = name.get(i);
                locationId = idList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //Bag Type
    private void PopulateBagTypeDropDown() {
        final ArrayList<HashMap<String, String>> AllBagTypeList = PosDB.getInstance(getActivity()).getAllBagType();
        final ArrayList<String> BagTypeName = new ArrayList<>();
        final ArrayList<Long> ListID = new ArrayList<>();

        // Placeholder name and id 0L are inserted together so that BagTypeName and ListID stay
        // index-aligned. For example, bag types with ids 5 and 7 give ListID [0, 5, 7].
        BagTypeName.add(0, "Select Bag Type");
        ListID.add(0, 0L);

        if (AllBagTypeList.size() > 0) {
            for (int i = 0; i < AllBagTypeList.size(); i++) {

                HashMap<String, String> map = AllBagTypeList.get(i);
                ListID.add(Long.valueOf(map.get("id")));
                BagTypeName.add(map.get("name"));
            }
        }

        ArrayAdapter<String> dataAdapt = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, BagTypeName);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagTypeSpinner.setAdapter(dataAdapt);
        // The extra row spinners share this adapter, so they list the same names, but they get no
        // listener and their ids are looked up by name at submit.
        for(int i=0;i<bagTypeSpinnerArray.length;i++){
            bagTypeSpinnerArray[i].setAdapter(dataAdapt);
        }
        bagTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Change spinner default text color
                if (position == 0) {
                    try {

                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));

                    } catch (NullPointerException e) {

                    }

                }


                // position indexes ListID directly, which works because the adapter was built from
                // BagTypeName in the same order.
                selectedBagTypeId = ListID.get(position);

                Log.d("BagTypeID", "" + selectedBagTypeId);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    // Bag Packing Spinner
    private void PopulateBagPackingDropDown() {
        // Built the same way as the bag type lists: the placeholder at index 0 with id 0L, then
        // one name and parsed id per database row, kept index-aligned.
        final ArrayList<HashMap<String, String>> AllBagPackingList = PosDB.getInstance(getActivity()).getAllBagPacking();
        final ArrayList<String> BagPackingName = new ArrayList<>();
        final ArrayList<Long> ListID = new ArrayList<>();

        BagPackingName.add(0, "Select Bag Packing");
        ListID.add(0, 0L);

        if (AllBagPackingList.size() > 0) {
            for (int i = 0; i < AllBagPackingList.size(); i++) {

                HashMap<String, String> map = AllBagPackingList.get(i);
                ListID.add(Long.valueOf(map.get("id")));
                BagPackingName.add(map.get("name"));
            }
        }

        ArrayAdapter<String> dataAdapt = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, BagPackingName);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bagPackingSpinner.setAdapter(dataAdapt);
        // The extra packing spinners share this adapter but have no listener; only the main
        // spinner updates selectedBagPackingId.
        for(int i=0;i<bagPackingSpinnerArray.length;i++){
            bagPackingSpinnerArray[i].setAdapter(dataAdapt);
        }

        bagPackingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Change spinner default text color
                if (position == 0) {
                    try {

                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));

                    } catch (NullPointerException e) {

                    }

                }
                // Reads the id at the same position as the chosen name; the placeholder gives 0,
                // which fails the check in submit.
                selectedBagPackingId = ListID.get(position);

                Log.d("BagPackingID", "" + selectedBagPackingId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    ///Populate Gala Location

    private void PopulateLocationDropDown(String TruckNo) {
        // Gala names for the chosen truck's label; each map's "name" entry becomes one suggestion.
        // Each new truck pick replaces the adapter and listeners.
        final ArrayList<HashMap<String, String>> GetGalas = PosDB.getInstance(getActivity()).getgalaLocationDropDown(TruckNo);
        Log.e("GetGalaSize", String.valueOf(GetGalas.size()));


        ArrayList<String> args = new ArrayList<String>();
        for (HashMap<String, String> s : GetGalas) {
            args.add(s.get("name").toString());
        }
        Log.e("GetLocationsFromDb", String.valueOf(args));
        ArrayAdapter<String> dataAdapt = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, args);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Typed gala text needs two characters before suggestions filter in, matching the truck
        // field.
        galaSelect.setThreshold(2);
        galaSelect.setAdapter(dataAdapt);
        // Opens the suggestion list as soon as the field gains focus, without waiting for two
        // typed characters.
        galaSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    galaSelect.showDropDown();
                }
            }
        });

        //No action on gala selection
        galaSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }



}
