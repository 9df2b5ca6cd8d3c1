/*
 * Queries the contacts provider's phone rows for a display name and a number, sorted ascending by
 * name, and copies each row into a Contact. The provider gives one row per phone number, so a
 * contact with two numbers appears twice.
 */
package com.melvivex.projectorcaller;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

/**
 * Reads the phone's contacts that have a number.
 */
public class ReadContacts {

    /** Returns each contact's name and number, in name order. */
    public ArrayList<Contact> readContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        // The query can return null; the result is then an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                // Columns are looked up by name, so changing the projection's order does not
                // change which value goes where.
                contact.name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                contact.phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                contacts.add(contact);
            }
            // The cursor is closed only after every row is copied, because the strings are read
            // from it inside the loop.
            cursor.close();
        }
        return contacts;
    }

    public static class Contact {
        public String name;
        public String phone;
    }
}
