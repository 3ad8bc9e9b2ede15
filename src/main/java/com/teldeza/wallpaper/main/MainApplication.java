/*
 * Application subclass that sets up process-wide helpers in onCreate, in order: the image helper,
 * the toast layout, the ad helper's static context, the SQLite database, and then the ad entrance.
 */
package com.teldeza.wallpaper.main;

import android.app.Application;

import com.teldeza.wallpaper.R;
import com.teldeza.wallpaper.utils.FalAdUtils;
import com.teldeza.wallpaper.utils.ImageHelper;
import com.teldeza.wallpaper.views.Toaster;
import com.ly.adpoymer.manager.FalconAdEntrance;

import org.quatetix.library.db.SqliteHelper;

public class MainApplication extends Application
{

	@Override
	public void onCreate()
	{
		super.onCreate();
		ImageHelper.init(this);
		Toaster.init(this, R.layout.toast, android.R.id.message);
		FalAdUtils.init(this);
		
		// The database file is named by DBNAME and is set up from the raw dbscript resource at
		// version DB_VERSION.
		SqliteHelper.setup(this.getApplicationContext(), DBNAME, false, R.raw.dbscript, DB_VERSION);
		initFalconAd();
	}
	
	private static final String DBNAME = "wallpaper.db3";
	
	private static final int DB_VERSION = 1;
	
	private void initFalconAd(){
		FalconAdEntrance.getInstance().init(this);
	}

}
