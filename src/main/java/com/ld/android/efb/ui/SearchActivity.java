/*
 * Reuses the aircraft list and narrows it with a search box in the same layout. matches keeps an
 * aircraft whose Call, Reg or Icao contains the typed text, with both sides upper-cased in the
 * root locale. Every text change runs refresh again.
 */
package com.ld.android.efb.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ld.android.fyj.R;

import java.util.Locale;

/**
 * The aircraft list narrowed to those whose callsign, registration or ICAO holds the typed text,
 * whatever its case. Nothing is listed until something is typed.
 */
public class SearchActivity extends FlyMachineActivity implements TextWatcher {
    private EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate already runs refresh before searchEt is set, and matches treats
        // that as empty text. So the first listing is empty.
        super.onCreate(savedInstanceState);
        searchEt = findViewById(R.id.search_et);
        searchEt.setVisibility(View.VISIBLE);
        searchEt.addTextChangedListener(this);
    }

    @Override
    protected boolean matches(JSONObject acObj) {
        // The input is trimmed and upper-cased. For example, "  ces " becomes "CES", which matches
        // a Call of "ces123".
        String text = null == searchEt ? "" : searchEt.getText().toString().trim().toUpperCase(Locale.ROOT);
        if (text.isEmpty()) {
            return false;
        }
        for (String key : new String[]{"Call", "Reg", "Icao"}) {
            String value = acObj.getString(key);
            // A missing key gives null and is skipped, not matched.
            if (null != value && value.toUpperCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
