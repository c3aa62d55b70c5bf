/*
 * Fixed settings for one game: its name, the remote resource base, the entry page URL built from
 * that base with query parameters, and a local preload directory.
 */
package com.beldatra.wan335;

public class GameConfig {
	public static final String GameName = "c311";

	//资源url地址
	public static final String ResUrl = "https://cdn.gameportal.example/publish/c311/" ;

	//游戏地址 指到index.html文件
	public static final String GameUrl = ResUrl + "index.html?pf=ValnoNorThree&pfid=547&lzGameId=547";

	//资源预加载的目录
	public static final String PreloadPath = "/sdcard/egretGame/" + GameName + "/";
}
