/*
 * Sends GET and multipart POST requests to a server base URL on a shared thread pool and hands
 * each outcome to an HttpCallback through a Handler. get and post only queue a GetTask or
 * PostTask. The task calls executeGet or executePost, which builds the request, adds optional
 * device-id and access-token headers from the app's user info, runs it on the one
 * DefaultHttpClient of this instance and packs the outcome into a Result. The Result is posted to
 * ResponseHandler, which calls the callback on the thread that built this object. release stops
 * delivery and can shut the client down.
 */
package cn.dorrofen.yoyo.util;

import android.os.Handler;
import android.os.Message;

import cn.dorrofen.yoyo.activity.AppApplication;
import cn.dorrofen.yoyo.db.ConsumerDao;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

    /**
     * Outcome of one request, carried as Message.obj: on success body holds the response text; on
     * failure error is set and body stays null.
     */
    class Result {
        boolean success;
        String url;
        ApiError error;
        String body;
    }

    /**
     * Called on the Handler's thread; onFailure is no longer called once the connection has been
     * closed.
     */
    public interface HttpCallback {
        public void onSuccess(String url, String response);

        public void onFailure(String url, ApiError error);
    }

    /**
     * One client is configured for every request of this instance: HTTP/1.1, UTF-8 content,
     * expect-continue, no TCP delay, 10 s connect and 15 s read timeouts. The handler field is
     * created before this body runs, so the constructing thread needs a Looper.
     */
    public HttpRequester(HttpCallback callback) {
        this.callback = callback;
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        client = new DefaultHttpClient(httpParams);
    }

    /**
     * Logs each parameter as key=value, then queues the request and returns at once; the result
     * arrives later through the callback.
     */
    public void post(String path, Map<String, ?> params,boolean isNeedDeviceId,boolean isNeedToken) {
        // 参数测试输出
        if (params != null) {
            Set<String> paramSet = params.keySet();
            Iterator<String> iterator = paramSet.iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                Logger.log(key + "=" + params.get(key));
            }
        }
        AppApplication.threadPool.execute(new PostTask(this, path, params, isNeedDeviceId,isNeedToken));
    }

    /**
     * Queues the GET and returns; path is appended to the server base URL only when the task runs.
     */
    public void get(String path,boolean isNeedDeviceId,boolean isNeedToken) {
        AppApplication.threadPool.execute(new GetTask(this, path,isNeedDeviceId,isNeedToken));
    }

    /**
     * Runs on a pool thread. Sends params plus an optional image as a form, then, whatever
     * happened, posts one Result if a handler is still set and deletes the compressed image copy.
     * imageMaxWidth and imageMaxHeight bound the compression, and name is the form field for the
     * image.
     */
    final void executePost(String path, Map<String, ?> params, String filePath, String name,
                     int imageMaxWidth, int imageMaxHeight,boolean isNeedDeviceId,boolean isNeedToken) {
        // Without a network no request is attempted and the result is NETWORK_CONNECT_FAILURE.
        boolean hasConnection = ErrorHandler.isNetworkConnected();
        Result result = new Result();
        result.url = path;
        String imagePath = null;
        if (hasConnection) {
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpRequest = new HttpPost(serverUrl() + path);
            httpRequest.addHeader("charset", HTTP.UTF_8);
            // A header is added only when asked for and the stored value is non-null; otherwise
            // the request goes out without it.
            if (isNeedDeviceId && AppApplication.userInfo.getDeviceId() != null) {
                Logger.log("添加了device-id=" + AppApplication.userInfo.getDeviceId());
                httpRequest.addHeader("device-id", AppApplication.userInfo.getDeviceId());
            }

            if(isNeedToken && AppApplication.userInfo.getAccessToken() != null){
                Logger.log("添加了access-token");
                // Trimmed here, while executeGet sends the token as stored.
                httpRequest.addHeader("access-token", AppApplication.userInfo.getAccessToken().trim());
            }
            MultipartEntity entity = new MultipartEntity();
            try {
                // 界面释放 (release) 后仍在排队的请求，client 已为空，在此结束
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                if (params != null && !params.isEmpty()) {
                    Set<String> paramSet = params.keySet();
                    Iterator<String> iterator = paramSet.iterator();
                    String key = "";
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        // A null value is still sent as an empty field, so the server sees every
                        // key.
                        if (params.get(key) == null) {
                            entity.addPart(key, new StringBody("", Charset
                                    .forName(HTTP.UTF_8)));
                        } else {
                            entity.addPart(key, new StringBody(params.get(key).toString(),
                                    Charset.forName(HTTP.UTF_8)));
                        }
                    }
                }
                // The compressed copy at imagePath is attached, not the original file; a path that
                // does not exist is skipped without error.
                if (filePath != null && filePath.length() > 0) {
                    File imageFile = new File(filePath);
                    if (imageFile.exists()) {
                        ImageCompressor compressor = new ImageCompressor();
                        imagePath = compressor.compress(filePath, imageMaxWidth,
                                imageMaxHeight);
                        entity.addPart(name, new SizedInputStreamBody(
                                new FileInputStream(imagePath),
                                "image/pjpeg", "fengjie.jpg"));
                    }
                }
                httpRequest.setEntity(entity);
                HttpResponse httpResponse = client.execute(httpRequest,
                        httpContext);
                // Any HTTP response counts as success, so statuses such as 404 or 500 reach
                // onSuccess with their body.
                result.success = true;
                result.body = EntityUtils.toString(httpResponse.getEntity());
                // Only the first access-token header is read. If it differs from the stored token,
                // it replaces the in-memory token and is saved through ConsumerDao, so later
                // requests send the new one.
                Header[] tokens = httpResponse.getHeaders("access-token");
                if(tokens != null && tokens.length > 0)
                {
                    String token = tokens[0].getValue();
                    if(token != null && !token.equals(AppApplication.userInfo.getAccessToken()))
                    {
                        AppApplication.userInfo.setAccessToken(token);
                        ConsumerDao consumerDao = new ConsumerDao(AppApplication.context);
                        consumerDao.updateToken(AppApplication.userInfo);
                        Logger.log("修改Token");
                    }
                }
            } catch (ConnectTimeoutException cte) {
                result.success = false;
                result.error = ApiError.SERVICE_CONNECT_FAILURE;
            } catch (SocketTimeoutException ste) {
                result.success = false;
                result.error = ApiError.RESPONSE_TIMEOUT;
            } catch (SocketException se) {
                result.success = false;
                result.error = ApiError.NETWORK_CONNECT_FAILURE;
            } catch (Exception e) {
                result.success = false;
                result.error = ApiError.OTHER_ERROR;
            }
        } else {
            result.success = false;
            result.error = ApiError.NETWORK_CONNECT_FAILURE;
        }

        // After release the handler is null and the result is dropped, so requests still queued
        // produce no callback.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = resultWhat;
            message.obj = result;
            handler.sendMessage(message);
        }

        // Runs after the message is sent; imagePath is null when no image was attached, which
        // deleteFile ignores.
        deleteFile(imagePath);
    }

    /**
     * Same flow as executePost without a body: connectivity check, optional headers, one attempt,
     * token update from the response, then one Result posted to the handler.
     */
    final void executeGet(String path,boolean isNeedDeviceId,boolean isNeedToken) {

        boolean hasConnection = ErrorHandler.isNetworkConnected();
        Result result = new Result();
        result.url = path;
        if (hasConnection) {
            HttpContext httpContext = new BasicHttpContext();
            HttpGet httpRequest = new HttpGet(serverUrl() + path);
            httpRequest.addHeader("charset", HTTP.UTF_8);
            if (isNeedDeviceId && AppApplication.userInfo.getDeviceId() != null) {
                Logger.log("添加了device-id=" + AppApplication.userInfo.getDeviceId());
                httpRequest.addHeader("device-id", AppApplication.userInfo.getDeviceId());
            }
            if (isNeedToken && AppApplication.userInfo.getAccessToken() != null) {
                Logger.log("添加了access-token");
                httpRequest.addHeader("access-token", AppApplication.userInfo.getAccessToken());

            }
            try {
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                HttpResponse httpResponse = client.execute(httpRequest, httpContext);
                result.success = true;
                result.body = EntityUtils.toString(httpResponse.getEntity());
                Header[] tokens = httpResponse.getHeaders("access-token");
                if(tokens != null && tokens.length > 0)
                {
                    String token = tokens[0].getValue();
                    if(token != null && !token.equals(AppApplication.userInfo.getAccessToken()))
                    {
                        AppApplication.userInfo.setAccessToken(token);
                        ConsumerDao consumerDao = new ConsumerDao(AppApplication.context);
                        consumerDao.updateToken(AppApplication.userInfo);
                        Logger.log("修改Token");
                    }
                }
            } catch (ConnectTimeoutException cte) {
                result.success = false;
                result.error = ApiError.SERVICE_CONNECT_FAILURE;
            } catch (SocketTimeoutException ste) {
                result.success = false;
                result.error = ApiError.RESPONSE_TIMEOUT;
            } catch (SocketException se) {
                result.success = false;
                result.error = ApiError.NETWORK_CONNECT_FAILURE;
            } catch (Exception e) {
                result.success = false;
                result.error = ApiError.OTHER_ERROR;

            }
        } else {
            result.success = false;
            result.error = ApiError.NETWORK_CONNECT_FAILURE;
        }
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = resultWhat;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /** 服务器地址，可由系统属性yoyo.server设置，每次请求时读取 */
    private static String serverUrl() {
        return System.getProperty("yoyo.server", "http://203.0.113.10:8000/api/1/2");
    }

    /**
     * Removes the temporary compressed image; null or already missing paths are ignored and a
     * failed delete is not reported.
     */
    private void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Setting closed makes ResponseHandler drop failures from then on; with client null, any later
     * execute ends in OTHER_ERROR.
     */
    private void closeConnection() {
        if (client != null && client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
            closed = true;
            client = null;
        }
    }

    /**
     * Removing queued messages and clearing handler stops every pending and later callback. With
     * closeConnection false the client stays open and queued requests still run, but their results
     * are not delivered.
     */
    public void release(boolean closeConnection) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (closeConnection) {
            closeConnection();
        }
    }

    /**
     * Tags Result messages; ResponseHandler ignores messages with any other what.
     */
    static final int resultWhat = 222222;
    private final int connectTimeout = 10000;
    private final int socketTimeout = 15000;
    private DefaultHttpClient client;
    /**
     * Bound to the Looper of the constructing thread; set to null by release.
     */
    private Handler handler = new ResponseHandler(this);
    HttpCallback callback;
    /**
     * Written by closeConnection and read by ResponseHandler on the Handler thread.
     */
    boolean closed;
}
