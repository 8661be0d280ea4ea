/*
 * Helpers for preparing share content: fetching bytes over HTTP or from a local file, reading the
 * app icon, shrinking images into small JPEG thumbnails and saving images to an app temp folder.
 * getImageData picks getHtmlByteArray or readFromFile by URL scheme and then downsamples the
 * result. getIconFilePath and saveImageHttpUrl write into the directory chosen by getOutputFile.
 * Failures are swallowed and reported as a null result.
 */
package com.zenmerix.dzsdk.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Toast;

import com.zenmerix.dzsdk.base.util.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Util {

	/**
	 * Starting maximum edge length for getImageData; each retry halves it.
	 */
	private static final int THUMB_SIZE = 320;

	public static void missClient(Context context, String platformName) {
		Toast.makeText(context, String.format("请先安装%s客户端", platformName), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the body only on HTTP 200. Any other status, or an exception, leaves inStream null,
	 * and inputStreamToByte turns that into a null result. The connection is disconnected after
	 * the read.
	 */
	public static byte[] getHtmlByteArray(final String url) {
		URL htmlUrl = null;
		InputStream inStream = null;
		HttpURLConnection connection = null;
		try {
			htmlUrl = new URL(url);
			connection = (HttpURLConnection) htmlUrl.openConnection();
			if (connection.getResponseCode() == 200) {
				inStream = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] data = inputStreamToByte(inStream);
		if (connection != null) {
			connection.disconnect();
		}
		return data;
	}

	/**
	 * Copies the stream one byte at a time and closes it. Any exception, including a null stream,
	 * is caught and gives null.
	 */
	public static byte[] inputStreamToByte(InputStream is) {
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			is.close();
			byte imgdata[] = bytestream.toByteArray();
			bytestream.close();
			return imgdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用RandomAccessFile从指定位置读取文件内容
	 * 
	 * @param fileName  本地文件的名称
	 * @param offset    本地文件的开始读取位置
	 * @param len       本地文件本次读的长度, -1表示整个文件
	 * @return  读取到的文件内容的byte[]的形式
	 */
	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}

		File file = new File(fileName);
		if(!file.exists()){
			L.i("readFromFile: file not found");
			return null;
		}
		// A len of -1 means the whole file. Example: a 500-byte file read with offset 0 returns
		// all 500 bytes, while offset 100 fails the check below because 600 > 500.
		if (len == -1) {
			len = (int) file.length();
		}

		L.d("readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

		if (offset < 0) {
			L.e("readFromFile invalid offset:" + offset);
			return null;
		}
		if (len <= 0) {
			L.e("readFromFile invalid len:" + len);
			return null;
		}
		if (offset + len > (int) file.length()) {
			L.e("readFromFile invalid file len:" + file.length());
			return null;
		}

		byte[] b = null;
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			b = new byte[len]; // 创建合适文件大小的数组
			in.seek(offset);
			in.readFully(b);
			in.close();

		} catch (Exception e) {
			L.e("readFromFile : errMsg = " + e.getMessage());
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Returns the app icon only when it is a BitmapDrawable; any other drawable type throws a
	 * ClassCastException, which is caught here, giving null.
	 */
	public static Bitmap getIconBitmap(Activity context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = context.getApplicationInfo();
			Drawable appIcon = appInfo.loadIcon(packageManager);
			Bitmap result = ((BitmapDrawable) appIcon).getBitmap();
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] getImageData(String url) {
		return getImageData(url, THUMB_SIZE);
	}
	
	public static byte[] getImageData(String url, int maxlen) {
		byte[] imgdata = null;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				imgdata = getHtmlByteArray(url);
			} else {
				imgdata = readFromFile(url, 0, -1);
			}
			if (imgdata != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length, options);
				// outWidth and outHeight stay -1 when the bytes cannot be decoded as an image, and
				// that case returns null.
				if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
					final int origWidth = options.outWidth;
					final int origHeight = options.outHeight;
					L.d("image: " + origWidth + ", " + origHeight);
					int opScale = 1;
					int swidth = origWidth;
					int sheight = origHeight;
					// Halves both sides until either falls below maxlen, doubling the sample size
					// each time. Example: 1000x800 with maxlen 320 becomes 500x400 (scale 2), then
					// 250x200 (scale 4), and the loop stops there.
					while (swidth >= maxlen && sheight >= maxlen) {
						swidth = swidth / 2;
						sheight = sheight / 2;
						opScale *= 2;
					}
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inDither = false;
					L.d("sampleSize: " + opScale);
					options.inSampleSize = opScale;
					Bitmap result = BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length, options);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					result.compress(Bitmap.CompressFormat.JPEG, 90, os);
					result.recycle();
					imgdata = os.toByteArray();
					// A JPEG over 32768 bytes starts again from the source with half the limit.
					// For the 1000x800 case, maxlen 160 lets the loop halve once more, giving
					// sample size 8.
					if (imgdata != null && imgdata.length > 32768) {
                        L.d("try compress max: " + maxlen / 2);
						imgdata = getImageData(url, maxlen / 2);
					}
				} else {
					// 无法解析图片尺寸
					imgdata = null;
				}
			}
		} catch (Exception e) {
			imgdata = null;
		}
		return imgdata;
	}

	/**
	 * Writes the app icon as a PNG to icon.png in the temp folder, replacing any earlier copy, and
	 * returns its absolute path, or null on failure.
	 */
	public static String getIconFilePath(Activity context) {
		String result = null;
		File saved = getOutputFile(context, "icon.png");
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = context.getApplicationInfo();
			Drawable appIcon = appInfo.loadIcon(packageManager);
			Bitmap bmp = ((BitmapDrawable) appIcon).getBitmap();
			if (bmp != null) {
				FileOutputStream out = new FileOutputStream(saved);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				result = saved.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static File getOutputFile(Activity context, String fname) {
		// Prefers the app-specific external temp folder; when that is unavailable, it falls back
		// to a package-named folder under the external storage root.
		File dir = context.getExternalFilesDir("temp");
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName()
					+ File.separator + "temp");
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fname);
	}

	public static String saveImageHttpUrl(Activity context, String httpurl) {
		// The text after the last slash becomes the file name, so two URLs that end in the same
		// segment write to the same file.
		String id = httpurl.substring(httpurl.lastIndexOf("/") + 1);
		String result = null;
		File saved = getOutputFile(context, id + ".jpg");
		try {
			byte[] buffer = getHtmlByteArray(httpurl);
			if (buffer == null) {
				return null;
			}
			Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if (bmp != null) {
				FileOutputStream out = new FileOutputStream(saved);
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				result = saved.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return result;
	}
}
