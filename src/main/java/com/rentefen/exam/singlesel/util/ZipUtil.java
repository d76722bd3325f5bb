/*
 * Extracts a zip file in the background with zip4j and reports progress to a Handler. The worker
 * thread starts zip4j's own extraction thread, polls its monitor every 100 ms while it is busy,
 * and turns the result into handler messages. Messages reach the handler on its own thread, so a
 * handler on the main thread can update views directly.
 */
package com.rentefen.exam.singlesel.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentefen.exam.singlesel.activity.AppMainActivity.CompressStatus;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtil
{
	/**
	 * Unzips on a new thread. The handler gets START, HANDLING with the percent under
	 * CompressStatus.PERCENT, then COMPLETED, or ERROR with the message under
	 * CompressStatus.ERROR_COM. The zip is deleted after success when isDeleteZip is set.
	 */
	public static void unZipFileWithProgress(final File zipFile, final String filePath, final String password,
			final Handler handler, final boolean isDeleteZip)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(CompressStatus.START);
				ZipFile zip = new ZipFile(zipFile);
				try
				{
					// The password is applied only to encrypted archives. For others it is ignored
					// and may be null.
					if (zip.isEncrypted())
					{
						zip.setPassword(password.toCharArray());
					}
					// This makes extractAll return at once, so the loop below can poll progress
					// while zip4j works.
					zip.setRunInThread(true);
					zip.extractAll(filePath);
					ProgressMonitor monitor = zip.getProgressMonitor();
					while (monitor.getState() == ProgressMonitor.State.BUSY)
					{
						sendStatus(handler, CompressStatus.HANDLING, CompressStatus.PERCENT, monitor.getPercentDone());
						Thread.sleep(100);
					}
					if (monitor.getResult() != ProgressMonitor.Result.SUCCESS)
					{
						// Any result other than SUCCESS goes to the catch as an ERROR message.
						// When zip4j has no exception, the message is the result's name.
						throw monitor.getException() != null ? monitor.getException() : new Exception("" + monitor.getResult());
					}
					// Reports 100 on purpose, because the last poll may have shown a lower percent
					// before the work finished.
					sendStatus(handler, CompressStatus.HANDLING, CompressStatus.PERCENT, 100);
					if (isDeleteZip)
					{
						zipFile.delete();
					}
					handler.sendEmptyMessage(CompressStatus.COMPLETED);
				}
				catch (Exception e)
				{
					Message msg = handler.obtainMessage(CompressStatus.ERROR);
					Bundle bundle = new Bundle();
					bundle.putString(CompressStatus.ERROR_COM, e.getMessage());
					msg.setData(bundle);
					msg.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Sends a single int under key in the message's data bundle.
	 */
	private static void sendStatus(Handler handler, int what, String key, int value)
	{
		Message msg = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
