/*
 * A tabbed header picker: a ViewPager holds one page per TITLE entry, each a new ItemFragment
 * whose "arg" is its title, and a TabPageIndicator bound to the pager shows the titles. Selecting
 * a page toasts its title. The face view is given an initial id string when the screen opens. It
 * extends FragmentActivity rather than BaseActivity, so it sets its own layout and has no loading
 * overlay or request pool.
 */
package com.rentefen.exam.singlesel.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.view.ExamFaceView;
import com.rentefen.exam.singlesel.view.ItemFragment;
import com.rentefen.exam.singlesel.view.TabPageIndicator;

/**
 * 选择头像。
 */
public class ExamSelectHeaderActivity extends FragmentActivity implements View.OnClickListener
{

    //标签页标题
    private static final String[] TITLE = new String[]
        {"发型", "发色", "脸型", "眼眉", "口鼻"};
    ExamFaceView exam_faceview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set by name here because this class does not use BaseActivity's class-name layout rule.
        setContentView(R.layout.examselectheader);

        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.exam_pager);//viewpager
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.exam_indicator);//标题栏
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                // position indexes TITLE directly, which stays in range because getCount returns
                // TITLE.length.
                Toast.makeText(getApplicationContext(), TITLE[position], Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        exam_faceview = (ExamFaceView) findViewById(R.id.exam_faceview);//头像组合控件
        // Sets the six comma-separated ids the face view shows when the screen opens.
        exam_faceview.setFaceIds("0,1,2,2,2,1");

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.exam_btn_submit : {//点击提交按钮事件响应

                break;
            }
            case R.id.exam_btn_back : {
                ExamSelectHeaderActivity.this.finish();
            }
        }
    }

    /**
     * Supplies the five pages and their titles; its count and titles both come from TITLE, so
     * adding a title adds a page.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter
    {

        public TabPageIndicatorAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls this only when the manager has no fragment for the
            // position yet, and the title travels in a Bundle, so it survives the fragment being
            // re-created.
            Fragment fragment = new ItemFragment();
            Bundle args = new Bundle();
            args.putString("arg", TITLE[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The modulo keeps the index in range; with a count of TITLE.length, positions 0 to 4
            // map to themselves.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount()
        {
            return TITLE.length;
        }
    }
}
