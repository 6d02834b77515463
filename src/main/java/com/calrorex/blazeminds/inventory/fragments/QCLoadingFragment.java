/*
 * Builds a quality-check loading screen where the user picks a truck by autocomplete and captures
 * a growing column of photos. Each change to the truck text fetches matching names and a
 * received-truck id from PosDB and attaches a fresh adapter. addEditText appends a row (label,
 * Capture button, image view) whose views all take the current row counter as their view id, and
 * that id is also the camera request code, so onActivityResult finds the row by indexing parallel
 * lists. Capturing into the last row stores the bitmap and adds a new empty row, while capturing
 * an earlier row replaces its bitmap. Submit only checks that a truck was entered.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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

@SuppressWarnings("ALL")
public class QCLoadingFragment extends Fragment {
    public static final String TAG="QCLoadingFragment";
    /**
     * Parallel lists indexed by row: entry i belongs to the row whose views have id i.
     */
    private List<TextView>ImageNoList=new ArrayList<>();
    private List<Button>AddImageButtonList=new ArrayList<>();
    private List<ImageView>ImageViewList=new ArrayList<>();
    /**
     * Holds one bitmap per captured row and stays one shorter than the view lists, because the
     * trailing row has no image until it is captured.
     */
    private List<Bitmap>ImageList=new ArrayList<>();
    private List<EditText>editTextQuantityInKGsList=new ArrayList<>();

    LinearLayout main;
    AutoCompleteTextView Truck;
    private Spinner takenBySpinner;

    private EditText Remarks;
    private Button submitButton;

    private long selectedTakenById;

    int PICK_IMAGE = 100;
    /**
     * Index of the next row to build. It starts at 0 and becomes the view id and request code of
     * that row.
     */
    int id=0;

    private ArrayAdapter<String> myAdapterCustomer;

    TextWatcher txtwatcher;

    /**
     * Suggestions for the truck dropdown, replaced on every accepted keystroke; it starts with a
     * single prompt entry.
     */
    private String []itemTruckRec ={"Please search..." };
    /**
     * Received-truck id looked up from the full current text on each accepted change; it stays "0"
     * until the first lookup.
     */
    private String SelectedTruckRecievedId="0";

    public static QCLoadingFragment newInstance() {
        QCLoadingFragment fragment = new QCLoadingFragment();
        return fragment;
    }

    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_qc, container, false);

        main=view.findViewById(R.id.QCLoadingLinearLayout);
        // Vertical orientation makes each row added by addEditText stack below the previous one.
        main.setOrientation(LinearLayout.VERTICAL);

        Truck=view.findViewById(R.id.Truck);

        //Adapter for the autoCompleteTextView
        Truck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any error shown on the truck field is cleared as soon as the text changes.
                Truck.setError(null);

                // Text containing an apostrophe, percent sign or ampersand is not looked up; only
                // a toast appears, and the previous suggestions and id are kept.
                if(s.toString().contains("'")||s.toString().contains("%")||s.toString().contains("&"))
                    Toast.makeText(getActivity()," Symbols like \" ' \" \" % \" \" & \"\n not acceptable ",Toast.LENGTH_SHORT).show();
                else {

                    itemTruckRec = getTruckRecNameFromDb(s.toString());
                    SelectedTruckRecievedId = PosDB.getInstance(getActivity()).getTruckRecievedId(s.toString());
                }

                // The old adapter is notified before being replaced. It exists by then because it
                // is created below, before the view is returned and the user can type.
                myAdapterCustomer.notifyDataSetChanged();
                // An ArrayAdapter built from an array wraps it in a fixed-size list, so a new
                // adapter is built to show the new array.
                myAdapterCustomer = new ArrayAdapter<String>(getActivity(), R.layout.layout_custom_spinner, R.id.item,itemTruckRec);
                Truck.setAdapter(myAdapterCustomer);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This first adapter is not attached to the field; it only gives the listener an adapter
        // to notify on the first change.
        myAdapterCustomer = new ArrayAdapter<>(getActivity(),R.layout.layout_custom_spinner,R.id.item,itemTruckRec);
        Remarks=view.findViewById(R.id.Remarks);
        submitButton=view.findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only an empty truck field is rejected; text made of spaces passes this check.
               if (Truck.getText().toString().equals("")){
                    Toast.makeText(getActivity(),"Please Select Truck ",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        // Creates row 0, the first empty capture slot.
        addEditText();
        return view;
    }

    /**
     * Appends one capture row whose weights 0.2, 0.2 and 0.6 split the width among label, button
     * and image within a weight sum of 1, then registers its views and advances id.
     */
    private void addEditText() {

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setWeightSum(1f);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(linearLayout);

        LinearLayout.LayoutParams imageTextParams= new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        imageTextParams.setMarginStart(50);
        imageTextParams.gravity= Gravity.CENTER;
        TextView ImageNoTxt=new TextView(getActivity());
        // All three views in the row share the same id; the button's id is the one the click
        // handler reads back as the request code.
        ImageNoTxt.setId(id);
        ImageNoTxt.setLayoutParams(imageTextParams);

        LinearLayout.LayoutParams imageBtnParams= new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        imageBtnParams.setMargins(14,14,14,14);
        imageBtnParams.gravity= Gravity.CENTER;
        Button buttonAddImage=new Button(getActivity());
        buttonAddImage.setId(id);
        buttonAddImage.setLayoutParams(imageBtnParams);

        LinearLayout.LayoutParams imageParams= new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
        imageParams.setMargins(14,14,14,14);

        ImageView imageView= new ImageView(getActivity());
        imageView.setId(id);
        imageView.setLayoutParams(imageParams);

        buttonAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above the camera permission is checked at run time. If it is
                // missing, the permission is requested with the row id as request code, and this
                // tap starts no capture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The row id is the request code, which ties the result to its row.
                        // Fragment request codes must fit in the lower 16 bits, which bounds the
                        // number of rows that can use this.
                        startActivityForResult(Intent.createChooser(intent, "Capture Picture"), v.getId());
                    }
                    else{ requestPermissions(new String[]{Manifest.permission.CAMERA}, v.getId()); }
                }
                else
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(Intent.createChooser(intent, "Capture Picture"), v.getId());
                }
            }
        });

        linearLayout.addView(ImageNoTxt);
        linearLayout.addView(buttonAddImage);
        linearLayout.addView(imageView);

        // The label is 1-based: the row with id 0 shows "IMAGE 1".
        ImageNoTxt.setText("IMAGE "+(id+1));
        buttonAddImage.setText("Capture");


        ImageNoList.add(ImageNoTxt);
        AddImageButtonList.add(buttonAddImage);
        ImageViewList.add(imageView);
        // The increment comes after the row is registered, so the view lists' size always equals
        // id.
        id ++;

    }

    /**
     * Copies objectName from each MyObject the database returns for the text into an array, in the
     * same order. No matches give an empty array, so the dropdown shows nothing.
     */
    public String[] getTruckRecNameFromDb(CharSequence s){
        PosDB posDB=PosDB.getInstance(getActivity());
        List<MyObject> TruckRecievedNameData=posDB.GetTruckRecievedAutoCompleteData4InnerSample(s);

        String []Sname=new String[TruckRecievedNameData.size()];

        int index=0;
        for (MyObject object:TruckRecievedNameData){
            Sname[index]=object.objectName;
            index++;
        }
        return Sname;
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, @Nullable Intent data) {
         // When no data intent comes back, nothing happens, not even the toast below.
         if (data != null)
          {
            if (resultcode == Activity.RESULT_OK)
            {
                // Without an output location, the camera returns a small bitmap under the "data"
                // extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                // requestCode indexes the row lists directly, so it has to be an id created by
                // addEditText.
                AddImageButtonList.get(requestCode).setText("Recapture");
                AddImageButtonList.get(requestCode).setBackgroundColor(getResources().getColor(R.color.PrimaryDarkColor));
                AddImageButtonList.get(requestCode).setTextColor(getResources().getColor(R.color.white));
                ImageViewList.get(requestCode).setImageBitmap(bitmap);
                // Example: with rows 0 to 2 (id 3), capturing row 2 appends its bitmap at index 2
                // and adds row 3, while recapturing row 0 replaces index 0 in ImageList.
                if (requestCode==id-1)
                {
                    ImageList.add(bitmap);
                    addEditText();
                }
                else
                {
                    ImageList.set(requestCode, bitmap);
                }
            }
            else {
                Toast.makeText(getActivity(),"You haven't picked Image",Toast.LENGTH_LONG).show();
            }
        }
    }

}
