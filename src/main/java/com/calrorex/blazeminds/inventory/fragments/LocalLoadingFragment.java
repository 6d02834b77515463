/*
 * Collects a local loading entry: a truck chosen through an autocomplete field, rows that each
 * hold a commodity spinner, a bag count and a quantity in kilograms, then a total bag count and
 * remarks. The truck watcher refreshes suggestions and the resolved id from PosDB on each change.
 * Rows are built in code inside a vertical container. A new empty row is appended as soon as the
 * last row's bag field gets text, so the last bag field stays blank. Submit requires a truck entry
 * and row bag counts that add up to the total, and shows a toast otherwise.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalLoadingFragment extends Fragment {

    public static final String TAG = LocalLoadingFragment.class.getSimpleName();
    LinearLayout main;
    AutoCompleteTextView Truck;
    TextWatcher txtwatcher;
    /**
     * The three lists are parallel: index i in each holds the views of row i, and addEditText
     * appends to all three together.
     */
    private List<Spinner> ComodilityList = new ArrayList<>();
    private List<EditText> editTextNoOfBagsList = new ArrayList<>();
    private List<EditText> editTextQuantityInKGsList = new ArrayList<>();
    /**
     * Row counter. Row n gets view ids 3n, 3n+1 and 3n+2, so row 2 uses 6, 7 and 8.
     */
    int id = 0;
    private Spinner takenBySpinner;
    private EditText TotalNoOfBags;
    private EditText Remarks;
    private Button submitButton;
    private long selectedTakenById;
    private ArrayAdapter<String> myAdapterCustomer;
    private String[] itemTruckRec = {"Please search..."};
    private String  SelectedTruckRecievedId = "0";

    public static LocalLoadingFragment newInstance() {
        return new LocalLoadingFragment();
    }

    private static String getDateTime() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateformat.format(new Date());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local_loading, container, false);
        main = root.findViewById(R.id.LocalLoadingLinearLayout);
        main.setOrientation(LinearLayout.VERTICAL);

        Truck = root.findViewById(R.id.Truck);
        Truck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Truck.setError(null);
                // Text containing any of these symbols only gets a toast; the suggestions and id
                // keep their previous values.
                if ((s.toString().contains("'") || (s.toString().contains("%")) || (s.toString().contains("&")))) {
                    Toast.makeText(getActivity(), " Symbols like \" ' \" \" % \" \" & \"\n not acceptable ", Toast.LENGTH_SHORT).show();
                } else {
                    itemTruckRec = getTruckRecNameFromDb(s.toString());
                    SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(s.toString());
                }
                myAdapterCustomer.notifyDataSetChanged();
                // Rebuilt because ArrayAdapter keeps the array it was built with, so reassigning
                // itemTruckRec does not change the attached adapter.
                myAdapterCustomer = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
                Truck.setAdapter(myAdapterCustomer);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Created before any text change can reach the watcher's notifyDataSetChanged call. The
        // watcher attaches an adapter to Truck on the first change.
        myAdapterCustomer = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);


        TotalNoOfBags = root.findViewById(R.id.TotalNoOfBags);
        Remarks = root.findViewById(R.id.Remarks);

        submitButton = root.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the truck text is tested here, not SelectedTruckRecievedId.
                if(!Truck.getText().toString().equals("")) {
                int sum = 0 ;
                // Blank bag fields are skipped, which matters because the last row's bag field is
                // always empty. For example, rows of 10, 5 and blank sum to 15.
                for (int i =0;i< editTextNoOfBagsList.size();i++){
                if(!editTextNoOfBagsList.get(i).getText().toString().equals(""))
                sum = sum + Integer.parseInt(editTextNoOfBagsList.get(i).getText().toString());

                }if(TotalNoOfBags.getText().toString().equals("") ||  sum != Integer.parseInt(TotalNoOfBags.getText().toString()) )
                {
                    // Reached when the total is blank or when it differs from the sum. The blank
                    // test comes first, so parseInt never sees an empty string. With rows summing
                    // to 15, a total of 14 shows this toast and 15 shows nothing.
                    Toast.makeText(getActivity(),"No. of bags is not equal to total ", Toast.LENGTH_SHORT).show();
                }
                }else {
                    Toast.makeText(getActivity(),"Please Select Truck ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Creates the first row; later rows come from the bag-count watcher.
        addEditText();
        return root;
    }

    /**
     * Builds one row, adds it to main, attaches the watcher that spawns the next row, and records
     * the row's views in the three lists before advancing id.
     */
    private void addEditText() {
        LinearLayout linearlayout = new LinearLayout(getActivity());

        // Weights of 0.4, 0.3 and 0.3 fill the sum of 1.0, so the spinner gets 40 percent of the
        // spare width and each text field gets 30 percent.
        linearlayout.setWeightSum(1.0f);

        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(linearlayout);

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4F);
        final Spinner spinner = new Spinner(getActivity());
        spinner.setId(3 * id); // each view of a row keeps its own id, so saved state goes back to the view it came from
        spinner.setLayoutParams(params);

        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3F);
        final EditText editTextNoOfBags = new EditText(getActivity());
        editTextNoOfBags.setId(3 * id + 1);
        editTextNoOfBags.setLayoutParams(params2);

        final EditText editTextQuantityInKGs = new EditText(getActivity());
        editTextQuantityInKGs.setId(3 * id + 2);
        editTextQuantityInKGs.setLayoutParams(params2);

        linearlayout.addView(spinner);
        linearlayout.addView(editTextNoOfBags);
        linearlayout.addView(editTextQuantityInKGs);

        editTextNoOfBags.setHint("Number Of Bags");
        editTextQuantityInKGs.setHint("Quantity In KGs");

        // Adds a new row once the last bag count field gets input
        txtwatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // The watcher is removed before addEditText runs because that call reassigns
                    // txtwatcher to the new row's watcher. Removing it afterwards would target the
                    // new watcher, and this row would add a row on every keystroke. Removing it
                    // first means each row appends at most one row.
                    editTextNoOfBags.removeTextChangedListener(txtwatcher);
                    addEditText();
                }
            }
        };
        editTextNoOfBags.addTextChangedListener(txtwatcher);

        // Bag counts accept digits only, which keeps the submit check's parseInt on whole numbers;
        // quantities also allow a decimal point.
        editTextNoOfBags.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextQuantityInKGs.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ComodilityList.add(spinner);
        editTextNoOfBagsList.add(editTextNoOfBags);
        editTextQuantityInKGsList.add(editTextQuantityInKGs);
        // Incremented last so that every id set above used this row's number.
        ++id;
    }

    /**
     * Same lookup as in the truck watcher: the objectName of each result in order, or an empty
     * array when nothing matches.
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

}
