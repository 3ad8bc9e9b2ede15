package com.teldeza.wallpaper.entity;

import org.quatetix.library.json.JsonColunm;

/**
 * A server switch: keyName "ad_" plus a channel, value "1" on and "0" off.
 */
public class RecmomendSwitch {
	@JsonColunm(name = "key_name")
	public String keyName;
	@JsonColunm(name = "value")
	public String value;
}
