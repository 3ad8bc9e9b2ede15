package com.teldeza.wallpaper.entity;

import org.quatetix.library.json.JsonColunm;

/**
 * A recommended app. An entity without a name stands for the "more" cell.
 */
public class RecommendEntity {
	@JsonColunm(name = "name")
	public String name;
	@JsonColunm(name = "icon")
	public String icon;
	@JsonColunm(name = "link")
	public String link;
}
