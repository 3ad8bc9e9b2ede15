/*
 * Background task that sets a remote image as the wallpaper and then archives it. onPreExecute
 * signals the start through the listener and shows a toast. doInBackground loads the image, scales
 * it to the screen size and sets it, then saves the unscaled image as PNG into the wapaperDown
 * folder unless a file of that name exists. onPostExecute reports a download to the server only
 * when a new file was saved, then shows the outcome toast and signals completion.
 */
package com.teldeza.wallpaper.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.teldeza.wallpaper.entity.WallPaperBean;
import com.teldeza.wallpaper.http.ObtainListener;
import com.teldeza.wallpaper.http.ResultCode;
import com.teldeza.wallpaper.http.WallPaperNetController;
import com.teldeza.wallpaper.views.Toaster;

import java.io.File;
import java.io.FileOutputStream;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SetWallpaper extends AsyncTask<WallPaperBean, Void, Integer> {
	private Context mContext;
	public SuccessedListener successedListener;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask makes values written
	 * in doInBackground visible there.
	 */
	private boolean isSet;

	public SetWallpaper(Context context, SuccessedListener successedListener) {
		mContext = context;
		this.successedListener = successedListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (successedListener != null) {
			successedListener.successed(true);
		}
		Toaster.toast("设置中...");
	}

	@Override
	protected Integer doInBackground(WallPaperBean... params) {
		// Stays null unless a new file is saved, so an image that is already archived, or any
		// exception, leads to the no-download toast and no count update.
		Integer id = null;
		String uri = params[0].path;
		WallpaperManager manager = WallpaperManager.getInstance(mContext);
		// The synchronous load runs on the task's worker thread, not the UI thread.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);

		try {
			int desiredMinimumWidth = DisplaySize.getScreenWidth(mContext);
			int desiredMinimumHeight = DisplaySize.getScreenHeight(mContext);
			manager.suggestDesiredDimensions(desiredMinimumWidth,
					desiredMinimumHeight);
			// The scaled copy becomes the wallpaper; the original bitmap is what gets archived
			// below.
			Bitmap bitmap2Set = zoomBitmap(bitmap, desiredMinimumWidth,
					desiredMinimumHeight);
			manager.setBitmap(bitmap2Set);
			isSet = true;
			if (params[0].path != null) {
				String mSDPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/";
				File dir = new File(mSDPath + "/wapaperDown/");
				if (!dir.exists()) {
					dir.mkdir();
				}
				if (!isFileExist(dir, CommonUtil.getImageName(params[0].path))) {
					File file = new File(mSDPath + "/wapaperDown/",
							CommonUtil.getImageName(params[0].path));
					FileOutputStream fos = new FileOutputStream(file);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					id = params[0].id;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == null) {
			Toaster.toast("无须下载");
		} else
			WallPaperNetController.downloadCountChanged(mContext, result,
					new ObtainListener<String>() {

						@Override
						public void onSucceed(Context context, String result) {
						}

						@Override
						public void onError(Context context, ResultCode code) {
							Toast.makeText(context, code.msg, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFinished(Context context,
								ResultCode resultCode) {
						}
					});
		// Shown in both branches; a wallpaper that could not be set reports failure.
		Toaster.toast(isSet ? "设置成功!" : "设置失败!");
		if (successedListener != null) {
			successedListener.successed(false);
		}
	}

	/**
	 * Compares the names of files directly inside dir and returns false when none matches.
	 */
	public boolean isFileExist(File dir, String name) {
		boolean exists = false;
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.getName().equals(name)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	// 按目标宽高分别缩放
	public Bitmap zoomBitmap(Bitmap b, int w, int h)
	{
		int width = b.getWidth();
		int height = b.getHeight();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newBmp = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
		return newBmp;
	}

	/**
	 * Receives true when the task starts and false when it finishes, whatever the result.
	 */
	public static interface SuccessedListener {
		void successed(boolean successed);
	}
}
