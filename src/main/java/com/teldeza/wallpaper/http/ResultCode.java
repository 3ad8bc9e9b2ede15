/*
 * Maps numeric HTTP result codes to enum constants, each with a display message; getEnum looks up
 * a constant by its code.
 */
package com.teldeza.wallpaper.http;

/**
 * Http请求结果码
 */
public enum ResultCode
{
	// 成功
	SUCCESS(0, "成功"),
	// 服务器错误
	SERVER_ERROR(-2, "服务器出错"),
	// action 错误
	ACTION_ERROR(-1, "Action出错"),
	// 无更多数据
	NO_MORE(1, "无更多数据"),
	// 参数错误
	PARAMS_ERROR(2, "参数错误"),
	// 无效的操作码
	NO_EFFECT_OPERATION(2002, "无效的操作码"),
	// 无效的参数
	NO_EFFECT_PARAMETER(2006, "无效的参数"),
	// 记录未找到
	NO_DESC(2011, "记录未找到"),
	// APP不存在
	NO_APP(2019, "APP不存在"),
	// 网络异常
	NET_ERROR(99999, "网络异常"),
	// 未知错误
	UNKOWN(10099, "未知错误");

	private ResultCode(int code, String msg)
	{
		this.code = code;
		this.msg = msg;
	}

	public int code;

	public String msg;

	/**
	 * Linear scan over values(). An unmatched code such as 5 returns UNKOWN rather than null,
	 * while 2 returns PARAMS_ERROR.
	 */
	public static ResultCode getEnum(int code)
	{
		ResultCode[] codes = values();
		for (ResultCode resultCode : codes)
		{
			if (resultCode.code == code)
			{
				return resultCode;
			}
		}
		return UNKOWN;
	}
}
