/*
 * Hosts the screens in the content area, adding a PrimaryFragment there on a fresh start.
 */
package com.teldeza.wallpaper.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teldeza.wallpaper.fragment.PrimaryFragment;

/**
 * The launcher: shows the drawer screen.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment already there, so adding
		// again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PrimaryFragment())
					.commit();
		}
	}
}
