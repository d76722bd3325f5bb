/*
 * Lets the user build a face picture from layered drawables and returns it to the calling activity
 * as one string. Click handlers turn the clicked view's id name into a drawable name. The set*
 * methods draw that drawable into one ImageView and store the name in a strCur* field, and finish
 * joins those fields with "#". Five tab buttons switch pages of a ViewFlipper, and page 0 is
 * swapped between two hair layouts whenever the sex choice changes. The strCur* fields are the
 * shared state, so the result holds the last part set for each layer.
 */
package com.rentefen.exam.singlesel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.rentefen.exam.singlesel.R;

import java.util.List;

public class SettingFacePicActivity extends BaseActivity {
	ViewPager expressionViewpager;
	private ViewFlipper viewFlipperUserFaceSetting;
	private Button btnTab1, btnTab2, btnTab3, btnTab4, btnTab5;
	/**
	 * Current resource names of each layer, read by finish; each set* method updates its field
	 * after drawing, so these always match what is shown.
	 */
	private String strCurFaceHair = "";
	private String strCurFaceHairColor = "1";
	private String strCurFaceShape = "";
	private String strCurFaceBrow = "";
	private String strCurFaceMouthNose = "";
	/**
	 * sex is the current choice (1 from the boy view, 0 from the girl view) and oldsex is the sex
	 * whose hair layout sits in flipper page 0. Both start at 1, so the first visit to page 0
	 * keeps the layout's own first child.
	 */
	private int sex = 1;
	private int oldsex = 1;
	private String strCurFacePic = "";
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private List<String> reslist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before any findViewById below, and the tab buttons must be
		// found before setShowFaceSettingPage touches them.
		setContentView(R.layout.exam_user_regist_personal_facepic);
		
		viewFlipperUserFaceSetting = (ViewFlipper) findViewById(R.id.viewFlipperUserFaceSetting);

		btnTab1 = (Button) findViewById(R.id.btn_tab_1);
		btnTab2 = (Button) findViewById(R.id.btn_tab_2);
		btnTab3 = (Button) findViewById(R.id.btn_tab_3);
		btnTab4 = (Button) findViewById(R.id.btn_tab_4);
		btnTab5 = (Button) findViewById(R.id.btn_tab_5);

		// Here sex still equals oldsex, so no layout is swapped; this only shows page 0 and
		// selects the first tab.
		setShowFaceSettingPage(0);

		// Draws the default face a1, m1 with color "1", c1 and b2, so finish yields
		// "a1#m1_1#c1#b2" if the user changes nothing.
		initFaceSetting();

		updateFaceBrowLayout();
		updateFaceMouthNoseLayout();
	}

	private void setShowFaceSettingPage(int iPage) {
		// Only page 0 holds the hair layout, and it is rebuilt only when sex has changed. Setting
		// oldsex afterwards stops later visits from inflating it again.
		if (iPage == 0 && oldsex != sex) {
			// Removing and then re-adding at index 0 keeps the other pages at indices 1 to 4,
			// which the tab mapping relies on.
			viewFlipperUserFaceSetting.removeViewAt(0);
			LayoutInflater flater = LayoutInflater.from(this);
			if (sex == 1) {
				View child = flater.inflate(
						R.layout.exam_user_setting_face_hair_boy, null);
				viewFlipperUserFaceSetting.addView(child, 0);
			} else {
				View child = flater.inflate(
						R.layout.exam_user_setting_face_hair, null);
				viewFlipperUserFaceSetting.addView(child, 0);
				// Only the girl hair layout gets its thumbnails decoded here; the boy layout is
				// shown as inflated.
				updateFaceHairGirlLayout(child);
			}
			oldsex = sex;
		}

		viewFlipperUserFaceSetting.setDisplayedChild(iPage);

		// Clearing every tab first leaves exactly one selected for pages 0 to 4; any other page
		// number leaves none selected.
		btnTab1.setSelected(false);
		btnTab2.setSelected(false);
		btnTab3.setSelected(false);
		btnTab4.setSelected(false);
		btnTab5.setSelected(false);

		if (iPage == 0) {
			btnTab1.setSelected(true);
		} else if (iPage == 1) {
			btnTab2.setSelected(true);
		} else if (iPage == 2) {
			btnTab3.setSelected(true);
		} else if (iPage == 3) {
			btnTab4.setSelected(true);
		} else if (iPage == 4) {
			btnTab5.setSelected(true);
		}
	}

	public void onClickFaceSetting(View view) {
		int id = view.getId();
		switch (id) {
		// Picking a sex resets every layer to that sex's defaults but keeps the current hair
		// color. For example, girl with color "3" draws hair f1_3.
		case R.id.iv_boy:
			sex = 1;
			setShowFaceSettingPage(0);
			setFacePic("a1", "m1", strCurFaceHairColor, "c1", "b1");
			break;
		case R.id.iv_girl:
			sex = 0;
			setShowFaceSettingPage(0);
			setFacePic("a1", "f1", strCurFaceHairColor, "c2", "b2");
			break;
		}
	}

	/**
	 * Sets all four layers in one call; each helper draws its own ImageView and records the name
	 * it used.
	 */
	private void setFacePic(String strFaceShapeRes, String strFaceHairRes,
			String strFaceHairColorRes, String strFaceEyeRes,
			String strFaceMouthRes) {
		setFaceShape(strFaceShapeRes);
		setFaceHair(strFaceHairRes, strFaceHairColorRes);
		setFaceEye(strFaceEyeRes);
		setFaceMouth(strFaceMouthRes);
	}

	private void setFaceShape(String strFaceShapeRes) {
		ImageView imageFace = (ImageView) findViewById(R.id.iv_face_shape);
		// getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws,
		// so every name passed in must match a drawable.
		int resid = getResources().getIdentifier(strFaceShapeRes, "drawable",
				getPackageName());
		imageFace.setImageDrawable(getResources().getDrawable(resid));
		strCurFaceShape = strFaceShapeRes;
	}

	private void setFaceHair(String strHairRes, String strHairColor) {
		// The hair drawable name joins style and color; "m1" and "1" give "m1_1".
		String strFaceHairRes = strHairRes + "_" + strHairColor;

		ImageView imageFace = (ImageView) findViewById(R.id.iv_face_hair);
		int resid = getResources().getIdentifier(strFaceHairRes, "drawable",
				getPackageName());

		imageFace.setImageDrawable(getResources().getDrawable(resid));

		strCurFaceHair = strHairRes;
		strCurFaceHairColor = strHairColor;
	}

	private void setFaceEye(String strFaceEyeRes) {
		ImageView imageFace = (ImageView) findViewById(R.id.iv_face_eye);
		int resid = getResources().getIdentifier(strFaceEyeRes, "drawable",
				getPackageName());
		imageFace.setImageDrawable(getResources().getDrawable(resid));

		// The eye resource name is kept in strCurFaceBrow and becomes the third "#" field of the
		// result.
		strCurFaceBrow = strFaceEyeRes;
	}

	private void setFaceMouth(String strFaceMouthRes) {
		ImageView imageFace = (ImageView) findViewById(R.id.iv_face_mouth);
		int resid = getResources().getIdentifier(strFaceMouthRes, "drawable",
				getPackageName());
		imageFace.setImageDrawable(getResources().getDrawable(resid));

		strCurFaceMouthNose = strFaceMouthRes;
	}

	public void onClickSetFaceShape(View view) {
		int resid = view.getId();
		// getResourceName returns "package:id/entry", and the text after the first "/" is the
		// entry name. That name must also name a drawable, so an id named a2 draws drawable a2.
		String path = getResources().getResourceName(resid);
		String name = path.substring(path.indexOf("/") + 1);
		setFaceShape(name);
	}

	public void onClickSetFaceEye(View view) {
		int resid = view.getId();
		String path = getResources().getResourceName(resid);
		String name = path.substring(path.indexOf("/") + 1);
		setFaceEye(name);
	}

	public void onClickSetFaceMouth(View view) {
		int resid = view.getId();
		String path = getResources().getResourceName(resid);
		String name = path.substring(path.indexOf("/") + 1);
		setFaceMouth(name);
	}

	public void onClickSetFaceHair(View view) {
		int resid = view.getId();
		String path = getResources().getResourceName(resid);
		String name = path.substring(path.indexOf("/") + 1);
		// Changing style keeps the current color; clicking id f8_a1 while the color is "2" draws
		// f8_a1_2.
		setFaceHair(name, strCurFaceHairColor);
		strCurFaceHair = name;
	}

	/**
	 * Only closes the screen; the result is built in the overridden finish.
	 */
	public void onClickSetFaceOk(View view) {
		
		this.finish();
		
	}

	public void onClickSetHairColor(View view) {
		int resid = view.getId();
		String path = getResources().getResourceName(resid);
		String name = path.substring(path.indexOf("/") + 1);

		// Every "d" is stripped from the id name to get the color, so id d3 gives "3", which is
		// then paired with the current hair style.
		strCurFaceHairColor = name.replace("d", "");

		setFaceHair(strCurFaceHair, strCurFaceHairColor);
	}

	private void initFaceSetting() {
		setFacePic("a1", "m1", strCurFaceHairColor, "c1", "b2");
	}

	private void updateFaceBrowLayout() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes each brow thumbnail at half width and half height, a quarter of the pixels.
		// ImageViews c1 to c18 each get the drawable of the same name.
		opts.inSampleSize = 2;
		
		LinearLayout layoutFaceBrow = (LinearLayout) findViewById(R.id.exam_user_setting_face_brow_layout);

		Bitmap bitmap;
		ImageView btn_c1 = (ImageView) layoutFaceBrow.findViewById(R.id.c1);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c1, opts);
		btn_c1.setImageBitmap(bitmap);

		ImageView btn_c2 = (ImageView) layoutFaceBrow.findViewById(R.id.c2);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c2, opts);
		btn_c2.setImageBitmap(bitmap);

		ImageView btn_c3 = (ImageView) layoutFaceBrow.findViewById(R.id.c3);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c3, opts);
		btn_c3.setImageBitmap(bitmap);

		ImageView btn_c4 = (ImageView) layoutFaceBrow.findViewById(R.id.c4);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c4, opts);
		btn_c4.setImageBitmap(bitmap);

		ImageView btn_c5 = (ImageView) layoutFaceBrow.findViewById(R.id.c5);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c5, opts);
		btn_c5.setImageBitmap(bitmap);

		ImageView btn_c6 = (ImageView) layoutFaceBrow.findViewById(R.id.c6);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c6, opts);
		btn_c6.setImageBitmap(bitmap);

		ImageView btn_c7 = (ImageView) layoutFaceBrow.findViewById(R.id.c7);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c7, opts);
		btn_c7.setImageBitmap(bitmap);

		ImageView btn_c8 = (ImageView) layoutFaceBrow.findViewById(R.id.c8);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c8, opts);
		btn_c8.setImageBitmap(bitmap);

		ImageView btn_c9 = (ImageView) layoutFaceBrow.findViewById(R.id.c9);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c9, opts);
		btn_c9.setImageBitmap(bitmap);

		ImageView btn_c10 = (ImageView) layoutFaceBrow.findViewById(R.id.c10);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c10, opts);
		btn_c10.setImageBitmap(bitmap);

		ImageView btn_c11 = (ImageView) layoutFaceBrow.findViewById(R.id.c11);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c11, opts);
		btn_c11.setImageBitmap(bitmap);

		ImageView btn_c12 = (ImageView) layoutFaceBrow.findViewById(R.id.c12);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c12, opts);
		btn_c12.setImageBitmap(bitmap);

		ImageView btn_c13 = (ImageView) layoutFaceBrow.findViewById(R.id.c13);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c13, opts);
		btn_c13.setImageBitmap(bitmap);

		ImageView btn_c14 = (ImageView) layoutFaceBrow.findViewById(R.id.c14);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c14, opts);
		btn_c14.setImageBitmap(bitmap);

		ImageView btn_c15 = (ImageView) layoutFaceBrow.findViewById(R.id.c15);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c15, opts);
		btn_c15.setImageBitmap(bitmap);

		ImageView btn_c16 = (ImageView) layoutFaceBrow.findViewById(R.id.c16);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c16, opts);
		btn_c16.setImageBitmap(bitmap);

		ImageView btn_c17 = (ImageView) layoutFaceBrow.findViewById(R.id.c17);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c17, opts);
		btn_c17.setImageBitmap(bitmap);

		ImageView btn_c18 = (ImageView) layoutFaceBrow.findViewById(R.id.c18);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.c18, opts);
		btn_c18.setImageBitmap(bitmap);
	}

	private void updateFaceHairGirlLayout(View view) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Hair thumbnails are decoded at a quarter of each dimension and always use the "_1" color
		// variant. f8 to f10 use ids with an "_a1" suffix that match their drawables.
		opts.inSampleSize = 4;

		Bitmap bitmap;

		ImageView btn_f1 = (ImageView) view.findViewById(R.id.f1);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f1_1, opts);
		btn_f1.setImageBitmap(bitmap);

		ImageView btn_f2 = (ImageView) view.findViewById(R.id.f2);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f2_1, opts);
		btn_f2.setImageBitmap(bitmap);

		ImageView btn_f3 = (ImageView) view.findViewById(R.id.f3);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f3_1, opts);
		btn_f3.setImageBitmap(bitmap);

		ImageView btn_f4 = (ImageView) view.findViewById(R.id.f4);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f4_1, opts);
		btn_f4.setImageBitmap(bitmap);

		ImageView btn_f5 = (ImageView) view.findViewById(R.id.f5);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f5_1, opts);
		btn_f5.setImageBitmap(bitmap);

		ImageView btn_f6 = (ImageView) view.findViewById(R.id.f6);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f6_1, opts);
		btn_f6.setImageBitmap(bitmap);

		ImageView btn_f7 = (ImageView) view.findViewById(R.id.f7);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f7_1, opts);
		btn_f7.setImageBitmap(bitmap);

		ImageView btn_f8 = (ImageView) view.findViewById(R.id.f8_a1);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f8_a1_1, opts);
		btn_f8.setImageBitmap(bitmap);

		ImageView btn_f9 = (ImageView) view.findViewById(R.id.f9_a1);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f9_a1_1, opts);
		btn_f9.setImageBitmap(bitmap);

		ImageView btn_f10 = (ImageView) view
				.findViewById(R.id.f10_a1);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f10_a1_1, opts);
		btn_f10.setImageBitmap(bitmap);

		ImageView btn_f11 = (ImageView) view.findViewById(R.id.f11);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f11_1, opts);
		btn_f11.setImageBitmap(bitmap);

		ImageView btn_f12 = (ImageView) view.findViewById(R.id.f12);
		bitmap = BitmapFactory.decodeResource(getApplicationContext()
				.getResources(), R.drawable.f12_1, opts);
		btn_f12.setImageBitmap(bitmap);

	}

	private void updateFaceMouthNoseLayout() {

	}

	/**
	 * 选项卡切换
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		// Maps tab buttons 1 to 5 to flipper pages 0 to 4; any other id is ignored.
		switch (view.getId()) {
		case R.id.btn_tab_1:
			setShowFaceSettingPage(0);
			break;
		case R.id.btn_tab_2:
			setShowFaceSettingPage(1);
			break;
		case R.id.btn_tab_3:
			setShowFaceSettingPage(2);
			break;
		case R.id.btn_tab_4:
			setShowFaceSettingPage(3);
			break;
		case R.id.btn_tab_5:
			setShowFaceSettingPage(4);
			break;
		}
	}

	/**
	 * Because finish is overridden, every call to it, including the one from onClickSetFaceOk,
	 * returns the face string in the "returnFacePic" extra with result code 1001.
	 */
	@Override
	public void finish() {

		// The result format is shape#style_color#eye#mouth, for example "a1#m1_1#c1#b2".
		String strFacePic = strCurFaceShape + "#";
		strFacePic += strCurFaceHair + "_" + strCurFaceHairColor + "#";
		strFacePic += strCurFaceBrow + "#";
		strFacePic += strCurFaceMouthNose;

		strCurFacePic = strFacePic;

		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("returnFacePic", strCurFacePic);
		intent.putExtras(b);
		setResult(1001, intent);
		super.finish();
	}

}
