package com.rentefen.exam.singlesel.activity.friend;

import com.rentefen.exam.singlesel.base.BaseActivity;

/**
 * 我的好友
 */
public class ExamFriendActivity extends BaseActivity
{

}
