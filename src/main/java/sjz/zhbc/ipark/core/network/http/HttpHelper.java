/*
 * Runs HTTP GET, POST and multipart upload requests with Apache HttpClient and reports each
 * outcome to an HttpResponseListener. The public doGet, doPost and upLoad methods queue the work
 * on an executor and return at once. The worker thread calls onStart, checks connectivity, then
 * executes the request with a RedirectionResponseHandler. That handler turns the status code into
 * onSuccess, onFailure or a followed GET redirect, chosen by the listener's concrete type. All
 * requests share one HttpContext, from which the handler reads the current request's method.
 * uploadImageAppeal differs: it blocks the caller and returns its result as a string.
 */
package sjz.zhbc.ipark.core.network.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.core.util.AppUtil;
import sjz.zhbc.ipark.core.util.FileHelper;

public class HttpHelper {

	/**
	 * 默认的socket缓存大小
	 */
	private final static int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
	/**
	 * Static, so it covers every instance; upLoad reads it only when the queued task starts
	 * running, and a skipped upload gets no listener callback at all.
	 */
	public static  boolean stop=false;
	/**
	 * 缓存大小
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Passed to onNetworkChange when AppUtil reports no connection. get and uploadImage then
	 * return before any onFinish, while in post the return passes through the finally block, so
	 * onFinish still follows.
	 */
	protected static final boolean NETWORK_DISCONNECTED = false;
	/**
	 * 连接超时时间
	 * */
	protected final static int HTTP_CONNECT_TIMEOUT = 15 * 1000;
	/**
	 * Form part name under which uploadImage sends its single file.
	 */
	private static final String IMAGEKEY = "imgFile";
	/**
	 * getHttpClient returns this when set; nothing in this class assigns it, so each request
	 * builds and configures a new client.
	 */
	private DefaultHttpClient mHttpClient;
	/**
	 * One context shared by every request on the executor; RedirectionResponseHandler reads the
	 * request method from it to decide how to treat a redirect.
	 */
	private HttpContext mHttpContext;
	private Executor mExceutor;
	private Context mContext;
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	/**
	 * get, post and uploadImage pass this as the failure code for ClientProtocolException, and
	 * FAILURE_MESSAGE_SERVICE for other IOExceptions. The handler uses the same onFailure argument
	 * for raw HTTP status codes, so listeners receive both kinds of number there.
	 */
	protected static final int FAILURE_MESSAGE_CONNECT = 2;
	protected static final int FAILURE_MESSAGE_SERVICE = 3;
	protected static final int START_MESSAGE = 4;
	protected static final int FINISH_MESSAGE = 5;
	protected static final int PROGRESS_MESSAGE = 6;
	protected static final int RETRY_MESSAGE = 7;

	private static HttpHelper instance;

	/**
	 * The Context is used only for connectivity checks; the executor from AppThreadFactory runs
	 * every queued request.
	 */
	public HttpHelper(Context context) {
		this.mContext = context;
		mHttpContext = new BasicHttpContext();
		mExceutor = AppThreadFactory.getExceutorService();
	}

	public void doGet(final int action, final String url, HttpResponseListener listener) {
		doGet(action, url, null, listener);
	}

	/**
	 * Returns immediately; all listener callbacks arrive later on an executor thread, not the
	 * caller's.
	 */
	public void doGet(final int action, final String url, final AppRequestParams params, final HttpResponseListener listener) {
		mExceutor.execute(new Runnable() {
			@Override
			public void run() {
				get(action, url, params, listener);
			}
		});
	}

	public void doPost(final int action, final String url, final HttpResponseListener listener) {
		mExceutor.execute(new Runnable() {
			@Override
			public void run() {
				post(action, url, null, listener);
			}
		});
	}

	/**
	 * A null params schedules nothing and gives no callback. If getEntity throws, the error is
	 * only printed and the POST still goes out with a null entity.
	 */
	public void doPost(final int action, final String url, final AppRequestParams params, final HttpResponseListener listener) {
		if (params != null) {
			mExceutor.execute(new Runnable() {
				@Override
				public void run() {
					HttpEntity httpentity = null;
					try {
						httpentity = params.getEntity(listener);
					} catch (IOException e) {
						e.printStackTrace();
					}
					post(action, url, httpentity, listener);
				}
			});
		}
	}

	public void doPost(String url, List<Map<String, String>> params, HttpResponseListener listener) {
		if (params != null) {
			mExceutor.execute(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	public void doPost(final int action, final String url, final String body, final HttpResponseListener listener) {
		// An empty body schedules nothing, and the listener never receives any callback.
		if (!"".equals(body)) {
			mExceutor.execute(new Runnable() {
				@Override
				public void run() {
					// The body string is sent as the whole request entity, encoded as UTF-8.
					post(action, url, new StringEntity(body, "UTF-8"), listener);
				}
			});
		}
	}

	private void get(int action, String url, AppRequestParams params, HttpResponseListener listener) {
		listener.onStart(action, url);
		// The logged value comes from the same connectivity check made on the next line.
		AppLog.printD("PersonalLogic", "get:Connection = " + AppUtil.isNetworkConnection(mContext));
		if (!AppUtil.isNetworkConnection(mContext)) {
			listener.onNetworkChange(action, NETWORK_DISCONNECTED);
			return;
		}
		HttpClient httpClient = getHttpClient();
		if (params != null) {
			// The parameter string is appended to the URL exactly as returned, with no separator
			// added here.
			url += params.getParamString();
		}
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader(HttpActions.USER_AGENT,
				"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31");
		// Only the handler's StringHttpResponseListener branch unpacks gzip, so binary and file
		// listeners receive the raw bytes as sent.
		httpGet.addHeader("Accept-Encoding", "gzip");
		httpGet.addHeader(HttpActions.REQUEST_SOURCE, "android_oss");

		try {
			// Runs on the current executor thread; success, failure and a GET redirect are all
			// reported from inside the handler before this call returns.
			httpClient.execute(httpGet, new RedirectionResponseHandler(action, url, listener), mHttpContext);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_CONNECT, e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_SERVICE, e.getMessage(), e);
		} finally {
			// Runs after both success and failure, so the listener always gets onFinish once the
			// request was attempted.
			listener.onFinish(action);
		}
	}

	private void post(int action, String url, HttpEntity httpentity, HttpResponseListener listener) {
		try {
			listener.onStart(action, url);
			if (!AppUtil.isNetworkConnection(mContext)) {
				listener.onNetworkChange(action, NETWORK_DISCONNECTED);
				return;
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader(HttpActions.USER_AGENT,
					"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31");
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.addHeader(HttpActions.REQUEST_SOURCE, "android_oss");
			httpPost.setEntity(httpentity);
			HttpClient httpClient = getHttpClient();
			// The handler does all the reporting; the returned string is not used.
			String response = (String) httpClient.execute(httpPost, new RedirectionResponseHandler(action, url, listener), mHttpContext);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_CONNECT, e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_SERVICE, e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_SERVICE, e.getMessage(), e);
		} finally {
			listener.onFinish(action);
		}
	}

	public void upLoad(final int action, final String url, final String body, final String filename,
			final HttpResponseListener listener) {
		// As with doPost, an empty body queues nothing and the listener is never called.
		if (!"".equals(body)) {
			mExceutor.execute(new Runnable() {
				@Override
				public void run() {
					if (!stop)
					 uploadImage(action, url, body, filename, listener);
				}
			});
		}
	}

	private static final String CARDIMGKEY = "cardImg";
	private static final String DRIVERIMGKEY = "driverImg";
	/**
	 * Synchronous and listener-free: the caller's thread blocks until the server answers. A 200
	 * returns the body decoded as UTF-8, any other status returns its code as text, and the three
	 * timeout or no-response cases return fixed messages. Other errors return null.
	 */
	public String uploadImageAppeal(String url, String param, String cardImgPath, String driverPath) {

		HttpPost httppost = null;
		HttpClient httpclient = null;
		try {
			httppost = new HttpPost(url);

			MultipartEntityBuilder multipartEntityBuilder = null;
			multipartEntityBuilder = MultipartEntityBuilder.create();

			// 设置兼容模式
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// 设置字符编码
			multipartEntityBuilder.addTextBody("param", param, ContentType.TEXT_PLAIN.withCharset("UTF-8"));

			// 文件参数
			FileBody cardImg = new FileBody(FileHelper.createFile(cardImgPath));
			multipartEntityBuilder.addPart(CARDIMGKEY, cardImg);

			FileBody driverImg = new FileBody(FileHelper.createFile(driverPath));
			multipartEntityBuilder.addPart(DRIVERIMGKEY, driverImg);

			// 设置到httppost里
			HttpEntity reqEntity = multipartEntityBuilder.build();
			httppost.setEntity(reqEntity);

			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			int time = 60000;
			HttpConnectionParams.setConnectionTimeout(httpParams, time);
			HttpConnectionParams.setSoTimeout(httpParams, time);

			httpclient = new DefaultHttpClient(httpParams);

			// 执行请求
			HttpResponse response = null;
			response = httpclient.execute(httppost);

			Log.i("test", "http版本号：" + response.getProtocolVersion());
			Log.i("test", "状态行信息：" + response.getStatusLine().toString());
			Log.i("test", "状态码：" + response.getStatusLine().getStatusCode());
			Log.i("test", "状态码的解释：" + response.getStatusLine().getReasonPhrase());
			String strResult = "";
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity(), "utf-8");
			} else {
				strResult = response.getStatusLine().getStatusCode() + "";
			}
			return strResult;
		}
		catch (NoHttpResponseException e) {
			Log.d("==err", "无服务器响应");
			return "无服务器响应";
		} catch (ConnectTimeoutException e) {
			Log.d("==err", "与服务器建立连接超时");
			return "与服务器建立连接超时";
		} catch (SocketTimeoutException e) {
			Log.d("==err", "从服务器获取响应数据超时");
			return "从服务器获取响应数据超时";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("==err", e.toString()+"");
			return null;
		}
	}

	/**
	 * Builds a two-part form: the UTF-8 text field "param" and the file under IMAGEKEY. There is
	 * no finally block, so a successful upload gets onFinish only if the handler sends one.
	 */
	private void uploadImage(int action, String url, String param, String imagePath, HttpResponseListener listener) {

		listener.onStart(action, url);
		if (!AppUtil.isNetworkConnection(mContext)) {
			listener.onNetworkChange(action, NETWORK_DISCONNECTED);
			return;
		}

		HttpPost httppost = new HttpPost(url);
		MultipartEntityBuilder multipartEntityBuilder = null;
		multipartEntityBuilder = MultipartEntityBuilder.create();
		// 设置兼容模式
		multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// 设置字符编码
		multipartEntityBuilder.addTextBody("param", param,
				ContentType.TEXT_PLAIN.withCharset("UTF-8"));

		// The path is turned into a File through FileHelper before being wrapped as a FileBody
		// part.
		File file = FileHelper.createFile(imagePath);

		multipartEntityBuilder.addPart(IMAGEKEY, new FileBody(file));

		// 设置到httppost里
		HttpEntity reqEntity = multipartEntityBuilder.build();
		httppost.setEntity(reqEntity);
		// 执行请求
		HttpClient httpClient = getHttpClient();
		try {
			// For exceptions thrown by execute, the listener gets onFailure followed by onFinish.
			String response = (String) httpClient.execute(httppost, new RedirectionResponseHandler(action, url,
					listener), mHttpContext);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_CONNECT, e.getMessage(), e);
			listener.onFinish(action);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(action, FAILURE_MESSAGE_SERVICE, e.getMessage(), e);
			listener.onFinish(action);
		}
	}

	/**
	 * Any client built here is not stored, so repeated calls each return a new instance.
	 */
	private HttpClient getHttpClient() {
		return mHttpClient != null ? mHttpClient : createHttpClient();
	}

	/**
	 * 创建 HttpClient
	 * 
	 * @return HttpClient
	 */
	private DefaultHttpClient createHttpClient() {
		// Attaches mRequestRetryHandler, so requests from this client follow its retry rules.
		BasicHttpParams params = getHttpParams();
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		httpClient.setHttpRequestRetryHandler(mRequestRetryHandler);
		return httpClient;
	}

	/**
	 * 创建 HttpParams 以用于创建 HttpClient
	 * 
	 * @return HttpParams
	 */
	private BasicHttpParams getHttpParams() {
		final BasicHttpParams httpParams = new BasicHttpParams();
		// The later setMaxConnectionsPerRoute call replaces this bean, so the per-route limit ends
		// as DEFAULT_HTTP_MAX_CONNECTIONS, 10.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
		// Pooled connections are reused without a staleness probe; a dead connection then fails on
		// use, which the retry handler may retry.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// The connection-pool wait and the socket read timeout are both 30 s, while connecting has
		// its own 15 s limit.
		ConnManagerParams.setTimeout(httpParams, HttpActions.DEFAULT_HTTP_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(HttpActions.DEFAULT_HTTP_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(httpParams, HttpActions.DEFAULT_HTTP_MAX_CONNECTIONS);
		HttpConnectionParams.setSoTimeout(httpParams, HttpActions.DEFAULT_HTTP_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONNECT_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, HttpHelper.DEFAULT_SOCKET_BUFFER_SIZE);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(httpParams,
				"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31");
		HttpClientParams.setRedirecting(httpParams, true);
		// Uses the "compatibility" cookie policy name held in HttpActions.
		HttpClientParams.setCookiePolicy(httpParams, HttpActions.HTTP_COOKIEPOLICY_COMPATIBILITY);
		// Clears any default proxy on these parameters, so requests go out directly.
		httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		return httpParams;
	}

	private HttpRequestRetryHandler mRequestRetryHandler = new HttpRequestRetryHandler() {
		// 覆盖后由自己实现重试机制 返回boolean；
		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			boolean retry = false;
			// HttpClient counts attempts from 1, so a retry is allowed after attempts 1 and 2 and
			// a request runs at most three times.
			if (executionCount < 3) {
				if (exception instanceof NoHttpResponseException)
					// No Response retry
					retry = true;
				else if (exception instanceof SSLHandshakeException)
					// SSL handshake exception
					retry = false;
				else {
					// Reads the request from the per-call context HttpClient passes in, not from
					// mHttpContext.
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					// Here "idempotent" is true for requests without an entity, such as GET.
					// Requests without a body, such as GET, are always retried. Requests with a
					// body are retried only when they were not yet sent.
					boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
					if (idempotent)
						retry = true;
					else if (!Boolean.TRUE.equals(context.getAttribute(ExecutionContext.HTTP_REQ_SENT))) // Not yet sent
						retry = true;
				}
			}
			return retry;
		}
	};

	/**
	 * 重定向HttpResponseHandler
	 */
	private class RedirectionResponseHandler implements ResponseHandler<String> {
		private HttpResponseListener mResponseListener = null;
		private int action;
		private String mUrl = null;

		public RedirectionResponseHandler(int action, String url, HttpResponseListener responseListener) {
			this.action = action;
			this.mUrl = url;
			this.mResponseListener = responseListener;
		}

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			// Taken from the shared mHttpContext to learn whether the request was a GET or a POST.
			HttpUriRequest request = (HttpUriRequest) mHttpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
			int statusCode = response.getStatusLine().getStatusCode();
			String responseBody = null;
			HttpEntity entity = null;

			switch (statusCode) {
				case 200:

					entity = response.getEntity();
					if (entity != null) {
						// The listener's concrete type picks the branch; each type receives the
						// body in its own form.
						if (mResponseListener instanceof StringHttpResponseListener) {
							Header header = entity.getContentEncoding();
							if (header != null) {
								String contentEncoding = header.getValue();
								if (contentEncoding != null && contentEncoding.contains("gzip")) {
									entity = new GzipDecompressingEntity(entity);
								}
							}
							// Falls back to UTF-8 when the response declares no charset.
							String charset = EntityUtils.getContentCharSet(entity) == null ? "UTF-8" : EntityUtils
									.getContentCharSet(entity);
							responseBody = new String(EntityUtils.toByteArray(entity), charset);
							((StringHttpResponseListener) mResponseListener).onSuccess(action, statusCode, responseBody);
						} else if (mResponseListener instanceof BinaryHttpResponseListener) {
							// Marks the return value for binary responses; the bytes themselves go
							// to the listener through readResponseData.
							responseBody = "Binary";
							readResponseData(action, entity, (BinaryHttpResponseListener) mResponseListener);
						} else if (mResponseListener instanceof FileHttpResponseListener) {
							// A millisecond timestamp string passed as the name argument; the data
							// is written to the listener's own getFile() target.
							String fileName = System.currentTimeMillis() + "";
							writeResponseData(entity, fileName, (FileHttpResponseListener) mResponseListener);
						} else {
							// A listener of none of the three types gets only onFinish here, and
							// then another onFinish from the finally block in get or post.
							mResponseListener.onFinish(action);
						}
						try {
							// Releases whatever remains of the entity so the connection can go
							// back to the pool; failures here are only printed.
							entity.consumeContent();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A 200 with no entity is reported as a failure carrying status 200.
						mResponseListener.onFailure(action, statusCode, "网络连接出错，请重试", new AppException("网络连接出错，请重试"));
					}
					break;
				case 302:
				case 301:
					// Reads the last Location header. For a GET, the new URL is fetched by a
					// nested get call on the same thread, which sends its own onStart and
					// onFinish.
					Header locationHeader = response.getLastHeader("location");
					String newUrl = locationHeader.getValue();
					// A redirected POST is not followed and is reported as a remote service
					// failure with the 301 or 302 code.
					if (request.getMethod().equalsIgnoreCase(HttpActions.HTTP_POST)) {
						// 处理post请求302
						mResponseListener.onFailure(action, statusCode, "抱歉，远程服务出错了",
								new AppException("抱歉，远程服务出错了"));
					} else if (request.getMethod().equalsIgnoreCase(HttpActions.HTTP_GET)) {
						get(action, newUrl, null, mResponseListener);
					}
					break;
				default:
					// Every status other than 200, 301 and 302 is a failure carrying the raw
					// status code.
					mResponseListener.onFailure(action, statusCode, "抱歉，远程服务出错了", new AppException("抱歉，远程服务出错了"));
					break;
			}
			// null for file and other listeners and for every failure, the decoded text for string
			// listeners, and the word "Binary" for binary listeners.
			return responseBody;
		}
	}

	/** 读取网络响应数据 */
	public void readResponseData(int action, HttpEntity entity, BinaryHttpResponseListener responseListener) {
		if (entity != null) {
			InputStream inStream = null;
			ByteArrayOutputStream outSteam = null;
			try {
				inStream = entity.getContent();
				outSteam = new ByteArrayOutputStream();
				// HttpClient gives -1 when the length is unknown, and that value is passed on to
				// onProgress as the total.
				long fileSize = entity.getContentLength();
				int len = 0;
				int count = 0;
				byte[] data = new byte[BUFFER_SIZE];
				if (inStream != null) {
					while ((len = inStream.read(data)) != -1) {
						count += len;
						outSteam.write(data, 0, len);
						// Reported after every read of up to 4096 bytes, with the running byte
						// count.
						responseListener.onProgress(count, (int) fileSize);
					}
				}
				// The whole body is buffered in memory before being handed over, so large
				// responses take as much heap as their size.
				responseListener.onSuccess(action, 200, outSteam.toByteArray());
			} catch (Exception e) {
				// Errors while reading are reported with code 200, since the HTTP status itself
				// was a success.
				responseListener.onFailure(action, 200, e.getMessage(), e);
				e.printStackTrace();
			} finally {
				try {
					if (inStream != null)
						inStream.close();
					if(outSteam!=null)
					outSteam.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将从网络中读取数据，写入到文件中
	 */
	public void writeResponseData(HttpEntity entity, String response, FileHttpResponseListener responseListener) {
		if (entity != null) {
			// Thrown on the executor thread, this escapes the handler; get or post then reports it
			// through its catch blocks.
			if (responseListener.getFile() == null) {
				throw new RuntimeException("保存文件路径为空！");
			}

			InputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				inStream = entity.getContent();
				// 计算文件大小
				long fileSize = entity.getContentLength();
				// Creates or truncates the listener's target file before any data is read.
				outStream = new FileOutputStream(responseListener.getFile());
				if (inStream != null) {
					byte[] tmp = new byte[BUFFER_SIZE];
					int len = -1;
					int count = 0;
					int currentSize = 0;
					// 当前线程没有中断
					while ((len = inStream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
						outStream.write(tmp, 0, len);
						currentSize += len;
						// 每下载1%就通知任务更新UI
						if (((currentSize * 100) / fileSize) >= 1) {
							count += currentSize;
							// 叠加1%，重置currentSize
							currentSize = 0;
							responseListener.onProgress(count, (int) fileSize);
						}
					}
				}
				// Both success overloads are called, first with the code only and then with the
				// code and the written file.
				responseListener.onSuccess(200);
				responseListener.onSuccess(200, responseListener.getFile());
			} catch (Exception e) {
				responseListener.onFailure(200, e.getMessage(), e);
				e.printStackTrace();
			} finally {
				// 关闭资源
				try {
					if (inStream != null)
						inStream.close();
					if (outStream != null) {
						// Flushes before close so all written bytes reach the file.
						outStream.flush();
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the request constants; as a nested class, its private fields are still readable from
	 * the outer HttpHelper code.
	 */
	public class HttpActions {
		/** 编码类型 */
		private static final String encode = "UTF-8";

		/** 默认的链接超时时间 */
		private static final int DEFAULT_HTTP_TIMEOUT = 30 * 1000;

		/** 默认的链接数 */
		private static final int DEFAULT_HTTP_MAX_CONNECTIONS = 10;

		/** 默认的socket缓存大小 */
		private static final int DEFAULT_HTTP_BUFFER_SIZE = 8 * 1024;

		private static final String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31";

		private static final String USER_AGENT = "User-Agent";
		private static final String HTTP_GET = "GET";
		private static final String HTTP_POST = "POST";
		/**
		 * Passed to HttpClientParams.setCookiePolicy as the cookie policy name.
		 */
		private static final String HTTP_COOKIEPOLICY_COMPATIBILITY = "compatibility";
		private static final String ACCEPT_ENCODING = "Accept-Encoding";
		/**
		 * Custom request header; get and post set it to "android_oss" on every request.
		 */
		private static final String REQUEST_SOURCE = "NP-HttpRequest-Source";
	}
}
