/*
 * Binds each topic's title and comment count into a recycled row of bbs_title_select_item.
 */
package com.rentefen.exam.singlesel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.model.BbsIntroduceModel;

import java.util.List;

public class BbsTitleListAdapter extends ArrayAdapter<BbsIntroduceModel>
{

    public BbsTitleListAdapter(Context context, int textViewResourceId, List<BbsIntroduceModel> objects)
    {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            // A row is inflated only when the list offers none to recycle.
            convertView = View.inflate(getContext(), R.layout.bbs_title_select_item, null);
        }

        BbsIntroduceModel mData = this.getItem(position);

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(mData.title);

        // Turned into a string first, because TextView.setText with an int looks the value up as a
        // string resource id.
        String num = String.valueOf(mData.commentnum);

        TextView tv_comment_nums = (TextView) convertView.findViewById(R.id.tv_comment_nums);
        tv_comment_nums.setText(num);

        return convertView;
    }

    private Bitmap getImageFromAssetsFile(String fileName)
    {
        return null;
    }

}
