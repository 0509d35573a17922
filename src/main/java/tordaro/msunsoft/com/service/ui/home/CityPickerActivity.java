/*
 * Reads only the "city" extra and the home_city_names array. When the extra is absent, the label
 * ends in "null", because string concatenation prints a null reference that way.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.BaseActivity;

/**
 * Shows the current city (extra "city") over the list of cities; a tap returns RESULT_OK with the
 * chosen name under "city", back returns nothing.
 */
public class CityPickerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_city_picker);
        ((TextView) findViewById(R.id.home_tv_current_city)).setText("当前城市：" + getIntent().getStringExtra("city"));
        findViewById(R.id.home_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the click listener can index it. The list position equals the array index
        // because the adapter shows the array in order with no header.
        final String[] cities = getResources().getStringArray(R.array.home_city_names);
        ListView listView = (ListView) findViewById(R.id.home_lv_city);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("city", cities[position]));
                finish();
            }
        });
    }
}
