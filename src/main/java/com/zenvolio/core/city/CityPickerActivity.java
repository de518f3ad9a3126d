/*
 * Shows the city names from the resources as a plain list and hands the tapped one back to the
 * caller as a City result, then closes. Callers should open it through startCityPickerActivity so
 * that the pick arrives in their onActivityResult.
 */
package com.zenvolio.core.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.city.model.City;

/**
 * Picks a city from the list "city_names" / "city_ids"; the city comes back as
 * "extra_picked_city".
 */
public class CityPickerActivity extends AppBarActivity {

    /**
     * It must be opened for a result: the requestCode comes back unchanged in the caller's
     * onActivityResult together with the picked City.
     */
    public static void startCityPickerActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CityPickerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("选择城市");
        final String[] names = getResources().getStringArray(R.array.city_names);
        // Names and ids are paired only by index, so both arrays must list the cities in the same
        // order, and there must be at least as many ids as names.
        final int[] ids = getResources().getIntArray(R.array.city_ids);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The int id widens to City's long, and City being Serializable is what lets
                // putExtra carry it.
                setResult(RESULT_OK, new Intent().putExtra("extra_picked_city", new City(names[position], ids[position])));
                finish();
            }
        });
        setContentView(list);
    }
}
