/*
 * Binds ReadContacts.Contact items to Android's built-in two-line list row, with the contact's
 * name in the first line and its number in the second.
 */
package com.melvivex.projectorcaller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists contacts, a name and a number a row.
 */
public class CustomAdapter extends ArrayAdapter<ReadContacts.Contact> {

    public CustomAdapter(Context context, ArrayList<ReadContacts.Contact> contacts) {
        // Passing text1 makes the base adapter write each item's toString() there first; getView
        // then replaces that text with the name.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class reuses convertView when given, or inflates simple_list_item_2, and fills
        // text1 before the name and number are set.
        View row = super.getView(position, convertView, parent);
        ReadContacts.Contact contact = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(contact.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(contact.phone);
        return row;
    }
}
