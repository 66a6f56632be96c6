/*
 * Static helpers that send requests through the app's shared OkHttp client and return the results
 * on the thread of a shared Handler. The get overloads and the public request overloads all call
 * the private request. That method builds either a form POST or a GET with a query string, adds
 * the common domain, shop and token values, and decodes the reply's JSON status and data before it
 * calls an HttpResponseListener. payLoad takes the same path for a JSON body. download streams a
 * file into the download folder and reports through an HttpDownloadListener. Every listener call
 * is posted through handler, so it runs on that handler's Looper and not on OkHttp's worker
 * thread.
 */
package com.renvolio.vt.youlucky.common;

import android.os.Handler;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.HttpResponse;
import com.renvolio.vt.youlucky.common.download.ProgressHelper;
import com.renvolio.vt.youlucky.common.download.UIProgressListener;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.FileUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * SUCCESS_CODE is compared with the "status" field inside the JSON body, not with the HTTP status,
 * which only has to be 2xx. ERROR_NET_FAILED reaches onNetError when no response arrives, and
 * ERROR_EXCEPTION when the response is unusable.
 */
public class HttpRequest {
	/** 服务器返回成功时的状态码 */
	public static final int SUCCESS_CODE = 200;

	/** http请求异常 */
	public static final int ERROR_EXCEPTION = 1000;
	/** http连接失败 */
	public static final int ERROR_NET_FAILED = 1001;

	/** 服务器返回的正确的数据的JSON字符串Key */
	public static final String RESPONSE_DATA_KEY = "data";

	/**
	 * Created when the class initialises and bound to the Looper of that thread, so the class must
	 * first be used on a thread that has one, normally the main thread.
	 */
	private static Handler handler = new Handler();

	public interface HttpResponseListener {
		/**
		 * response is the JSON text of the body's "data" field when that field exists, otherwise
		 * the whole body. With result analysis off it is always the raw body.
		 */
		void onSuccess(String url, String response);

		/**
		 * errorCode is ERROR_NET_FAILED when the call failed before any response. It is
		 * ERROR_EXCEPTION for a non-2xx HTTP status, a body that cannot be parsed, or an exception
		 * thrown while the reply is handled.
		 */
		void onNetError(String url, int errorCode);

		/**
		 * Called when the body parses but its status is not SUCCESS_CODE. status and msg come from
		 * the body, and response is the body's "data" field as text.
		 */
		void onWebServiceError(String url, int status, String msg,
				String response);
	}

	/**
	 * onError is posted through handler. The other three methods are forwarded from the
	 * UIProgressListener built in download.
	 */
	public interface HttpDownloadListener {
		void onStart(long currentBytes, long totalBytes, boolean done);

		void onProgress(long currentBytes, long totalBytes, boolean done);

		void onFinish(long currentBytes, long totalBytes, boolean done);

		void onError();
	}

	/**
	 * GET with toasts on and result analysis on.
	 */
	public static void get(String url, Map<String, String> params,
			String requestTag, HttpResponseListener httpResponseListener) {
		get(url, params, requestTag, httpResponseListener, true);
	}

	/**
	 * GET with toasts always on. Passing false for isDoAnalysisResult hands the raw body to
	 * onSuccess without reading status or data.
	 */
	public static void get(String url, Map<String, String> params,
			String requestTag, HttpResponseListener httpResponseListener,
			boolean isDoAnalysisResult) {
		request(url, params, requestTag, httpResponseListener, true,
				false, isDoAnalysisResult);
	}

	/**
	 * Same as above, but lets the caller turn off the toasts for failures and server errors.
	 */
	public static void get(String url, Map<String, String> params,
			String requestTag, HttpResponseListener httpResponseListener,
			boolean isDoAnalysisResult, boolean isShowToast) {
		request(url, params, requestTag, httpResponseListener, isShowToast,
				false, isDoAnalysisResult);
	}

	/**
	 * Form POST with toasts and result analysis on.
	 */
	public static void request(String url, Map<String, String> params,
			String requestTag, HttpResponseListener httpResponseListener) {
		request(url, params, requestTag, httpResponseListener, true);
	}

	/**
	 * Posts json as an application/json body. Unlike request, domain and shopId travel as query
	 * parameters, the reply is decoded with Gson into HttpResponse to get status and msg, and
	 * failure toasts are always shown.
	 */
	public static void payLoad(String url, String json, String requestTag,
			HttpResponseListener httpResponseListener) {
		try {
			Util.log("url:" + url);
			// When ValidatorUtil rejects the url, the method returns without any listener call.
			if (!ValidatorUtil.isValidString(url)) {
				return;
			}
			RequestBody body = RequestBody.create(
					MediaType.parse("application/json; charset=utf-8"), json);
			Util.log("contentType:" + body.contentType().toString());
			Request.Builder requestBuilder = new Request.Builder();
			// jtoken is sent only when a user is stored, so anonymous requests go without it.
			if (MyApp.getInstance().getUserInfo() != null) {
				requestBuilder.header("jtoken", MyApp.getInstance()
						.getUserInfo().getToken());
			}
			Request request = requestBuilder.url(url).post(body)
					.tag(requestTag).build();

			// The query parameters are added after the request is built, by rebuilding it with a
			// new URL; newBuilder keeps the header, body and tag.
			HttpUrl.Builder urlBuilder = request.url().newBuilder();
			urlBuilder.addQueryParameter("domain", "shop.example");
			urlBuilder.addQueryParameter("shopId", MyApp.getInstance()
					.getShopId());
			HttpUrl newHttpUrl = urlBuilder.build();

			Request realRequest = request.newBuilder().url(newHttpUrl).build();

			MyApp.getInstance().getOkInstance()
					.newCall(realRequest)
					.enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Util.log("请求失败:" + e.getMessage());
							// OkHttp reports a cancelled call through onFailure too, so the
							// isCanceled check keeps a cancelled request silent.
							if (httpResponseListener != null
									&& !call.isCanceled()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.show(MyApp.getInstance()
												.getString(R.string.error_net_work));
										httpResponseListener.onNetError(url,
												ERROR_NET_FAILED);
									}
								});
							}
						}

						@Override
						public void onResponse(final Call call,
								Response response) {
							try {
								if (response.isSuccessful()) {
									// string() reads the whole body into memory and closes it, so
									// this branch needs no explicit close.
									String result = response.body().string();
									Util.log("请求成功:" + result);
									if (httpResponseListener == null
											|| call.isCanceled()) {
										return;
									}
									// Both parses run on the worker thread. A body that is not a
									// JSON object throws here and reaches the catch below, which
									// reports ERROR_EXCEPTION.
									final HttpResponse httpResponse = new Gson()
											.fromJson(result,
													HttpResponse.class);
									final JSONObject jsonObjectResult = new JSONObject(
											result);
									handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												// The status comes from the Gson-decoded
												// HttpResponse, while data is read from the raw
												// JSONObject. getString returns a nested object or
												// array as its JSON text.
												if (httpResponse.getStatus() == SUCCESS_CODE) {
													if (jsonObjectResult
															.has(RESPONSE_DATA_KEY)) {
														httpResponseListener
																.onSuccess(
																		url,
																		jsonObjectResult
																				.getString(RESPONSE_DATA_KEY));
													} else {
														httpResponseListener
																.onSuccess(url,
																		result);
													}
												} else {
													ToastUtil.show(httpResponse
															.getMsg());
													// An error reply without "data" passes "" as the
													// response.
													httpResponseListener
															.onWebServiceError(
																	url,
																	httpResponse
																			.getStatus(),
																	httpResponse
																			.getMsg(),
																	jsonObjectResult
																			.optString(RESPONSE_DATA_KEY));
												}
											} catch (final Exception e) {
												// This catch also gets exceptions thrown by the
												// listener's own onSuccess, so a listener that
												// throws may receive onNetError as well.
												e.printStackTrace();
												ToastUtil.show(MyApp
														.getInstance()
														.getString(
																R.string.error_service));
												if (httpResponseListener != null) {
													httpResponseListener
															.onNetError(
																	url,
																	ERROR_EXCEPTION);
												}
											}
										}
									});
								} else {
									Util.log("请求失败:" + response);
									// The body is never read on this branch, so it is closed here
									// to release the connection.
									response.close();
									if (httpResponseListener != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												ToastUtil
														.show(MyApp
																.getInstance()
																.getString(
																		R.string.error_service));
												httpResponseListener.onNetError(
														url, ERROR_EXCEPTION);
											}
										});
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Reached when reading or parsing the body fails; a cancelled call
								// again gets no callback.
								if (httpResponseListener == null
										|| call.isCanceled()) {
									return;
								}
								ToastUtil.show(MyApp.getInstance().getString(
										R.string.error_service));
								handler.post(new Runnable() {
									@Override
									public void run() {
										httpResponseListener.onNetError(url,
												ERROR_EXCEPTION);
									}
								});
							}
						}
					});
		} catch (Exception e) {
			// Failures while building or enqueuing, such as a URL OkHttp cannot parse, are
			// reported as ERROR_EXCEPTION through handler.
			e.printStackTrace();
			if (httpResponseListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(MyApp.getInstance().getString(
								R.string.error_service));
						httpResponseListener
								.onNetError(url, ERROR_EXCEPTION);
					}
				});
			}
		}
	}

	public static void request(String url, Map<String, String> params,
			String requestTag, HttpResponseListener httpResponseListener,
			boolean isShowToast) {
		request(url, params, requestTag, httpResponseListener, isShowToast,
				true, true);
	}

	/**
	 * Shared worker for get and the public request overloads. isPost picks a form body over a
	 * query string, isShowToast gates every toast, and isDoAnalysisResult decides whether the body
	 * is decoded as status, msg and data JSON.
	 */
	private static void request(final String url,
			Map<String, String> paramsMap, String requestTag,
			final HttpResponseListener httpResponseListener,
			final boolean isShowToast, boolean isPost, boolean isDoAnalysisResult) {
		try {
			Util.log("url:" + url);
			if (!ValidatorUtil.isValidString(url)) {
				return;
			}
			// 添加可以公用的参数
			FormBody.Builder formBuilder = new FormBody.Builder();
			formBuilder.add("domain", "shop.example");

			// shopId is added only when MyApp has one. These common fields go only into POST
			// bodies, because the GET branch builds its query from paramsMap.
			if (MyApp.getInstance().getShopId() != null) {
				formBuilder.add("shopId", MyApp.getInstance().getShopId());
			}

			// The three page-size spellings, each "20", are sent only in POST bodies that come
			// with a params map. A caller key with the same name is added as an extra field and
			// does not replace them, and entries with null values are dropped.
			if (isPost && paramsMap != null) {
				formBuilder.add("pagesize", "20");
				formBuilder.add("page_size", "20");
				formBuilder.add("pageSize", "20");
				for (String key : paramsMap.keySet()) {
					String value = paramsMap.get(key);
					if (value != null) {
						formBuilder.add(key, value);
					}
				}
			}
			// Replacing null with an empty map means the log and the GET branch always receive a
			// map.
			if (paramsMap == null) {
				paramsMap = new HashMap<>();
			}
			Util.log("paramsContent:" + paramsMap);
			Request request;
			Request.Builder requestBuilder = new Request.Builder();
			if (MyApp.getInstance().getUserInfo() != null) {
				requestBuilder.header("jtoken", MyApp.getInstance()
						.getUserInfo().getToken());
			}
			if (isPost) {
				FormBody body = formBuilder.build();
				request = requestBuilder.url(url).post(body).tag(requestTag)
						.build();
			} else {
				// createGetParameters starts its query with "?" or "&", depending on whether url
				// already has a "?", so the result can be appended directly.
				request = requestBuilder
						.url(url + createGetParameters(url, paramsMap)).get()
						.tag(requestTag).build();
			}
			Util.log("requestTag:" + requestTag);
			MyApp.getInstance().getOkInstance()
					.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Util.log("请求失败:" + e.getMessage());
							// Same cancellation rule as in payLoad: a cancelled call ends with no
							// callback.
							if (httpResponseListener != null
									&& !call.isCanceled()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (isShowToast) {
											ToastUtil.show(MyApp.getInstance()
													.getString(
															R.string.error_net_work));
										}
										httpResponseListener.onNetError(url,
												ERROR_NET_FAILED);
									}
								});
							}
						}

						@Override
						public void onResponse(final Call call,
								Response response) {
							try {
								if (response.isSuccessful()) {
									String result = response.body().string();
									Util.log("请求成功:" + result);
									if (httpResponseListener == null
											|| call.isCanceled()) {
										return;
									}
									// With analysis off, the raw body goes straight to onSuccess,
									// so a reply that is not JSON is accepted on this path.
									if (!isDoAnalysisResult) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												httpResponseListener.onSuccess(url, result);
											}
										});
										return;
									}
									// The parse runs on the worker thread, so a body that is not
									// JSON lands in the outer catch as ERROR_EXCEPTION and never
									// reaches the posted runnable.
									final JSONObject jsonObjectResult = new JSONObject(
											result);
									handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												// A body without an integer "status" throws
												// JSONException and is reported as ERROR_EXCEPTION.
												// Example: {"status":200,"data":{"id":1}} gives
												// onSuccess(url, "{\"id\":1}"), while {"status":200}
												// gives the whole body.
												if (jsonObjectResult
														.getInt("status") == SUCCESS_CODE) {
													// 这时服务器成功
													if (jsonObjectResult
															.has(RESPONSE_DATA_KEY)) {
														httpResponseListener
																.onSuccess(
																		url,
																		jsonObjectResult
																				.getString(RESPONSE_DATA_KEY));
													} else {
														httpResponseListener
																.onSuccess(url,
																		result);
													}
												} else {
													// 服务器发生了错误
													if (isShowToast) {
														// A missing "msg" throws here, so such an error
														// reply ends as onNetError with ERROR_EXCEPTION
														// instead of onWebServiceError.
														ToastUtil
																.show(jsonObjectResult
																		.getString("msg"));
													}
													httpResponseListener
															.onWebServiceError(
																	url,
																	jsonObjectResult
																			.getInt("status"),
																	jsonObjectResult
																			.getString("msg"),
																	jsonObjectResult
																			.optString(RESPONSE_DATA_KEY));
												}
											} catch (final Exception e) {
												e.printStackTrace();
												if (isShowToast) {
													ToastUtil.show(MyApp
															.getInstance()
															.getString(
																	R.string.error_service));
												}
												if (httpResponseListener != null) {
													httpResponseListener
															.onNetError(
																	url,
																	ERROR_EXCEPTION);
												}
											}
										}
									});
								} else {
									Util.log("请求失败:" + response);
									// Any non-2xx HTTP status ends as ERROR_EXCEPTION. The body is
									// closed unread.
									response.close();
									if (httpResponseListener != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												if (isShowToast) {
													ToastUtil
															.show(MyApp
																	.getInstance()
																	.getString(
																			R.string.error_service));
												}
												httpResponseListener.onNetError(
														url, ERROR_EXCEPTION);
											}
										});
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (httpResponseListener == null
										|| call.isCanceled()) {
									return;
								}
								if (isShowToast) {
									ToastUtil.show(MyApp.getInstance()
											.getString(R.string.error_service));
								}
								handler.post(new Runnable() {
									@Override
									public void run() {
										httpResponseListener.onNetError(url,
												ERROR_EXCEPTION);
									}
								});
							}
						}
					});
		} catch (Exception e) {
			// Same building and enqueuing failures as in payLoad, except that the toast depends on
			// isShowToast.
			e.printStackTrace();
			if (httpResponseListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isShowToast) {
							ToastUtil.show(MyApp.getInstance().getString(
									R.string.error_service));
						}
						httpResponseListener
								.onNetError(url, ERROR_EXCEPTION);
					}
				});
			}
		}
	}

	/**
	 * Streams url into the download folder, reporting start, progress and finish through the
	 * progress listener. onError covers network failures, error statuses and file failures.
	 */
	public static void download(final String url,
			final HttpDownloadListener httpDownloadListener) {
		// Each UI event is forwarded only when a listener was given. super is called before
		// forwarding on start and finish, but not on progress.
		final UIProgressListener uiProgressResponseListener = new UIProgressListener() {
			@Override
			public void onUIFinish(long currentBytes, long totalBytes,
					boolean done) {
				super.onUIFinish(currentBytes, totalBytes, done);
				if (httpDownloadListener != null) {
					httpDownloadListener
							.onFinish(currentBytes, totalBytes, done);
				}
			}

			@Override
			public void onUIProgress(long currentBytes, long totalBytes,
					boolean done) {
				if (httpDownloadListener != null) {
					httpDownloadListener
							.onProgress(currentBytes, totalBytes, done);
				}
			}

			@Override
			public void onUIStart(long currentBytes, long totalBytes,
					boolean done) {
				super.onUIStart(currentBytes, totalBytes, done);
				if (httpDownloadListener != null) {
					httpDownloadListener.onStart(currentBytes, totalBytes, done);
				}
			}
		};
		// A plain GET with no jtoken and none of the common parameters the other requests add.
		final Request request = new Request.Builder().url(url).build();
		// The call goes through the client that ProgressHelper returns for the UI listener. The
		// start, progress and finish events come only from that listener, not from the Callback
		// below.
		final Call call = ProgressHelper.addProgressResponseListener(MyApp
				.getInstance().getOkInstance(), uiProgressResponseListener)
				.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Util.log("error :" + e);
				if (httpDownloadListener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							httpDownloadListener.onError();
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				// try-with-resources closes the body stream on every exit, including the throw for
				// an error status below.
				try (InputStream is = response.body().byteStream()) {
					// An error status has no package to save.
					if (!response.isSuccessful()) {
						throw new IOException("下载失败:" + response);
					}
					// The file name is fixed, and FileOutputStream truncates, so each download
					// replaces the previous file in the download folder.
					File file = new File(FileUtil.getInstance().getDownloadPathName(), Const.APK_NAME);
					try (FileOutputStream output = new FileOutputStream(file)) {
						// Copies in 2 KiB chunks. read returns -1 at the end of the body, and only
						// the first got bytes of each chunk are written.
						byte data[] = new byte[2 * 1024];
						int got = 0;
						while ((got = is.read(data)) != -1) {
							output.write(data, 0, got);
						}
						output.flush();
					}
				} catch (Exception e) {
					// Any failure here, such as a full disk or a missing folder, is reported once
					// through onError on handler's thread.
					e.printStackTrace();
					if (httpDownloadListener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								httpDownloadListener.onError();
							}
						});
					}
				}
			}
		});
	}

	private static String createGetParameters(String url,
			Map<String, String> paramsMap) {
		if (paramsMap == null) {
			paramsMap = new HashMap<>();
		}
		paramsMap.put("domain", "shop.example");
		if (paramsMap == null || paramsMap.isEmpty()) {
			return "";
		}
		StringBuffer query = new StringBuffer(url.contains("?") ? "&" : "?");
		Iterator<Entry<String, String>> param = paramsMap.entrySet()
				.iterator();
		while (param.hasNext()) {
			Entry<String, String> entry = param.next();
			try {
				// Keys are not encoded. A null value makes URLEncoder throw; the catch skips that
				// pair and the rest of the query is still built.
				query.append(entry.getKey() + "="
						+ URLEncoder.encode(entry.getValue(), "UTF-8") + "&");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Removes the "&" left after the last pair. The map always holds domain, so there is
		// always at least one pair.
		return query.deleteCharAt(query.length() - 1).toString().trim();
	}
}
