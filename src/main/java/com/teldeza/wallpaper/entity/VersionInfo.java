/*
 * Carries the server's version name, its description and a resource URL, mapped from JSON columns.
 */
package com.teldeza.wallpaper.entity;

import org.quatetix.library.json.JsonColunm;

/**
 * The newest version on the server.
 */
public class VersionInfo {
	@JsonColunm(name = "version_name")
	public String versionName;
	@JsonColunm(name = "app_desc")
	public String appDesc;
	@JsonColunm(name = "resourse_url")
	public String resourseUrl;
}
