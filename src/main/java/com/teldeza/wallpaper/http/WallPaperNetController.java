package com.teldeza.wallpaper.http;

import android.content.Context;

import com.teldeza.wallpaper.entity.RecmomendSwitch;
import com.teldeza.wallpaper.entity.RecommendEntity;
import com.teldeza.wallpaper.entity.VersionInfo;
import com.teldeza.wallpaper.entity.WallPaperBean;
import com.teldeza.wallpaper.utils.Constants;

import org.quatetix.library.json.JsonColunm;
import org.quatetix.library.okhttpapi.OnReceiveListener;
import org.quatetix.library.okhttpapi.RequestModel;
import org.quatetix.library.okhttpapi.ServerAPI;

import java.util.List;

/**
 * The wallpaper server's requests. Each posts an action with its parameters to SERVER_URL and tells
 * the ObtainListener what came back.
 */
public class WallPaperNetController {
	public static final short ACTION_LIST = 1;
	public static final short ACTION_SEARCH = 2;
	public static final short ACTION_DOWNLOAD = 3;
	public static final short ACTION_RECOMMEND_SWITCH = 4;
	public static final short ACTION_RECOMMEND = 5;
	public static final short ACTION_VERSION = 6;

	/**
	 * The lists of the home tabs: newest, most downloaded, most praised, by category.
	 */
	public static final int TYPE_HOME = 0, TYPE_HOT = 1, TYPE_POPULARITY = 2, TYPE_CATEGORY = 3;

	public static void requestWallpapers(Context context, int type, ObtainListener<List<WallPaperBean>> listener) {
		Params params = new Params(ACTION_LIST);
		params.type = type;
		ServerAPI.postAsync(context, Constants.SERVER_URL, params, new Receiver<List<WallPaperBean>>(context, listener) {
		});
	}

	public static void search(Context context, String keyword, ObtainListener<List<WallPaperBean>> listener) {
		Params params = new Params(ACTION_SEARCH);
		params.keyword = keyword;
		ServerAPI.postAsync(context, Constants.SERVER_URL, params, new Receiver<List<WallPaperBean>>(context, listener) {
		});
	}

	/**
	 * Reports one more download of the wallpaper; the server answers its new count.
	 */
	public static void downloadCountChanged(Context context, int id, ObtainListener<String> listener) {
		Params params = new Params(ACTION_DOWNLOAD);
		params.id = id;
		ServerAPI.postAsync(context, Constants.SERVER_URL, params, new Receiver<String>(context, listener) {
		});
	}

	public static void recommendSwitch(Context context, ObtainListener<List<RecmomendSwitch>> listener) {
		ServerAPI.postAsync(context, Constants.SERVER_URL, new Params(ACTION_RECOMMEND_SWITCH),
				new Receiver<List<RecmomendSwitch>>(context, listener) {
				});
	}

	public static void requestRecommend(Context context, int page, int size, ObtainListener<List<RecommendEntity>> listener) {
		Params params = new Params(ACTION_RECOMMEND);
		params.page = page;
		params.size = size;
		ServerAPI.postAsync(context, Constants.SERVER_URL, params, new Receiver<List<RecommendEntity>>(context, listener) {
		});
	}

	public static void requestVersion(Context context, ObtainListener<VersionInfo> listener) {
		ServerAPI.postAsync(context, Constants.SERVER_URL, new Params(ACTION_VERSION), new Receiver<VersionInfo>(context, listener) {
		});
	}

	/**
	 * An action's parameters; those left null are not sent.
	 */
	private static class Params extends RequestModel {
		@JsonColunm(name = "type")
		Integer type;
		@JsonColunm(name = "keyword")
		String keyword;
		@JsonColunm(name = "id")
		Integer id;
		@JsonColunm(name = "page")
		Integer page;
		@JsonColunm(name = "size")
		Integer size;

		Params(short action) {
			super(action, (byte) 0);
		}
	}

	/**
	 * Hands a reply on to the ObtainListener. A subclass gives T, the type that the data maps to; a
	 * request that got no answer reports NET_ERROR.
	 */
	private abstract static class Receiver<T> extends OnReceiveListener<T> {
		private final Context context;
		private final ObtainListener<T> listener;
		private boolean failed;

		Receiver(Context context, ObtainListener<T> listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onSucceed(T model) {
			listener.onSucceed(context, model);
		}

		@Override
		public void onFailure(int code, String msg) {
			failed = true;
		}

		@Override
		public void onError(T model, int code, String msg) {
			listener.onError(context, resultCode(code));
		}

		@Override
		public void onFinish(T model, int code, String msg) {
			listener.onFinished(context, resultCode(code));
		}

		private ResultCode resultCode(int code) {
			return failed ? ResultCode.NET_ERROR : ResultCode.getEnum(code);
		}
	}
}
