/*
 * Shows toasts from any thread by posting them to the main looper. It reuses one shared Toast, so
 * a new message replaces the text of the toast on screen instead of queueing behind it. synObj
 * guards that shared Toast, and the Context passed first is the one it is created with and keeps.
 */
package com.rentefen.exam.singlesel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil
{
	static Handler handler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object synObj = new Object();

	public static void showMessage(final Context act, final String msg)
	{
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final int msg)
	{
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg, final int len)
	{
		if (act == null || msg == null)
			return;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// A Toast must be touched on the main thread, so the work is posted to the
				// main-looper handler; the extra thread only does the posting.
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						synchronized (synObj)
						{
							try
							{
								if (toast != null)
								{
									toast.setText(msg);
									toast.setDuration(len);
								}
								else
								{
									toast = Toast.makeText(act, msg, len);
								}
								toast.show();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Here msg is a string resource id, which Toast.makeText and setText resolve to text.
	 */
	public static void showMessage(final Context act, final int msg, final int len)
	{
		if (act == null)
			return;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						synchronized (synObj)
						{
							try
							{
								if (toast != null)
								{
									toast.setText(msg);
									toast.setDuration(len);
								}
								else
								{
									toast = Toast.makeText(act, msg, len);
								}
								toast.show();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}

}
