/*
 * One wallpaper as the server lists it, mapped from JSON: id, image path, shown download count,
 * praise count.
 */
package com.teldeza.wallpaper.entity;

import org.quatetix.library.json.JsonColunm;

public class WallPaperBean {
	@JsonColunm(name = "id")
	public int id;
	/**
	 * The image's URL.
	 */
	@JsonColunm(name = "path")
	public String path;
	@JsonColunm(name = "downloads_show")
	public int downloads_show;
	@JsonColunm(name = "praise")
	public int praise;
}
