/*
 * Builds a country picker from the JDK's ISO country list and returns the tapped entry to the
 * calling activity. onCreate fills the countries field and a list of display names in the same
 * sorted order, so one list position indexes both. onItemClick relies on that to turn a tapped
 * position back into a Locale.
 */
package com.fentazo.auctions.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentazo.auctions.vanzantauctions.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries by name; a tap returns RESULT_OK with the country's name
 * (EXTRA_COUNTRY_NAME) and ISO code (EXTRA_COUNTRY_CODE).
 */
public class SelectCountryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_COUNTRY_NAME = "key_country_name";
    public static final String EXTRA_COUNTRY_CODE = "key_country_code";

    /**
     * One Locale per ISO code, kept in display order; an index here matches the adapter row at the
     * same position.
     */
    private final List<Locale> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_country);
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // The empty language leaves a Locale with only a country, so getDisplayCountry gives
            // the country's name in the device's default locale and getCountry gives the
            // two-letter code.
            countries.add(new Locale("", code));
        }
        // Sorted case-insensitively by the shown name, so the names list built next lines up
        // position by position with this list.
        Collections.sort(countries, (a, b) -> a.getDisplayCountry().compareToIgnoreCase(b.getDisplayCountry()));
        for (Locale country : countries) {
            names.add(country.getDisplayCountry());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Locale country = countries.get(position);
        Intent data = new Intent();
        data.putExtra(EXTRA_COUNTRY_NAME, country.getDisplayCountry());
        // getCountry returns the two-letter code the Locale was built with, for example "CA".
        data.putExtra(EXTRA_COUNTRY_CODE, country.getCountry());
        setResult(RESULT_OK, data);
        finish();
    }
}
