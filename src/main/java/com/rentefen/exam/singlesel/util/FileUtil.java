/*
 * Writes and reads whole text files, and formats byte counts for display. writerFile and readFile
 * are both synchronized on the class, so a read through them never overlaps a write made through
 * them in the same process. A write replaces the whole file, and a read decodes all of its bytes
 * as UTF-8. Both methods report failure through their return value instead of throwing.
 */
package com.rentefen.exam.singlesel.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

public class FileUtil
{
	private static final String TAG = FileUtil.class.getName();

	/** 存储数据到文件 */
	public synchronized static boolean writerFile(String fullFileName, String content)
	{
		// A null content counts as success and leaves any existing file untouched.
		if (content == null)
			return true;
		boolean result = true;
		FileWriter fwriter = null;
		try
		{
			File file = new File(fullFileName);
			File path = file.getParentFile();
			// Missing parent folders are created first so that FileWriter can open the file; a
			// folder that already exists is left as it is.
			path.mkdirs();
			// FileWriter truncates an existing file, so the write replaces the old content instead
			// of appending to it.
			fwriter = new FileWriter(file);
			fwriter.write(content);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = false;
		}
		catch (Throwable e)
		{
			// other failures, such as a name without a parent folder, also make the result
			// false; the writer is still closed below
			result = false;
		}
		finally
		{
			try
			{
				if (fwriter != null)
					fwriter.close();
			}
			catch (Exception ex)
			{
				LogDebugger.error(TAG, "put " + ex.toString());
				// A failure while closing makes the result false too.
				result = false;
			}
		}
		return result;
	}

	/**
	 * 从文件读取数据
	 */
	public synchronized static String readFile(String fullFileName)
	{
		File file = new File(fullFileName);
		// The result stays empty for a missing file, so a missing file, an empty file and a read
		// failure all give "".
		String res = "";
		if (file.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1)
				{
					bos.write(buffer, 0, len);
				}
				// decode once so multi-byte characters are not split between reads
				res = EncodingUtils.getString(bos.toByteArray(), "UTF-8");
			}
			catch (Exception iex)
			{
				iex.printStackTrace();
				res = "";
			}
			finally
			{
				try
				{
					if (fis != null)
						fis.close();
				}
				catch (Exception ex)
				{
					LogDebugger.error(TAG, "get " + ex.toString());
				}
			}
		}
		return res;
	}

	public static String FormetFileSize(long fileS)
	{// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// The thresholds are 1024, 1024² and 1024³. For example, 1536 bytes gives 1536/1024 = 1.5,
		// which prints as "1.50K". The "#.00" pattern prints 0 as ".00B".
		if (fileS < 1024)
		{
			fileSizeString = df.format((double) fileS) + "B";
		}
		else if (fileS < 1048576)
		{
			fileSizeString = df.format((double) fileS / 1024) + "K";
		}
		else if (fileS < 1073741824)
		{
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		}
		else
		{
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
