package cn.dorrofen.yoyo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.dorrofen.yoyo.activity.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

	/**
	 * 按最大宽高缩小图片，另存为jpg
	 * @param path ：原图路径
	 * @param maxWidth ：最大宽度
	 * @param maxHeight ：最大高度
	 * @return 压缩后图片的路径
	 * @throws IOException
	 */
	public String compress(String path, int maxWidth, int maxHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法解码图片：" + path);
		}
		File file = File.createTempFile("upload", ".jpg", AppApplication.context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getPath();
	}
}
