/*
 * Runs on the Looper thread of the HttpRequester that created it and turns each posted Result into
 * a callback: onSuccess with the body, or onFailure with the error unless the requester is closed.
 */
package cn.dorrofen.yoyo.util;

import android.os.Handler;
import android.os.Message;

class ResponseHandler extends Handler {

    final HttpRequester requester;

    ResponseHandler(HttpRequester requester) {
        this.requester = requester;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // With no callback set, results are discarded; messages with another what are ignored.
        if (requester.callback != null) {
            switch (message.what) {
                case HttpRequester.resultWhat:
                    HttpRequester.Result result = (HttpRequester.Result) message.obj;
                    if (result.success) {
                        // 测试输出
                        Logger.log(result.url + "服务器返回=" + result.body);
                        requester.callback.onSuccess(result.url, result.body);
                    } else {
                        if (!requester.closed) {
                            // 测试输出
                            Logger.log(result.url + "请求失败=" + result.body);
                            requester.callback.onFailure(result.url, result.error);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
