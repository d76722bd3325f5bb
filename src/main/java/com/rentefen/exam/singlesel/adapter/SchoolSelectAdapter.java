package com.rentefen.exam.singlesel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One line of text a row; the row layout's root is the TextView.
 */
public class SchoolSelectAdapter extends ArrayAdapter<String>
{

    public SchoolSelectAdapter(Context context, int textViewResourceId, List<String> objects)
    {
        super(context, textViewResourceId, objects);
    }

}
