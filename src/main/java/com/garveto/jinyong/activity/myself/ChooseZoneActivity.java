package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.CountryCodeAdapter;
import com.garveto.jinyong.entity.CountryCode;
import com.garveto.jinyong.utils.CountryCodeComparator;
import com.garveto.jinyong.v3.base.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

/**
 * Picks a country or zone calling code. The list comes from res/raw/country_code, the common
 * zones ("*") first, then by first letter. A tap answers with result code 2 and the picked entry's
 * name, e.g. "香港 +852", in the "zone" extra; the callers read the digits from it.
 */
public class ChooseZoneActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView zoneList;
    private List<CountryCode> countryCodes;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_choose_zone;
    }

    @Override
    public void initViews() {
        zoneList = (ListView) findViewById(R.id.lv_zone);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.country_code));
        try {
            countryCodes = new Gson().fromJson(reader,
                    new TypeToken<List<CountryCode>>() {}.getType());
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        // The sort is stable, so the file's order holds within each letter.
        Collections.sort(countryCodes, new CountryCodeComparator());
        zoneList.setAdapter(new CountryCodeAdapter(this, countryCodes));
        zoneList.setOnItemClickListener(this);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_choose_zone));
        enableBackButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("zone", countryCodes.get(position).getName());
        setResult(2, data);
        finish();
    }
}
