/*
 * Base for screens that load their layout by class name, fetch data in the background and show a
 * loading overlay. onCreate stores the Resources, builds image options and calls init, which
 * inflates the layout and adds a hidden overlay; onStart then calls onPrepareData. Work goes to
 * doAsync on a shared three-thread pool: Request performs the HTTP call, parses the JSON reply and
 * calls onSuccess or onFailure on the worker, and it signals the UI only by messages to mHandler.
 * The handler runs on the main thread, drives the overlay and the refresh hooks, and passes any
 * other code to onHandleMessage. runningFlag, set by the lifecycle, decides whether a reply is
 * delivered.
 */
package com.rentefen.exam.singlesel.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 目标：基础Activity （具体activity都以此为基础）
 * 能力：1.自动加载对应xml  2.加载层显示 3.多线程操作 
 */
public class BaseActivity extends FragmentActivity
{
    /**
     * Built-in handler codes; subclasses must pick other values, such as 10, for their own
     * messages, which then reach onHandleMessage.
     */
    public static final int SHOW_PROGRESS = 0;
    public static final int REFRESH = 1;
    public static final int REMOVE_PROGRESS = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int REFRESH_LIST = 5;

    public static final int DRAWABLE_ICON = 0;
    public static final int DRAWABLE_BG = 1;

    /**
     * Taken from the runtime class, so log lines name the concrete subclass.
     */
    protected String TAG = this.getClass().getSimpleName();

    protected Dialog dialog;

    private static String mError = "Error";

    /**
     * This is filled again by each activity created, so it follows the current configuration, and
     * is shared by every activity.
     */
    private static Resources mResources;
    /**
     * Static, so all activities share the same three workers; further requests wait in the pool's
     * queue.
     */
    private static ExecutorService mThreadPool;//多线程池化管理
    static
    {
        mThreadPool = Executors.newFixedThreadPool(3);
    }

    private int mLayoutResId;

    private RelativeLayout mShowPlant;
    private ProgressBar mShowBar;
    private ImageView mShowImg;
    private TextView mShowText;
    private String mClassName;
    protected LayoutInflater mLayoutInflater;
    private String mDialogTitle;
    private String mDialogMessage;
    /**
     * Counts requests between the increment and the decrement in run; REMOVE_PROGRESS clamps it at
     * zero.
     */
    private final AtomicInteger activeThreadNum = new AtomicInteger();
    /**
     * Set in onDestroy; after that the handler drops every message, so late replies from the pool
     * never touch the destroyed views.
     */
    @SuppressWarnings("unused")
    private boolean destroyFlag = false;
    @SuppressWarnings("unused")
    private boolean showDialogFlag = false;
    /**
     * True from onStart or onResume until onPause or onStop; Request checks it before starting and
     * again before calling onSuccess or onFailure.
     */
    protected boolean runningFlag = true;
    protected boolean downloadJobFlag = false;

    /**
     * The layout's root must be a RelativeLayout, since init casts it and adds the centered
     * overlay to it.
     */
    public RelativeLayout rootView;//root 布局框架。  

    protected DisplayImageOptions options;//图片显示配置

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mResources = getResources();

        // default_avatar stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, decoded as RGB_565 and drawn with corners of radius 10.
        options = new DisplayImageOptions.Builder().showStubImage(getDrawableId("default_avatar"))
                .showImageForEmptyUri(getDrawableId("default_avatar"))
                .showImageOnFail(getDrawableId("default_avatar")).cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(10)).build();

        // Called last so that a subclass's init, which calls super.init first, can already use
        // mResources and options.
        init();
    }

    /**
     * 此处需要规定命名规则 ！！
     * 布局名为类名去掉 "Activity" 后缀并转为小写。
     */
    protected void init()
    {
        mClassName = this.getClass().getSimpleName();
        LogDebugger.info(TAG, "onCreateView " + mClassName);
        // The layout name is the class name with its last eight characters cut and lowered:
        // "ExamLoginActivity" has 17 characters, so end is 9 and the name is "examlogin"; a class
        // name shorter than eight characters gives a negative end and substring throws.
        int end = mClassName.length() - "Activity".length();
        mLayoutResId = mResources.getIdentifier(mClassName.toLowerCase(Locale.ENGLISH).substring(0, end),
                "layout", getPackageName());
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//得到layout注入器

        //得到所对应的Activity 布局。  并显示之。
        rootView = (RelativeLayout) mLayoutInflater.inflate(mLayoutResId, null, false);
        // The view must be set before the overlay is built, because the overlay is inflated
        // against rootView and added to it.
        setContentView(rootView);

        ///加载层界面
        mShowPlant = (RelativeLayout) mLayoutInflater.inflate(getLayoutId("showlayout"), rootView, false);
        mShowBar = (ProgressBar) mShowPlant.findViewById(getId("show_bar"));
        mShowImg = (ImageView) mShowPlant.findViewById(getId("show_img"));
        mShowText = (TextView) mShowPlant.findViewById(getId("show_txt"));

        // The params are copied from the overlay's inflated layout size and centered, so the
        // overlay sits in the middle of the screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mShowPlant.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mShowPlant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // A tap retries only while the spinner is hidden, which is the NETWORK_ERROR
                // state; taps during loading do nothing.
                if (mShowBar.getVisibility() == View.INVISIBLE)
                {
                    onPrepareData();
                }
            }
        });
        mShowPlant.setVisibility(View.INVISIBLE);
        // Added as the last child, so it draws above the rest of the layout.
        rootView.addView(mShowPlant, params);
    }

    protected void handleFuncClick()
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        runningFlag = true;
        // Runs on every start, so the data is fetched again each time the activity returns to the
        // foreground.
        onPrepareData();
        downloadJobFlag = false;
        LogDebugger.info(TAG, "onStart " + mClassName);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showDialogFlag = false;
        runningFlag = true;
        downloadJobFlag = false;
        LogDebugger.info(TAG, "onResume " + mClassName);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Once paused, any request still in flight finishes without calling onSuccess or
        // onFailure.
        runningFlag = false;
        LogDebugger.info(TAG, "onPause " + mClassName);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        runningFlag = false;
        LogDebugger.info(TAG, "onStop " + mClassName);
    }

    @SuppressWarnings("unused")
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        destroyFlag = true;
        LogDebugger.info(TAG, "onDestroy " + mClassName);
        System.gc();//销毁的时候  执行垃圾回收功能
    }

    //自定义的一些模板操作方法！  如下  ↓↓↓

    public void onPrepareData()
    {
    }

    /**
     * 处理刷新界面 的事件。  
     */
    protected void onRefresh()
    {

    }

    /**
     * 处理刷新列表 的事件。  
     */
    protected void onRefreshList()
    {

    }

    protected void onHandleMessage(Message msg)
    {
    }

    /**
     * Created with no looper argument while the activity is being constructed on the main thread,
     * so every case below runs on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {

            if (!destroyFlag)
            {
                switch (msg.what)
                {
                    case SHOW_PROGRESS :
                    {
                        if (mShowPlant != null)
                        {
                            mShowPlant.setVisibility(View.VISIBLE);
                            mShowBar.setVisibility(View.VISIBLE);
                            mShowImg.setVisibility(View.INVISIBLE);
                            mShowText.setText(getStringId("string_wait"));
                        }
                        break;
                    }

                    case REFRESH :
                    {
                        onRefresh();
                        break;
                    }
                    case REFRESH_LIST :
                    {
                        onRefreshList();
                        break;
                    }

                    case REMOVE_PROGRESS :
                    {
                        if (mShowPlant != null)
                        {
                            // Cancels a SHOW_PROGRESS still waiting in the queue, so the overlay
                            // does not come back after being hidden.
                            mHandler.removeMessages(SHOW_PROGRESS);
                            mShowPlant.setVisibility(View.INVISIBLE);
                            mShowBar.setVisibility(View.INVISIBLE);
                        }
                        // Stops the counter from going below zero.
                        if (activeThreadNum.get() <= 0)
                        {
                            activeThreadNum.set(0);
                        }
                        break;
                    }

                    case NETWORK_ERROR :
                    {
                        if (mShowPlant != null)
                        {
                            // Shows the error image with the spinner hidden, which is the state in
                            // which a tap on the overlay calls onPrepareData again.
                            mShowPlant.setVisibility(View.VISIBLE);
                            mShowBar.setVisibility(View.INVISIBLE);
                            mShowImg.setVisibility(View.VISIBLE);
                            mShowText.setText(getStringId("string_wait_error"));
                        }
                        break;
                    }

                    default :
                    {
                        // Any code other than the built-in ones is handed to the subclass.
                        onHandleMessage(msg);
                    }
                }
            }
        }
    };

    protected void doAsync(Runnable command)
    {
        // The command runs on a pool thread, so it must not touch views directly.
        mThreadPool.execute(command);
    }

    protected String[] getStringArray(int id)
    {
        return mResources.getStringArray(id);
    }

    protected final void sendMessage(int what)
    {
        // obtainMessage takes a pooled Message bound to this handler.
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

    /**
     * Runs on a pool thread; onSuccess and onFailure are called on that same thread, so UI changes
     * inside them have to go through sendMessage.
     */
    public class Request implements Runnable
    {

        private String uri;
        private String method = "get";
        private String postStr = "";
        private long delayMillis;
        /**
         * When true, the overlay appears 100 ms after the request starts and is hidden 200 ms
         * after a parsed reply; on network error it switches to the retry state instead.
         */
        private boolean needProgress = true;

        public Request(String uri, String method, String postStr, long delayMillis, boolean needProgress)
        {
            this.uri = uri;
            this.method = method;
            this.postStr = postStr;
            this.delayMillis = delayMillis;
            this.needProgress = needProgress;
        }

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

        protected void onSuccess(Map<?, ?> map)
        {
        }

        protected void onFailure(Map<?, ?> map)
        {
        }

        @SuppressWarnings(
        {"unused",})
        @Override
        public void run()
        {
            // A request picked up while the activity is not running is dropped with no callback
            // and no overlay.
            if (!runningFlag)
            {
                return;
            }
            if (needProgress)
            {
                sendMessageDelayed(SHOW_PROGRESS, 100);
            }
            // Counted only after the early return, so the skipped case needs no decrement.
            activeThreadNum.incrementAndGet();
            if (delayMillis > 0)
            {
                try
                {
                    // The delay sleeps on the worker and holds one of the three pool threads the
                    // whole time; an interrupt just ends the sleep early.
                    Thread.sleep(delayMillis);
                }
                catch (InterruptedException e)
                {
                }
            }
            String results = null;
            try
            {
                // Methods are matched exactly; any other string leaves results null and is handled
                // as a network error.
                if (method.equals("get"))
                    results = HttpConnecter.get(uri);
                else if (method.equals("post"))
                    results = HttpConnecter.post(uri, postStr);
            }
            catch (Exception e)
            {
                results = null;
                LogDebugger.error(TAG, e.toString());
            }
            // The reply must start with "{" and end with "}"; null, empty or any other text goes
            // to the error branch.
            if (results != null && results.startsWith("{") && results.endsWith("}"))
            {
                Map<?, ?> map = JsonUtils.bindDataToMap(results);
                if (map != null)
                {
                    // Only a "code" equal to the string "0" counts as success: {"code":"0",...}
                    // goes to onSuccess and any other code goes to onFailure with the full map, so
                    // subclasses can read "msg".
                    if (map.get("code").equals("0"))
                    {
                        // Checked again because the activity may have paused while the call was in
                        // progress; in that case the reply is dropped.
                        if (runningFlag)
                            onSuccess(map);
                    }
                    else
                    {
                        if (runningFlag)
                            onFailure(map);
                    }
                }
                else
                    onFailure(null);
                // Runs even when no callback was delivered, so the overlay is always cleared after
                // a reply that looks like JSON.
                if (needProgress)
                    sendMessageDelayed(REMOVE_PROGRESS, 200);
            }
            else
            {
                // With progress on, an error shows the overlay, even while paused, and onFailure is
                // not called. Without progress, onFailure(null) is called instead.
                if (runningFlag || needProgress)
                {
                    if (needProgress)
                        sendMessageDelayed(NETWORK_ERROR, 200);
                    else
                        onFailure(null);
                }
            }
            // Reached on each path that passed the increment, the error branch included.
            activeThreadNum.decrementAndGet();
        }

    }

    /**
     * A plain holder that pairs a dialog title with its message.
     */
    public class DialogInfo
    {
        public String title;
        public String message;

        public DialogInfo(String title, String message)
        {
            this.title = title;
            this.message = message;
        }

    }

    /**
     * With a null or empty list, baseUri is returned as it is. The list [(id,3),(p,x)] on "/list"
     * gives "/list?id=3&p=x". Values are URL-encoded as UTF-8, names are appended as they are.
     */
    public String getFullUri(String baseUri, ArrayList<NameValuePair> formparams)
    {
        String fullUri = baseUri;
        if (formparams != null && formparams.size() > 0)
        {
            fullUri += "?";
            for (int index = 0; index < formparams.size(); index++)
            {
                if (index != 0)
                {
                    fullUri += "&";
                }
                NameValuePair item = formparams.get(index);
                fullUri = fullUri + item.getName() + "=" + EncoderUtil.encode(item.getValue());
            }
        }
        return fullUri;
    }

    protected int getId(String idName)
    {
        // The concatenation turns a null name into the string "null" before the lookup.
        return ResourceUtil.getId(this, "" + idName);
    }

    protected int getLayoutId(String idName)
    {
        return ResourceUtil.getLayoutId(this, "" + idName);
    }

    protected int getStringId(String idName)
    {
        return ResourceUtil.getStringId(this, "" + idName);
    }

    protected int getDrawableId(String idName)
    {
        return ResourceUtil.getDrawableId(this, "" + idName);
    }

    protected int getStyleId(String idName)
    {
        return ResourceUtil.getStyleId(this, "" + idName);
    }

    protected int getColorId(String idName)
    {
        return ResourceUtil.getColorId(this, "" + idName);
    }

}
