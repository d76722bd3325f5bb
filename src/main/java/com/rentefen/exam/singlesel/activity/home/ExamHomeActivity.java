/*
 * Builds the home screen from local files and the database and keeps it current through
 * broadcasts. init wires the views, the lesson list and a receiver for coin and settings
 * broadcasts. onPrepareData asks for REFRESH. onRefresh reloads the name, the coin count and the
 * face images, then rescans the question bank and rebuilds the lesson rows. lessons and
 * lessonNames are parallel lists filled in the same loop, so a row position indexes both. The
 * adapter holds lessonNames itself, so clearing and refilling that list and then calling
 * notifyDataSetChanged is what updates the rows. The receiver is registered in init and removed in
 * onDestroy.
 */
package com.rentefen.exam.singlesel.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.activity.ExamBuyGoldCoin;
import com.rentefen.exam.singlesel.activity.ExamDoingActivity;
import com.rentefen.exam.singlesel.adapter.SchoolSelectAdapter;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.config.Config;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.db.UserExamLevelDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.domain.UserExamLevel;
import com.rentefen.exam.singlesel.util.ExamFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页: the lessons of the downloaded question bank with their stars, the coins and the face.
 */
public class ExamHomeActivity extends BaseActivity implements View.OnClickListener
{

    private TextView exam_home_name;
    private TextView exam_home_coins;
    private ListView list;
    /**
     * Lesson numbers in ascending order, at the same indexes as the row texts in lessonNames.
     */
    private ArrayList<Integer> lessons = new ArrayList<Integer>();
    private ArrayList<String> lessonNames = new ArrayList<String>();
    private SchoolSelectAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    protected void init()
    {
        super.init();

        exam_home_name = (TextView) rootView.findViewById(R.id.exam_home_name);
        exam_home_coins = (TextView) rootView.findViewById(R.id.exam_home_coins);
        rootView.findViewById(R.id.ll_head_face).setOnClickListener(this);
        rootView.findViewById(R.id.exam_btn_buy_coins).setOnClickListener(this);
        rootView.findViewById(R.id.exam_btn_buy_full).setOnClickListener(this);

        list = (ListView) rootView.findViewById(R.id.list);
        // The adapter gets this list object itself, so onRefresh must change its contents in place
        // rather than replace it.
        adapter = new SchoolSelectAdapter(this, R.layout.school_select_item, lessonNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position is the tapped row's index, which matches lessons because both lists are
                // filled together in onRefresh.
                ExamFileUtil.initPart(lessons.get(position), ExamHomeActivity.this);
                Intent intent = new Intent(ExamHomeActivity.this, ExamDoingActivity.class);
                intent.putExtra("type", Config.TYPE_NORMAL);
                startActivity(intent);
            }
        });

        // Tools report their cost and purchases their gain as "add"; a profile change is shown
        // again.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Only the coin action changes the database. The settings action falls through to
                // onRefresh alone.
                if ("singlesel.coins.change.".equals(intent.getAction()))
                {
                    UserExamDao userExamDao = new UserExamDao(ExamHomeActivity.this);
                    UserExam u = userExamDao.getExamUserInfo(DemoApplication.getInstance().getUserName());
                    // Coins are added only for a user record with a non-empty name. Otherwise
                    // nothing is saved but the screen still refreshes.
                    if (u.username.length() > 0)
                    {
                        // "add" is parsed as an int and added to the stored total, so 120 coins
                        // with "100" become 220. A missing or non-numeric value throws.
                        u.numcoins += Integer.parseInt(intent.getStringExtra("add"));
                        userExamDao.saveExamUserInfo(u);
                    }
                }
                onRefresh();
            }
        };
        IntentFilter filter = new IntentFilter("singlesel.coins.change.");
        filter.addAction("singlesel.mainpage.setting.change.");
        // Registered for both actions, and unregistered in onDestroy to match.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPrepareData()
    {
        sendMessage(REFRESH);
    }

    @Override
    protected void onRefresh()
    {
        DemoApplication app = DemoApplication.getInstance();
        exam_home_name.setText(app.getUserName());
        // The count is read from the database on every refresh, so a change saved by the receiver
        // shows here.
        exam_home_coins.setText("金币：" + new UserExamDao(this).getExamUserInfo(app.getUserName()).numcoins);

        // 脸型#发型#眉眼#嘴鼻, each a drawable name
        String[] face = app.getFacePic().split("#");
        int[] faceViews = {R.id.iv_face_shape, R.id.iv_face_hair, R.id.iv_face_eye, R.id.iv_face_mouth};
        // Only a value with exactly four parts, such as "a#b#c#d", sets the images. Any other
        // count, including the empty default, leaves them as they are.
        if (face.length == faceViews.length)
        {
            for (int i = 0; i < face.length; i++)
            {
                ((ImageView) rootView.findViewById(faceViews[i])).setImageResource(getDrawableId(face[i]));
            }
        }

        lessons.clear();
        lessonNames.clear();
        try
        {
            // Each .json file in this folder is read, and every top-level key is taken as "Lesson"
            // followed by a number, so "Lesson12" gives 12.
            File[] files = new File(getFilesDir().getPath() + "/exam/ExamResource/").listFiles();
            for (File f : files)
            {
                if (f.getName().endsWith(".json"))
                {
                    Iterator<?> it = new JSONObject(ExamFileUtil.FileRead(f.getPath())).keys();
                    while (it.hasNext())
                    {
                        lessons.add(Integer.parseInt(it.next().toString().substring("Lesson".length())));
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Numeric sort, so lesson 2 comes before lesson 10.
        Collections.sort(lessons);
        Map<Integer, UserExamLevel> levels = new UserExamLevelDao(this).getLevelList();
        for (Integer lesson : lessons)
        {
            // A lesson with no saved level shows zero stars, for example "第3关  ☆☆☆".
            int stars = levels.containsKey(lesson) ? levels.get(lesson).stars : 0;
            lessonNames.add("第" + lesson + "关  " + "★★★".substring(0, stars) + "☆☆☆".substring(stars));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_head_face :
                // Only broadcasts the request. The face editor is opened by whichever receiver
                // handles this action.
                sendBroadcast(new Intent("singlesel.home.face.setting."));
                break;
            case R.id.exam_btn_buy_coins :
                // Both purchase buttons open the same screen and differ only in the "type" text,
                // "6" here and "25" below.
                startActivity(new Intent(this, ExamBuyGoldCoin.class).putExtra("type", "6"));
                break;
            case R.id.exam_btn_buy_full :
                startActivity(new Intent(this, ExamBuyGoldCoin.class).putExtra("type", "25"));
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
