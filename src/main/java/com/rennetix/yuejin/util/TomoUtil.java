package com.rennetix.yuejin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩，用于上传图片
 * 
 */
public class TomoUtil {

	/**
	 * 把图片按reqWidth*reqHeight缩小后压缩成jpg, written to the temporary directory under the
	 * picture's own name. If the picture cannot be read or written, the original file is
	 * returned, so the result is never null.
	 */
	public static File getCompressImgFile(String imagePath, int reqWidth, int reqHeight) {
		File srcFile = new File(imagePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// 计算缩小的倍数
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return srcFile;
		}

		String name = srcFile.getName();
		if (name.lastIndexOf(".") > 0) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		File compressFile = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(compressFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return srcFile;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return compressFile;
	}
}
