/*
 * Builds a layered face picture from six comma-separated ids by stacking four centered ImageViews
 * in a FrameLayout. `init` adds the layers in the order face, hair, eye, mouth, so each later
 * layer draws over the earlier ones. `setFaceIds` splits the string and looks up each layer's
 * drawable by name: prefix a for face, c for eye, b for mouth, and f or m for hair depending on
 * sex. Any lookup that finds nothing falls back to a fixed default name. The images stay empty
 * until `setFaceIds` is called; the initial `faceStr` is only returned by `getFaceIds`.
 */
package com.rentefen.exam.singlesel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentefen.exam.singlesel.util.LogDebugger;
import com.rentefen.exam.singlesel.util.ResourceUtil;
import com.rentefen.exam.singlesel.util.StringUtils;

public class ExamFaceView extends  FrameLayout {
	   final String TAG="ExamFaceView";
	   private String faceStr="0,1,2,2,2,1";
	 
	   
	   private ImageView img_face,img_face_eye,img_face_hair,img_face_mouth;
       private String face_img = "";
       private String face_h_img = "";
       private String face_e_img = "";
       private String face_m_img = "";

	 public ExamFaceView(Context context) {
		super(context);
		init(context);
	}
	 
		public ExamFaceView(Context context, AttributeSet attrs) {
			super(context, attrs, 0);
			init(context);
		}

		
		public ExamFaceView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}
   public void init(Context context){
	    // Clearing first keeps exactly four layers even if the public `init` is called again on
	    // the same view.
	    this.removeAllViews();
	    FrameLayout.LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT );
	    lp.gravity=Gravity.CENTER;
		   img_face=new ImageView(context);
		   img_face_hair=new ImageView(context);
		   img_face_eye=new ImageView(context);
		   img_face_mouth=new ImageView(context);
		   // One LayoutParams object is shared by all four children; the add order fixes the
		   // z-order, with mouth on top and hair beneath the eyes.
		   this.addView(img_face,lp);
		   this.addView(img_face_hair,lp);
		   this.addView(img_face_eye,lp);
		   this.addView(img_face_mouth,lp);
   }

      /**
         * Sets the face from six comma-separated ids:
         * sex, hair, hair color, face, eye, mouth.
         * Missing drawables fall back to default images.
         * */
      public void setFaceIds(String fstr){
    	   // On input that `StringUtils.isNull` rejects, both `faceStr` and the images stay
    	   // unchanged.
    	   if(StringUtils.isNull(fstr)){
    		   return;
    	   }
    	   // The string is stored before its field count is checked, so `getFaceIds` can return a
    	   // value that never changed the images.
    	   faceStr=fstr;
    	   LogDebugger.info(TAG, "faceStr "+faceStr);
    	   // A limit of -1 keeps trailing empty fields, so "1,2,3,4,5," still yields six parts
    	   // rather than five.
    	   String[] ids=faceStr.split(",", -1);
    	   // Any field count other than six leaves every image as it was.
    	   if(ids!=null&&ids.length==6){
   	    		    String sex=ids[0];
   	            	String hair=ids[1];
                    String hair_color=ids[2];
   	            	String face=ids[3];
                    String eye=ids[4];
                     String mouth=ids[5];
                     int imgid=0;
                     // An id below 1 is treated as not found. For "0,1,2,2,2,1" the face is "2",
                     // so "a2" is tried and "a1" is used if it is missing.
                     imgid=ResourceUtil.getDrawableId(this.getContext(),
     						"a"+face);
     				if (imgid < 1) {
     					imgid = ResourceUtil.getDrawableId(this.getContext(),
     							"a" + "1");
     				}
     				img_face.setImageResource(imgid);
                    imgid=ResourceUtil.getDrawableId(this.getContext(),
          						"c"+eye);
          				if (imgid < 1) {
          					imgid = ResourceUtil.getDrawableId(this.getContext(),
          							"c" + "1");
          				}
         				img_face_eye.setImageResource(imgid);
         				
                  imgid=ResourceUtil.getDrawableId(this.getContext(),
          						"b"+mouth);
          				if (imgid < 1) {
          					imgid = ResourceUtil.getDrawableId(this.getContext(),
          							"b" + "1");
          				}

          				img_face_mouth.setImageResource(imgid);
 				
          			// Only sex "1" selects the f hair set; "0" or any other value selects m. For
          			// "1,3,2,…" the name is "f3_2".
          			if("1".equals(sex)){
          				imgid=ResourceUtil.getDrawableId(this.getContext(),
          						"f"+hair+"_"+hair_color);
          				// these hair styles have a separate image for each face shape
          				if("8".equals(hair)||"9".equals(hair)||"10".equals(hair)){
          					// This replaces the first lookup's result. For hair 8, face 2 and
          					// color 1 the name becomes "f8_a2_1", and "f3_1" is used if it is
          					// missing.
          					imgid=ResourceUtil.getDrawableId(this.getContext(),"f"+hair+"_a"+face+"_"+hair_color);
          				}
          				if (imgid < 1) {
              					imgid = ResourceUtil.getDrawableId(this.getContext(),
              							"f" + "3_1");
              			}
          				img_face_hair
          						.setImageResource(imgid);
 					    }else{
 					    	imgid=ResourceUtil.getDrawableId(this.getContext(),
 	          						"m"+hair+"_"+hair_color);
 	          				// For the m set, "m6_1" is the fallback.
 	          				if (imgid < 1) {
 	          					imgid = ResourceUtil.getDrawableId(this.getContext(),
 	          							"m" + "6_1");
 	          				}
 					    	img_face_hair
	          						.setImageResource(imgid);
 					    }
 				
 			
    	   }
    	   
      }
      
      
      /**
       * Before any accepted call this returns the default "0,1,2,2,2,1".
       */
      public String getFaceIds(){
    	  return this.faceStr;
      }
}
