/*
 * Shows the signed-in mobile user's stored profile as read-only text. onCreateView inflates the
 * profile layout, finds eleven text views and fills each one from a getter on the shared PosDB
 * instance obtained with the hosting activity. The name line joins first and last name with a
 * space, and every other field falls back to "N/A" when its stored value is blank after trimming.
 * Values are read once per view creation, so later database changes appear only when the view is
 * rebuilt.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;

@SuppressWarnings("ALL")
public class ProfileFragment extends Fragment {
    public static final String TAG = "ProfileFragment";
    /**
     * Takes no arguments and sets no bundle, so the fragment holds no state of its own; everything
     * shown comes from PosDB when the view is created.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        TextView NameTxt=view.findViewById(R.id.NameTxt);
        TextView CompNameTxt=view.findViewById(R.id.CompNameTxt);
        TextView EmailTxt=view.findViewById(R.id.EmailTxt);
        TextView CellTxt=view.findViewById(R.id.CellTxt);
        TextView P1Txt=view.findViewById(R.id.P1Txt);
        TextView P2Txt=view.findViewById(R.id.P2Txt);
        TextView AddressTxt=view.findViewById(R.id.AddressTxt);
        TextView CityTxt=view.findViewById(R.id.CityTxt);
        TextView StateTxt=view.findViewById(R.id.StateTxt);
        TextView CountryTxt=view.findViewById(R.id.CountryTxt);
        TextView ZipCodeTxt=view.findViewById(R.id.ZipCodeTxt);

        PosDB posDB=PosDB.getInstance(getActivity());
        // The name has no blank check: first name "Ana" with an empty last name shows "Ana " with
        // a trailing space, and two empty parts show a single space.
        NameTxt.setText(posDB.getMobUserFirstName()+" "+posDB.getMobUserLastName());


        // Each getter must return a non-null string because trim is called on it. A value of only
        // spaces counts as blank and shows "N/A", while a non-blank value is shown exactly as
        // stored, untrimmed. The getter is called a second time to set the text.
        if(posDB.getMobUserCompany().trim().isEmpty()) CompNameTxt.setText("N/A");
        else CompNameTxt.setText(posDB.getMobUserCompany());

        if(posDB.getMobUserEmail().trim().isEmpty()) EmailTxt.setText("N/A");
        else EmailTxt.setText(posDB.getMobUserEmail());

        if(posDB.getMobUserCell().trim().isEmpty()) CellTxt.setText("N/A");
        else CellTxt.setText(posDB.getMobUserCell());

        if(posDB.getMobUserPhone1().trim().isEmpty()) P1Txt.setText("N/A");
        else P1Txt.setText(posDB.getMobUserPhone1());

        if(posDB.getMobUserPhone2().trim().isEmpty()) P2Txt.setText("N/A");
        else P2Txt.setText(posDB.getMobUserPhone2());

        if(posDB.getMobUserAdd().trim().isEmpty()) AddressTxt.setText("N/A");
        else AddressTxt.setText(posDB.getMobUserAdd());

        if(posDB.getMobUserCity().trim().isEmpty()) CityTxt.setText("N/A");
        else CityTxt.setText(posDB.getMobUserCity());

        if(posDB.getMobUserState().trim().isEmpty()) StateTxt.setText("N/A");
        else StateTxt.setText(posDB.getMobUserState());

        if(posDB.getMobUserCountry().trim().isEmpty()) CountryTxt.setText("N/A");
        else CountryTxt.setText(posDB.getMobUserCountry());

        if(posDB.getMobUserZipCode().trim().isEmpty()) ZipCodeTxt.setText("N/A");
        else ZipCodeTxt.setText(posDB.getMobUserZipCode());
        return view;
    }
}
