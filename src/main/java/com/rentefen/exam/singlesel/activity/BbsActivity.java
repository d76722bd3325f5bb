/*
 * Shows a forum section as three stacked screens in a ViewFlipper: a post list for the section
 * named by the "typeid" intent extra, a post detail with its comments, and a reply form. Each
 * network request runs through ExamUserManager on a new thread while a modal progress dialog is
 * shown. The thread then posts either the response body or an error text to mHandlerHttpGet. The
 * handler parses it on the UI thread into listBbsTitle or listBbsComment and refreshes the adapter
 * bound to that list. Clicking a post records its id and title, which comment loading and comment
 * posting later reuse.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.ExamUserManager;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.adapter.BbsCommentListAdapter;
import com.rentefen.exam.singlesel.adapter.BbsTitleListAdapter;
import com.rentefen.exam.singlesel.model.BbsCommentModel;
import com.rentefen.exam.singlesel.model.BbsIntroduceModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsActivity extends BaseActivity {
	
	/**
	 * Child 1 is the post detail, filled and shown on a post click; showAddComment and goBack move
	 * one index at a time from there, and goBack closes the activity at index 0.
	 */
	private ViewFlipper viewFlipperBBS;
	
	private LinearLayout layoutBbsTitleList;
	private LinearLayout layoutBbsDetail;
	private LinearLayout layoutBbsReply;

    private TextView tvTopTitle;
    private ListView listViewBbsTitle;
    
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvDateTime;
    private TextView tvContent;
    private TextView tvAddComment;
    private ListView listViewComment;
    
    private TextView tvCommentTitle;
    private TextView tvFinshComment;
    private EditText edCommentContent;
    private BbsTitleListAdapter adapterBbsList;
    private BbsCommentListAdapter adapterBbsCommentList;
    
	/**
	 * Message codes for mHandlerHttpGet; MSG_FAILURE carries a ready-to-show error text instead of
	 * a response body.
	 */
	private final int MSG_FAILURE = -1;
	private final int MSG_GET_BBS_LIST = 1;	
	private final int MSG_GET_BBS_COMMENT_LIST = 2;	
	private final int MSG_ADD_BBS_COMMENT = 3;	
	private String strUrlBbsList;
	private String strUrlBbsCommentList;
	private String strUrlBbsAddComment;
	private boolean progressShow;
    private String strTypeId;
    
    /**
     * The adapters share these lists by reference, so they are changed only inside the handler,
     * and each change is followed by notifyDataSetChanged.
     */
    private ArrayList listBbsTitle = new ArrayList();
    private ArrayList listBbsComment = new ArrayList();
    
    /**
     * Set when a post is clicked and read by the comment list URL, the reply form title and the
     * add-comment URL, so all three refer to the last clicked post.
     */
    private int iCurClickBbsId;
    private String strCurClickBbsTitle;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_bbs);
        

        // updateBarTitle calls equals on this value, so the activity expects its starting intent
        // to carry a "typeid" extra.
        strTypeId = getIntent().getStringExtra("typeid");
        
        viewFlipperBBS = (ViewFlipper)this.findViewById(R.id.viewFlipperBBS);
        layoutBbsTitleList = (LinearLayout)this.findViewById(R.id.bbs_title_list_layout);
        layoutBbsDetail = (LinearLayout)this.findViewById(R.id.bbs_detail_layout);
        layoutBbsReply = (LinearLayout)this.findViewById(R.id.bbs_reply_layout);
        
        // Both the list layout and the detail layout contain a view with id list, so each lookup
        // is scoped to its own layout rather than the whole activity.
        listViewBbsTitle = (ListView)layoutBbsTitleList.findViewById(R.id.list);
        tvTopTitle = (TextView)layoutBbsTitleList.findViewById(R.id.tv_top_title);
        adapterBbsList = new BbsTitleListAdapter(this, R.layout.bbs_title_select_item, listBbsTitle);
        listViewBbsTitle.setAdapter(adapterBbsList);
        
        tvTitle = (TextView)layoutBbsDetail.findViewById(R.id.tv_detail_title);
        tvAuthor = (TextView)layoutBbsDetail.findViewById(R.id.tv_detail_author);
        tvDateTime = (TextView)layoutBbsDetail.findViewById(R.id.tv_detail_datetime);
        tvContent = (TextView)layoutBbsDetail.findViewById(R.id.tv_detail_content);
        tvAddComment = (TextView)layoutBbsDetail.findViewById(R.id.tv_add_comment);
        listViewComment = (ListView)layoutBbsDetail.findViewById(R.id.list);
        adapterBbsCommentList  = new BbsCommentListAdapter(this, R.layout.bbs_comment_select_item, listBbsComment); 
        listViewComment.setAdapter(adapterBbsCommentList);
        
        edCommentContent = (EditText)layoutBbsReply.findViewById(R.id.ed_comment_content);
        tvCommentTitle = (TextView)layoutBbsReply.findViewById(R.id.tv_comment_title);
        tvFinshComment = (TextView)layoutBbsReply.findViewById(R.id.tv_finsh_comment);
        
        listViewBbsTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a position that the loaded data does not cover.
				if (listBbsTitle.size() > position) {
					BbsIntroduceModel bbs = (BbsIntroduceModel)listBbsTitle.get(position);
					iCurClickBbsId = bbs.bbsid;
					strCurClickBbsTitle = bbs.title;
					
					// The detail screen is filled from the post already held in memory; only its
					// comments need a new request.
					viewFlipperBBS.setDisplayedChild(1);
					tvTitle.setText(bbs.title);
					tvAuthor.setText(bbs.author);
					tvDateTime.setText(bbs.addtime);
					tvContent.setText(bbs.content);
					
					initShowBbsCommentList();
				}
			}
        });
        
        tvAddComment.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				showAddComment();	
			}
        });
       
        tvFinshComment.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				addCommentFinsh();	
			}
        });
        
        // initShowBbsTitleList reads strTypeId to pick which section's posts to request.
        updateBarTitle();
        initShowBbsTitleList();
    }
    
    /**
     * Jumps to the detail screen without loading a post, so it shows whatever the detail views
     * last held.
     */
    public void onClickReplyStart(View view) {
    	viewFlipperBBS.setDisplayedChild(1);
	}
    
    /**
     * Maps typeid values 1 to 6 to fixed section labels; any other value leaves the title text
     * from the layout unchanged.
     */
    private void updateBarTitle() {
  		if (strTypeId.equals("1")) {
  			tvTopTitle.setText("英语学习");
  		}
  		else if (strTypeId.equals("2")) {
  			tvTopTitle.setText("竞赛考级");
  		}
  		else if (strTypeId.equals("3")) {
  			tvTopTitle.setText("家庭教育");
  		}
  		else if (strTypeId.equals("4")) {
  			tvTopTitle.setText("兴趣爱好");
  		}
  		else if (strTypeId.equals("5")) {
  			tvTopTitle.setText("吃喝玩乐");
  		}
  		else if (strTypeId.equals("6")) {
  			tvTopTitle.setText("自由市场");
  		}
  	}

	private void initShowBbsTitleList() {
		// For typeid 3 the URL ends in bbs?cmd=3&pn=1&ps=100&typeid=3; the typeid is appended as
		// given, without URL encoding.
		strUrlBbsList =  "http://app.example:8080/appserver/bbs?cmd=3";
		strUrlBbsList += "&pn=1";
		strUrlBbsList += "&ps=100";
		strUrlBbsList += "&typeid=" + strTypeId;
        progressShow = true;
        // The dialog cannot be closed by touching outside it, but it can still be cancelled;
        // cancelling only clears progressShow and does not stop the worker thread.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.string_wait));
        pd.show();
		
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // The request runs off the UI thread, and results return through the handler
                // because the lists and views are only touched on the UI thread.
                try {
                	String strJson = getBbsListJsonData(strUrlBbsList);
                	mHandlerHttpGet.obtainMessage(MSG_GET_BBS_LIST, strJson).sendToTarget();
                } catch (Exception e) {
                    // Any exception from the request, including a network failure, becomes a
                    // MSG_FAILURE message whose text is shown as a toast.
                    mHandlerHttpGet.obtainMessage(MSG_FAILURE,"获取数据失败！").sendToTarget();
                }
                // Dismissed after the message is queued, whether the request succeeded or failed.
                pd.dismiss();
            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
	}

	private void initShowBbsCommentList() {
		// Requests all comments of the clicked post as one page; for post 42 the URL ends in
		// comment?cmd=3&ps=10000&pn=1&bbsid=42.
		strUrlBbsCommentList =  "http://app.example:8080/appserver/comment?cmd=3";
		strUrlBbsCommentList += "&ps=10000";
		strUrlBbsCommentList += "&pn=1";
		strUrlBbsCommentList += "&bbsid=" +  String.valueOf(iCurClickBbsId);
        progressShow = true;
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.string_wait));
        pd.show();
		
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                	String strJson = getBbsListJsonData(strUrlBbsCommentList);
                	mHandlerHttpGet.obtainMessage(MSG_GET_BBS_COMMENT_LIST, strJson).sendToTarget();
                } catch (Exception e) {
                    mHandlerHttpGet.obtainMessage(MSG_FAILURE,"获取数据失败！").sendToTarget();
                }
                pd.dismiss();
            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
	}
	
    /**
     * Created while the activity is constructed, so it handles messages on the main looper; each
     * of the three worker threads in this class reports here.
     */
    private Handler mHandlerHttpGet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Every message sent here carries a String, either the response body or an error text,
        	// so the cast holds in all cases.
        	String strData = (String)msg.obj;
            switch (msg.what) {
                case MSG_FAILURE:
                	showToastInfo(strData);
                	break;
                case MSG_GET_BBS_LIST:
                	try {
                		// Expects an object with a "list" array; a missing key or field throws, is
                		// caught below, and the adapter is still refreshed.
                		JSONObject jsonObject = new JSONObject(strData);
                		JSONArray arrayListObject = jsonObject.getJSONArray("list");
                		// Clearing only after the array is found keeps the previous posts when the
                		// response has no list; a failure partway through the loop leaves only the
                		// entries parsed so far.
                		listBbsTitle.clear();
                		for (int i=0;i<arrayListObject.length();i++) {
                			JSONObject jsonObjectOne = arrayListObject.getJSONObject(i);
                			String strTitle = jsonObjectOne.getString("title");
                			int bbsid = jsonObjectOne.getInt("bbs_id");
                			int commentnum = jsonObjectOne.getInt("comments");
                			String author = jsonObjectOne.getString("author");
                			String addtime = jsonObjectOne.getString("addtime");
                			String content = jsonObjectOne.getString("content");
                			BbsIntroduceModel bbs = new BbsIntroduceModel();
                			bbs.bbsid = bbsid;
                			bbs.title = strTitle;
                			bbs.commentnum = commentnum;
                			bbs.author = author;
                			bbs.addtime = addtime;
                			bbs.content = content;
                			listBbsTitle.add(bbs);
                		}
                		// An empty result is not treated as an error: the cleared list is shown
                		// empty along with a notice.
                		if (arrayListObject.length() == 0) {
                			showToastInfo("查询结果为空");
                		}
                	}
                	catch (Exception e) {
                		showToastInfo("获取数据失败！");
                	}
            		adapterBbsList.notifyDataSetChanged();  
            		
                    break;
                case MSG_GET_BBS_COMMENT_LIST:
                	try {
                		JSONObject jsonObject = new JSONObject(strData);
                		JSONArray arrayListObject = jsonObject.getJSONArray("list");
                		listBbsComment.clear();
                		for (int i=0;i<arrayListObject.length();i++) {
                			JSONObject jsonObjectOne = arrayListObject.getJSONObject(i);
                			String author = jsonObjectOne.getString("author");
                			String addtime = jsonObjectOne.getString("addtime");
                			String content = jsonObjectOne.getString("content");
                			BbsCommentModel comment = new BbsCommentModel();
                			comment.author = author;
                			comment.addtime = addtime;
                			comment.content = content;
                			listBbsComment.add(comment);
                		}
                	}
                	catch (Exception e) {
                		showToastInfo("获取数据失败！");
                	}
            		adapterBbsCommentList.notifyDataSetChanged(); 
                    // Size the comment list to fit all rows, since it sits inside the detail layout
                    ViewGroup.LayoutParams params = listViewComment.getLayoutParams();
                    // Each comment row gets 100 pixels, so seven comments make the list 700 pixels
                    // tall; with no comments the height becomes 0.
                    params.height = 100 * listBbsComment.size();
                    listViewComment.setLayoutParams(params);
                    break;
                case MSG_ADD_BBS_COMMENT:
                	// The response body is not inspected, so any reply that did not throw counts
                	// as success; the same post's comments are then reloaded and the flipper steps
                	// back from the reply form.
                	showToastInfo("评论成功！");
            		initShowBbsCommentList();
                	goBack();
                default:
                    break;
            }

        }
    };
    
    /**
     * Used by all three requests, including posting a comment, whose fields also travel in the
     * query string.
     */
    private String getBbsListJsonData(String url) throws Exception {
    	return ExamUserManager.requestHttpData(url, 0);
    }
    
	private void showToastInfo(String strInfo) {
		Toast.makeText(this, strInfo, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Moves one screen forward from the current one, so calling it on the detail screen (index 1)
	 * reaches the reply form, titled with the clicked post's title.
	 */
	public void showAddComment() {
		tvCommentTitle.setText(strCurClickBbsTitle);
		int i = viewFlipperBBS.getDisplayedChild();
		viewFlipperBBS.setDisplayedChild(i + 1);
	}
	
	/**
	 * String.valueOf turns null into the text "null" before encoding; spaces become + and
	 * non-ASCII text becomes percent-escaped UTF-8 bytes.
	 */
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	public void addCommentFinsh() {
		String content = edCommentContent.getText().toString();
		// Empty text is rejected locally without a request; whitespace-only text passes this
		// check.
		if (0 == content.length()) {
			showToastInfo("内容为空！");
			return;
		}
		// The author comes from application-wide user state and is URL-encoded like the content,
		// so characters such as & or spaces cannot break up the query.
		String author = DemoApplication.getInstance().getUserName();		
		strUrlBbsAddComment = "http://app.example:8080/appserver/comment?cmd=1";		
		String param = "&bbs_id=" + String.valueOf(iCurClickBbsId);
		param += "&author=" + encodeParam(author);
		param += "&content=" + encodeParam(content);
		strUrlBbsAddComment += param;
		
        progressShow = true;
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.string_wait));
        pd.show();
		
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                	String strJson = getBbsListJsonData(strUrlBbsAddComment);
                	mHandlerHttpGet.obtainMessage(MSG_ADD_BBS_COMMENT, strJson).sendToTarget();
                } catch (Exception e) {
                    mHandlerHttpGet.obtainMessage(MSG_FAILURE,"评论失败！").sendToTarget();
                }
                pd.dismiss();
            }
        };
        Thread mThread = new Thread(runnable);
        mThread.start();
	}
	
	public void addcomment(View view) {
		showAddComment();
	}
	
	/**
	 * Steps back one screen; only on the first screen does it close the activity.
	 */
	public void goBack() {
		int i = viewFlipperBBS.getDisplayedChild();
		if (i > 0) {
			viewFlipperBBS.setDisplayedChild(i - 1);
		} else {
			finish();
		}
	}
	@Override
	public void back(View view) {
		goBack();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to goBack, which either switches screens or finishes, in place of
		// the default back handling from super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
