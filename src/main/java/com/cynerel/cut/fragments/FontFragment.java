/*
 * Lists font names in a vertical RecyclerView for the host activity to pick from. The fragment
 * passes the activity to FontAdapter as its FontSelectedListener, so a selection travels through
 * the adapter to the activity and the fragment itself keeps no choice. Both header buttons only
 * pop the back stack.
 */
package com.cynerel.cut.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynerel.cut.R;
import com.cynerel.cut.adapters.FontAdapter;
import com.cynerel.cut.listeners.FontSelectedListener;

public class FontFragment extends Fragment implements View.OnClickListener {

    private RecyclerView font_portrait_rv;
    private FontAdapter fontAdapter;
    /**
     * Names handed to FontAdapter as they are and in this order; nothing here checks them.
     */
    private String fonts[];
    private int position;
    private FontSelectedListener fontSelectedListener;
    private ImageView close_iv, yes_iv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUi(view);
        populateFontList();
        // This cast runs before setAdapter, so a host lacking FontSelectedListener fails here with
        // ClassCastException before any row is bound.
        fontSelectedListener = (FontSelectedListener) getActivity();
        setAdapter();
    }

    private void populateFontList() {
        fonts = new String[]{"actionis", "AguafinaScript-Regular", "AlexBrush-Regular", "AmaticSC-Regular", "amita-bold",
                "amita-regular", "Android Insomnia", "anirb___", "anirm___", "Arizonia-Regular",
                "Armata-Regular", "Baumans-Regular", "BeautifulWorldNBP", "Blackout-2am", "Blackout-Midnight",
                "bloofs__", "Broken-Detroit - PERSONAL USE ONLY", "Bronx Bystreets 1.4 c PERSONAL USE ONLY", "brookeshappelldots", "Bystreets",
                "ByTheThroat-DEMO", "cac_champagne", "Carrington", "Casper", "CaviarDreams",
                "conthrax-sb", "CrazyMessyLife_", "CrazySillyJumpingSerif", "CreatorCreditsBB", "CreatorCreditsBB_ital",
                "Crom_v1", "CRUSHED", "CuppaJoe", "daniel", "Deadmobil",
                "Deanna", "DEMON SKER", "DISKOPIA2.0", "DobkinPlain", "Doodle",
                "Dust Overhaul - PERSONAL USE ONLY", "ELF Crazy and Sunny Lemon Life", "elvish ring nfi", "england", "Fiddums Family",
                "fofbb_ital", "fofbb_reg", "Font Insane", "freebooterscript", "FREEBSCA",
                "Friday13", "Friday13SH", "gomarice_super", "gyparody hv", "gyparody rg",
                "HenryMorganHand", "HomemadeApple", "I have gone crazy", "Iceland-Regular", "Ipanema Secco",
                "jd_lucrezia", "JI Belfry"};
    }

    private void initializeUi(View view) {
        font_portrait_rv = (RecyclerView) view.findViewById(R.id.font_portrait_rv);
        close_iv = (ImageView) view.findViewById(R.id.close_iv);
        yes_iv = (ImageView) view.findViewById(R.id.yes_iv);
        close_iv.setOnClickListener(this);
        yes_iv.setOnClickListener(this);
    }

    private void setAdapter() {
        // Casts the activity again rather than reusing the field, which holds the same object
        // after onViewCreated.
        fontAdapter = new FontAdapter(getActivity(), fonts, (FontSelectedListener) getActivity());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        font_portrait_rv.setLayoutManager(layoutManager);
        font_portrait_rv.setAdapter(fontAdapter);
    }

    /**
     * Cancel and confirm do the same thing, since nothing in this fragment needs applying or
     * undoing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.yes_iv:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
