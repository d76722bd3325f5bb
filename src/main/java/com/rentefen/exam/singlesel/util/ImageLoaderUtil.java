/*
 * Sets up the shared ImageLoader once with a memory cache sized to the screen, five loader threads
 * and first-in-first-out task order.
 */
package com.rentefen.exam.singlesel.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil
{

	protected static ImageLoaderConfiguration config;

	public static void init(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		int w = mDisplay.getWidth();
		int h = mDisplay.getHeight();
		// Images kept in the memory cache are limited to the display's width and height in pixels.
		config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(w, h).threadPoolSize(5).tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(config);
	}

}
