/*
 * Lists country codes with a letter header over the first entry of each letter group. Sections are
 * identified by the character code of each entry's first letter. getSectionForPosition maps a row
 * to that code, getPositionForSection finds the first row with it, and getView shows the header
 * only where the two agree. Headers therefore appear once per letter only when entries with the
 * same letter sit next to each other in the list.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer {

    private List<CountryCode> countryCodes;
    private LayoutInflater inflater = null;
    private Context context;

    public CountryCodeAdapter(Context context, List<CountryCode> list) {
        this.countryCodes = list;
        this.context = context;
        // The inflater is built only when a context is given, and getView uses it to inflate new
        // rows.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return countryCodes == null ? 0 : countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return countryCodes == null ? null : countryCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans linearly from the top and returns the first index whose first letter's char code
     * equals sectionIndex, or -1 if none matches; for 'A' (65) it returns the index of the first
     * entry starting with A.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (sectionIndex == countryCodes.get(i).getFirstLetter().charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first letter's char code as the section number, for example 66 for "B"; -1 is
     * returned only when there is no list.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (countryCodes != null) {
            return countryCodes.get(position).getFirstLetter().charAt(0);
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CountryCode countryCode = (CountryCode) getItem(position);
        CountryCodeHolder holder;
        if (view == null) {
            holder = new CountryCodeHolder();
            view = inflater.inflate(R.layout.country_zone_item, null);
            holder.letterHeader = (TextView) view.findViewById(R.id.tv_catalog);
            holder.name = (TextView) view.findViewById(R.id.tv_contact_name);
            view.setTag(holder);
        } else {
            holder = (CountryCodeHolder) view.getTag();
        }

        int section = getSectionForPosition(position);
        // This is true only for the first row of its letter, so that row alone shows the header.
        if (position == getPositionForSection(section)) {
            holder.letterHeader.setVisibility(View.VISIBLE);
            holder.letterHeader.setText(countryCode.getFirstLetter());
        } else {
            holder.letterHeader.setVisibility(View.GONE);
        }
        String name = countryCode.getName();
        // Any "*" anywhere in the name causes the first character to be dropped, so "*Name" is
        // shown as "Name".
        if (name.contains("*")) {
            name = name.substring(1);
        }
        holder.name.setText(name);
        return view;
    }

    private static class CountryCodeHolder {
        TextView letterHeader = null;
        TextView name = null;
    }
}
