/*
 * Binds each comment's content, author and time into a recycled row of bbs_comment_select_item.
 */
package com.rentefen.exam.singlesel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.model.BbsCommentModel;

import java.util.List;

public class BbsCommentListAdapter extends ArrayAdapter<BbsCommentModel>
{

    public BbsCommentListAdapter(Context context, int textViewResourceId, List<BbsCommentModel> objects)
    {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            // A row is inflated only when the list offers none to recycle; a recycled row is
            // overwritten field by field below.
            convertView = View.inflate(getContext(), R.layout.bbs_comment_select_item, null);
        }

        BbsCommentModel mData = this.getItem(position);

        // The text views are looked up on every call, since no holder is kept on the row.
        TextView tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
        tv_comment_content.setText(mData.content);

        TextView tv_comment_author = (TextView) convertView.findViewById(R.id.tv_comment_author);
        tv_comment_author.setText(mData.author);
        TextView tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
        tv_comment_time.setText(mData.addtime);

        return convertView;
    }

    private Bitmap getImageFromAssetsFile(String fileName)
    {
        return null;
    }

}
