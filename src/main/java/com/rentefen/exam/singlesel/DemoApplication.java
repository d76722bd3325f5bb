/*
 * Keeps the signed-in user's profile for the life of the process, with the helpers it depends on.
 * onCreate stores the singleton first, then creates the login helper, whose constructor makes it
 * the shared HXSDKHelper instance and whose onInit gives it this context so its preference reads
 * work. The profile fields live only in memory and start empty on each launch, while the gfid goes
 * through SPUtil into shared preferences. getInstance returns null until onCreate has run.
 */
package com.rentefen.exam.singlesel;

import android.app.Application;

import com.rentefen.exam.singlesel.domain.User;
import com.rentefen.exam.singlesel.util.ImageLoaderUtil;
import com.rentefen.exam.singlesel.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the logged-in user's profile while the app runs. The server id is also kept across
 * starts.
 */
public class DemoApplication extends Application {
	/**
	 * Preference key under which setGFId and getGfId store the server id.
	 */
	private static final String KEY_GFID = "gfid";
	private static DemoApplication instance;

	private String userName = "";
	private String facePic = "";
	private String trueName = "";
	private String engName = "";
	private int sex = 0;
	private String school = "";
	private String training = "";
	private String tel = "";
	private Map<String, User> contactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// After this call HXSDKHelper.getInstance() returns this helper, which logout relies on to
		// clear the stored login.
		new DemoHXSDKHelper().onInit(this);
		ImageLoaderUtil.init(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * Friends by user name.
	 */
	public Map<String, User> getContactList() {
		return contactList;
	}

	/**
	 * Forgets the login, the id and the friends; callback runs afterwards when given.
	 */
	public void logout(Runnable callback) {
		DemoHXSDKHelper.getInstance().setHXId("");
		setGFId("");
		userName = "";
		// getContactList hands out this same map, so callers holding it see it empty. facePic,
		// trueName and the other profile fields keep their values.
		contactList.clear();
		if (callback != null) {
			callback.run();
		}
	}

	public String getGfId() {
		// Read from preferences on each call, so a value set by setGFId is seen at once and also
		// after a restart. Returns "" when none is stored.
		return SPUtil.getSharedPreferencesValue(this, KEY_GFID, "");
	}

	public void setGFId(String gfId) {
		SPUtil.setSharedPreferences(this, KEY_GFID, gfId);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFacePic() {
		return facePic;
	}

	public void setFacePic(String facePic) {
		this.facePic = facePic;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getTraining() {
		return training;
	}

	public void setTraining(String training) {
		this.training = training;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
