package com.teldeza.wallpaper.views.supportv7;

import android.app.Activity;
import android.content.Context;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

import com.teldeza.wallpaper.R;

/**
 * The slide button's icon: a menu icon that turns into a back arrow as the drawer opens, drawn in
 * the bar's text colour.
 */
public class DrawerArrowDrawableToggle extends DrawerArrowDrawable {

	public DrawerArrowDrawableToggle(Activity activity, Context themedContext) {
		super(themedContext);
		setColor(themedContext.getResources().getColor(R.color.bar_text));
	}

	/**
	 * 0 shows the menu icon, 1 the arrow.
	 */
	public void setPosition(float position) {
		setProgress(position);
	}
}
