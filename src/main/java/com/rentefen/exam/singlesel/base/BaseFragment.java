/*
 * Base fragment that inflates a layout named after the subclass, overlays a centered
 * progress/error panel on it, and drives that panel and subclass hooks through a Handler keyed by
 * message codes. Background work runs on a three-thread pool shared by every instance, and the
 * inner Request runnable does a GET or POST, parses a JSON reply and calls onSuccess or onFailure.
 * Request posts SHOW_PROGRESS, REMOVE_PROGRESS or NETWORK_ERROR to steer the overlay. Lifecycle
 * callbacks set runningFlag, which Request reads to skip or suppress work while paused or stopped.
 * destroyFlag makes the Handler drop every message after onDestroy.
 */
package com.rentefen.exam.singlesel.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentefen.exam.singlesel.network.HttpConnecter;
import com.rentefen.exam.singlesel.util.EncoderUtil;
import com.rentefen.exam.singlesel.util.JsonUtils;
import com.rentefen.exam.singlesel.util.LogDebugger;
import com.rentefen.exam.singlesel.util.ResourceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;

public class BaseFragment extends Fragment 
{
	private static final String TAG = "BaseFragment";
	
	protected Context mContext = null;
    protected LayoutInflater mLayoutInflater = null;
	public RelativeLayout rootView = null;
	
	/**
	 * Static, so one pool serves all fragments. At most three tasks run at once and the rest
	 * queue.
	 */
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(3);
	/**
	 * Filled again by each fragment created, so it follows the current configuration.
	 */
	private static Resources mResources = null;
	private static String mError = "Error";
    
    private String mClassName;
    private String mDialogTitle;
    private String mDialogMessage;
    private RelativeLayout mShowPlant;
    private ProgressBar mShowBar;
    private TextView mShowText;
    private ImageView mShowImg;
    /**
     * Counts Request runs in progress. It rises in run after the progress message is scheduled and
     * falls at the end of run.
     */
    private final AtomicInteger activeThreadNum = new AtomicInteger();
    private int mLayoutResId;

    /**
     * True from onStart/onResume until onPause/onStop. Written on the main thread and read on pool
     * threads by Request.
     */
    protected boolean runningFlag = true;
    private boolean destroyFlag = false;
    private boolean showDialogFlag = false;
    protected boolean downloadJobFlag = false;
    
	protected DisplayImageOptions options;
	
	/**
	 * Codes handled by mHandler; any other what goes to onHandleMessage, so subclass codes must
	 * avoid 0, 1, 3, 4 and 5.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REFRESH = 1;
	public static final int DRAWABLE_ICON = 0;
	public static final int DRAWABLE_BG = 1;
	public static final int REMOVE_PROGRESS = 3;
	public static final int NETWORK_ERROR = 4;
	public static final int REFRESH_LIST = 5;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so mResources is set when the layout lookup below
		// needs it.
		mResources = getResources();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	    super.onCreateView(inflater, container, savedInstanceState);
	    mContext = getActivity();
	    mClassName = getClass().getSimpleName();
	    
	    LogDebugger.info(TAG, "onCreateView "+mClassName);
	    // layout name is the lowercased class name without its "Fragment" suffix
	    int end = mClassName.length() - "Fragment".length();
		// Example: "HomeFragment" has length 12, end is 4, and "homefragment".substring(0, 4)
		// gives layout "home". A class name shorter than 8 characters makes substring throw.
		mLayoutResId = mResources.getIdentifier(mClassName.toLowerCase(Locale.ENGLISH).substring(0, end), "layout", getActivity().getPackageName());
        mLayoutInflater = inflater;
		// The subclass layout's root must be a RelativeLayout, or this cast fails.
		rootView = (RelativeLayout) inflater.inflate(mLayoutResId, container, false);
		mShowPlant = (RelativeLayout) inflater.inflate(getLayoutId("showlayout"),container,false);
		mShowBar = (ProgressBar) mShowPlant.findViewById(getId("show_bar"));
		mShowImg = (ImageView) mShowPlant.findViewById(getId("show_img"));
		mShowText = (TextView) mShowPlant.findViewById(getId("show_txt"));
		// Copies the overlay's own size and adds CENTER_IN_PARENT, so it sits centered over the
		// root content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mShowPlant.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Tapping retries via onPrepareData only when the spinner is hidden, that is in the error
		// state set by NETWORK_ERROR. Taps during loading do nothing.
		mShowPlant.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                if(mShowBar.getVisibility() == View.INVISIBLE)
                {
                    onPrepareData();
                }
            }
		});
		// Starts hidden. It is added as the last child, so it draws above the subclass views.
		mShowPlant.setVisibility(View.INVISIBLE);
		rootView.addView(mShowPlant,params);
		// default_avatar is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disc, decoded as RGB_565 and drawn with corners rounded by 10.
		options = new DisplayImageOptions.Builder().showStubImage(getDrawableId("default_avatar"))
					.showImageForEmptyUri(getDrawableId("default_avatar"))
					.showImageOnFail(getDrawableId("default_avatar"))
					.cacheInMemory()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
				    .cacheOnDisc()
				    .displayer(new RoundedBitmapDisplayer(10))
				    .build();
		
		// Runs after rootView, the overlay and options exist, so subclasses can look up views and
		// load images here.
		init();
		return rootView;
	}
	
    protected void init() {
        
    }

    protected void handleFuncClick()
	{
		
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    runningFlag = true;
	    // Cleared on every start so a new visit begins without a pending download state.
	    downloadJobFlag = false;
	    LogDebugger.info(TAG, "onStart "+mClassName);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    showDialogFlag = false;
	    runningFlag = true;
	    downloadJobFlag = false;
	    LogDebugger.info(TAG, "onResume "+mClassName);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Request checks this before starting and before most callbacks, so work begun while
		// visible is muted after a pause.
		runningFlag = false;
		LogDebugger.info(TAG, "onPause "+mClassName);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		runningFlag = false;
		LogDebugger.info(TAG, "onStop "+mClassName);
	}
	
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    if(rootView != null)
	    {
	        // rootView stays null until the next onCreateView.
	        rootView.removeAllViews();
	        rootView = null;
	    }
	    LogDebugger.info(TAG, "onDestroyView "+mClassName);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// From here on mHandler ignores every queued message, including delayed ones from running
		// Requests.
		destroyFlag = true;
		LogDebugger.info(TAG, "onDestroy "+mClassName);
		// Asks the JVM to run garbage collection after each fragment is destroyed.
		System.gc();
	}
    
    protected void onHandleMessage(Message msg)
    {
        
    }
    
    public void onPrepareData()
    {
        
    }
    
    protected void onRefresh()
    {
    	
    }
    
    protected void onRefreshList()
    {
        
    }
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so messages sent from pool
	 * threads are handled on that thread.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(destroyFlag)
			{
				return;
			}
			switch(msg.what)
			{
				case REFRESH:
				{
					onRefresh();
				}
				break;
				case REFRESH_LIST:
				{
                    onRefreshList();
				}
				break;
				case SHOW_PROGRESS:
				{
					if(mShowPlant != null)
					{
						mShowPlant.setVisibility(View.VISIBLE);
						mShowBar.setVisibility(View.VISIBLE);
						mShowImg.setVisibility(View.INVISIBLE);
						// Shows the spinner with the waiting text and hides the error image.
						mShowText.setText(getStringId("string_wait"));
					}
				}
				break;
				case REMOVE_PROGRESS:
				{
					if(mShowPlant != null)
					{
						// Also cancels a SHOW_PROGRESS still queued by any other Request of this
						// fragment, so a later delayed show cannot bring the overlay back.
						mHandler.removeMessages(SHOW_PROGRESS);
						mShowPlant.setVisibility(View.INVISIBLE);
						mShowBar.setVisibility(View.INVISIBLE);
					}
					// Clamps the counter so it never stays negative.
					if(activeThreadNum.get() <= 0)
					{
						activeThreadNum.set(0);
					}
				}
				break;
				case NETWORK_ERROR:
				{
					if(mShowPlant != null)
					{
						mShowPlant.setVisibility(View.VISIBLE);
						mShowBar.setVisibility(View.INVISIBLE);
						mShowImg.setVisibility(View.VISIBLE);
						// Keeps the overlay visible with the error image and no spinner. The click
						// listener uses this state to allow a retry.
						mShowText.setText(getStringId("string_wait_error"));
					}
				}
				break;
				default:
				{
					onHandleMessage(msg);
				}
			}
		}
	};

	protected void doAsync(Runnable runnable)
	{
		mThreadPool.execute(runnable);
	}
    
    protected String[] getStringArray(int id)
    {
    	return mResources.getStringArray(id);
    }
    
    protected Drawable getDrawable(int id)
    {
    	return mResources.getDrawable(id);
    }

	/**
	 * obtainMessage ties each message to mHandler, so these helpers can be called from pool
	 * threads to reach the UI thread.
	 */
	protected final void sendMessage(int what)
	{
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, int arg1, int arg2)
	{
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
	}

	protected final void sendMessageDelayed(int what, long delayMillis)
	{
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delayMillis);
	}

	protected final void sendMessageDelayed(int what, int arg1, int arg2, long delayMillis)
	{
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delayMillis);
	}
	
	protected final void sendMessage(int what, Object obj)
	{
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	protected final void sendMessage(int what, int arg1, int arg2, Object obj)
	{
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	protected final void removeMessages(int what)
	{
		mHandler.removeMessages(what);
	}
    
    protected int getId(String resName) {
        // String concatenation turns a null name into the text "null".
        return ResourceUtil.getId(getActivity(), ""+resName);
    }

    protected int getLayoutId(String resName) {
        return ResourceUtil.getLayoutId(getActivity(), ""+resName);
    }

    protected int getStringId(String resName) {
        return ResourceUtil.getStringId(getActivity(), ""+resName);
    }

    protected int getDrawableId(String resName) {
        return ResourceUtil.getDrawableId(getActivity(), ""+resName);
    }

    protected int getStyleId(String resName) {
        return ResourceUtil.getStyleId(getActivity(), ""+resName);
    }

    protected int getColorId(String resName) {
        return ResourceUtil.getColorId(getActivity(), ""+resName);
    }
    
	/**
	 * Values are URL-encoded as UTF-8, names are appended as given. For example, "a" with (k,1) and
	 * (m,2) gives "a?k=1&m=2". A null or empty list returns url unchanged.
	 */
	public String getFullUri(String url, ArrayList<NameValuePair> params)
	{
		String uri = url;
		if(params != null && params.size()>0)
		{
			uri += "?";
			for(int i=0; i<params.size(); i++)
			{
				if(i != 0)
				{
					uri += "&";
				}
				NameValuePair pair = params.get(i);
				uri += pair.getName()+"="+EncoderUtil.encode(pair.getValue());
			}
		}
		return uri;
	}
	
	/**
	 * Meant to be passed to doAsync. As an inner class it reads this fragment's flags and posts to
	 * its handler. onSuccess and onFailure run on the pool thread, so UI changes in them must go
	 * through sendMessage.
	 */
	public class Request implements Runnable
	{
	    private String uri;
        private String method = "get";
        private String postStr = "";
        private long delayMillis;
        private boolean needProgress = true;
        
        public Request(String uri, String method, String postStr, long delayMillis, boolean needProgress)
        {
            this.uri = uri;
            this.method = method;
            this.postStr = postStr;
            this.delayMillis = delayMillis;
            this.needProgress = needProgress;
        }
        
	    /**
	     * postStr is null here, and only a "post" request uses it.
	     */
	    public Request(String uri)
	    {
	        this(uri, "get", null);
	    }
        
        public Request(String uri, boolean needProgress)
        {
            this(uri, "get", "", needProgress);
        }

	    public Request(String uri, String method, String postStr)
	    {
            this(uri, method, postStr, 0, true);
	    }

        public Request(String uri, String method, String postStr, boolean needProgress)
        {
            this(uri, method, postStr, 0, needProgress);
        }
	    
	    protected void onSuccess(Map<?, ?> data)
	    {
	        
	    }
	    
	    protected void onFailure(Map<?, ?> data)
	    {
	        
	    }
        
        @Override
        public void run() {
            // If the fragment is not running when the task starts, it does nothing: no overlay, no
            // request and no callback.
            if(runningFlag)
            {
                if(needProgress)
                {
                    // Shown after 100 ms, while REMOVE_PROGRESS and NETWORK_ERROR are sent after
                    // 200 ms, so the show is always queued first.
                    sendMessageDelayed(SHOW_PROGRESS, 100);
                }
                activeThreadNum.incrementAndGet();
                if(delayMillis > 0)
                {
                    try{
                        // An interrupt ends the sleep early and the request still goes ahead.
                        Thread.sleep(delayMillis);
                    }catch(InterruptedException e){}
                }
                String response = null;
                try{
                    // Compared case-sensitively. Any method other than "get" or "post" leaves
                    // response null and takes the error branch.
                    if(method.equals("get"))
                    {
                        response = HttpConnecter.get(uri);
                    }
                    else if(method.equals("post"))
                    {
                        response = HttpConnecter.post(uri, postStr);
                    }
                }catch(Exception e){
                    response = null;
                    LogDebugger.error(TAG, e.toString());
                }
                // Only a body wrapped in braces is parsed. For example, "" or "[1]" goes to the
                // error branch.
                if(response != null && response.startsWith("{") && response.endsWith("}"))
                {
                    Map<?, ?> data = JsonUtils.bindDataToMap(response);
                    if(data != null)
                    {
                        // A "code" of "0" means success and any other string means failure. Either
                        // callback is skipped if the fragment stopped meanwhile.
                        if(((String)data.get("code")).equals("0"))
                        {
                            if(runningFlag)
                            {
                                onSuccess(data);
                            }
                        }
                        else
                        {
                            if(runningFlag)
                            {
                                onFailure(data);
                            }
                        }
                    }
                    else
                    {
                        // The braces looked like JSON but mapping failed. This onFailure is called
                        // whether or not the fragment is running.
                        onFailure(null);
                    }
                    if(needProgress)
                    {
                        // The overlay is hidden after both success and failure replies.
                        sendMessageDelayed(REMOVE_PROGRESS, 200);
                    }
                }
                else
                {
                    // With a progress overlay, the error is shown there, even while paused, and
                    // onFailure is not called. Without one, onFailure(null) is called instead.
                    if(runningFlag || needProgress)
                    {
                        if(needProgress)
                        {
                            sendMessageDelayed(NETWORK_ERROR, 200);
                        }
                        else
                        {
                            onFailure(null);
                        }
                    }
                }
                // Reached on each path through the body, after the callbacks have returned.
                activeThreadNum.decrementAndGet();
            }
        }
	}
	
	/**
	 * Holds a title and message pair. Its fields are public and can be changed after construction.
	 */
	public class DialogInfo
	{
	    public String title;
	    public String message;
	    public DialogInfo(String title, String message) {
	        this.title = title;
	        this.message = message;
	    }
	}
}
