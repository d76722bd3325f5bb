/*
 * Fills a list with one row_contact row for each User, showing the user name. Rows the list passes
 * back for reuse are filled again instead of being inflated anew.
 */
package com.rentefen.exam.singlesel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.domain.User;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<User>
{

    public ContactAdapter(Context context, int textViewResourceId, List<User> objects)
    {
        super(context, textViewResourceId, objects);
    }

    /**
     * Shows the user name; reused rows are overwritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            // Inflates only when the list has no old row to reuse.
            convertView = View.inflate(getContext(), R.layout.row_contact, null);
        }

        TextView name = (TextView) convertView.findViewById(R.id.name);
        // Every row's name is set again, so a reused row never keeps the previous user's text.
        name.setText(getItem(position).getUsername());

        return convertView;
    }

}
