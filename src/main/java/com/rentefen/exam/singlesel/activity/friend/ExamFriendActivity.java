/*
 * Shows the signed-in user's friends and can swap that list for a personal-settings fragment in
 * the same screen. BaseActivity calls onPrepareData on every onStart; it posts the user's id on a
 * pool thread, rebuilds the app-wide contact map from the reply, and posts REFRESH_LIST so that
 * onRefreshList copies the map into the adapter's list on the UI thread. A broadcast receiver,
 * registered in init and removed in onDestroy, hides the list and shows the settings, and back
 * reverses that. onActivityResult hands picker results to whichever settings fragment was created
 * last.
 */
package com.rentefen.exam.singlesel.activity.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.activity.AddContactActivity;
import com.rentefen.exam.singlesel.activity.PersonalSettingsFragment;
import com.rentefen.exam.singlesel.adapter.ContactAdapter;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.domain.User;
import com.rentefen.exam.singlesel.network.RequestConstant;
import com.rentefen.exam.singlesel.util.EncoderUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的好友. The friends come from the server into DemoApplication's contact list; the personal
 * settings are shown here on "singlesel.home.personal.setting.".
 */
public class ExamFriendActivity extends BaseActivity
{

    private ContactAdapter adapter;
    /**
     * Backing list handed to the adapter once; later refreshes change this same list rather than
     * replacing it, and only onRefreshList, which runs on the UI thread through the handler,
     * touches it.
     */
    private ArrayList<User> friends = new ArrayList<User>();
    private View friendListLayout;
    private View settingsContainer;
    /**
     * Stays null until the first settings broadcast, and onActivityResult drops every result until
     * then; each broadcast replaces it with a new instance.
     */
    private PersonalSettingsFragment settingsFragment;
    private BroadcastReceiver personalSettingReceiver;

    @Override
    protected void init()
    {
        // Must run first: the base init inflates the layout named after this class, "examfriend",
        // into rootView, and every lookup below reads from it.
        super.init();

        friendListLayout = rootView.findViewById(R.id.friend_list_layout);
        settingsContainer = rootView.findViewById(R.id.personal_settings_container);
        adapter = new ContactAdapter(this, R.layout.row_contact, friends);
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(adapter);
        rootView.findViewById(R.id.btn_add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ExamFriendActivity.this, AddContactActivity.class));
            }
        });

        // Registered without a handler, so onReceive runs on the main thread and may change view
        // visibility directly.
        personalSettingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                showPersonalSettings();
            }
        };
        // init runs once from onCreate, so the receiver is registered once and stays active until
        // onDestroy, even while the activity is stopped.
        registerReceiver(personalSettingReceiver, new IntentFilter("singlesel.home.personal.setting."));
    }

    @Override
    public void onPrepareData()
    {
        // Progress is off, so no overlay appears, and a network error calls onFailure(null), which
        // is not overridden here; the list keeps what it showed before.
        String postStr = "id=" + EncoderUtil.encode(DemoApplication.getInstance().getGfId());
        doAsync(new Request(RequestConstant.getFriendListUrl(), "post", postStr, false) {

            @Override
            protected void onSuccess(Map<?, ?> map)
            {
                try
                {
                    // "data" is JSON array text whose elements each need "username" and "id"; if
                    // this parse throws, the clear below is never reached and the old contacts
                    // stay.
                    JSONArray array = new JSONArray((String) map.get("data"));
                    Map<String, User> contactList = DemoApplication.getInstance().getContactList();
                    // Cleared before refilling so friends the server no longer returns disappear;
                    // two elements with the same username leave only the later one.
                    contactList.clear();
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject one = array.getJSONObject(i);
                        User user = new User();
                        user.setUsername(one.getString("username"));
                        user.userid = one.getString("id");
                        // If an element lacks a key, the exception stops the loop, and the map
                        // keeps only the entries put before that element.
                        contactList.put(user.getUsername(), user);
                    }
                }
                catch (Exception e)
                {
                }
                // Sent on every reply that reaches onSuccess, even after a parse failure, so the
                // screen always shows the map's current contents.
                sendMessage(REFRESH_LIST);
            }
        });
    }

    @Override
    protected void onRefreshList()
    {
        friends.clear();
        // Runs on the UI thread, so the adapter never sees its list change on the pool thread that
        // filled the map.
        friends.addAll(DemoApplication.getInstance().getContactList().values());
        adapter.notifyDataSetChanged();
    }

    private void showPersonalSettings()
    {
        friendListLayout.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.VISIBLE);
        settingsFragment = new PersonalSettingsFragment();
        // replace removes any fragment already in the container, so repeated broadcasts do not
        // stack settings pages.
        getSupportFragmentManager().beginTransaction().replace(R.id.personal_settings_container, settingsFragment).commit();
    }

    /**
     * Back to the friend list and, through AppMainActivity, to home.
     */
    public void back(View view)
    {
        // Only the visibility is restored; the fragment stays in the container and
        // settingsFragment still points at it, so later picker results still reach it.
        settingsContainer.setVisibility(View.GONE);
        friendListLayout.setVisibility(View.VISIBLE);
        sendBroadcast(new Intent("RENTUN_BACK_FROM_FRIEND"));
    }

    /**
     * The pickers started from the personal settings answer with 1001 face, 1002 school and
     * 1003 sex.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing data intent or a result that arrives before the settings were shown is
        // ignored.
        if (data == null || settingsFragment == null)
        {
            return;
        }
        // The case is picked by resultCode; requestCode is never read.
        if (resultCode == 1001)
        {
            // The extra must split on "#" into exactly four parts: "a#b#c#d" becomes four
            // arguments, while three or five parts are ignored.
            String[] face = data.getStringExtra("returnFacePic").split("#");
            if (face.length == 4)
            {
                settingsFragment.setFacePic(face[0], face[1], face[2], face[3]);
            }
        }
        else if (resultCode == 1002 && data.getStringExtra("returnSchool") != null)
        {
            // An empty string passes the null check and is still passed on.
            settingsFragment.setSchool(data.getStringExtra("returnSchool"));
        }
        else if (resultCode == 1003 && data.getStringExtra("returnSex") != null)
        {
            settingsFragment.setSex(data.getStringExtra("returnSex"));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in init.
        unregisterReceiver(personalSettingReceiver);
    }
}
