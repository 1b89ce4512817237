/*
 * Runnable queued by HttpRequester.post that sends one form POST on a pool thread, keeping path,
 * parameters and header flags until run.
 */
package cn.dorrofen.yoyo.util;

import java.util.Map;

class PostTask implements Runnable {
  
  final String path;
  final Map<String, ?> params;
  final HttpRequester requester;
  final boolean isNeedDeviceId;
  final boolean isNeedToken;

  PostTask(HttpRequester requester, String path, Map<String, ?> params,
      boolean isNeedDeviceId,boolean isNeedToken) {
    
    this.requester = requester;
    this.path = path;
    this.params = params;
    this.isNeedDeviceId = isNeedDeviceId;
    this.isNeedToken = isNeedToken;
  }

  @Override
  public void run() {
    // No file is passed, so the image branch of executePost and its zero size bounds are never
    // used here.
    requester.executePost(path, params,null, null,0, 0, isNeedDeviceId,isNeedToken);
  }
}
