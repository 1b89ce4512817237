package cn.dorrofen.yoyo.util;

import android.support.v4.util.ArrayMap;

class PostTask implements Runnable {
  
  final String path;
  final ArrayMap<String, Object> params;
  final HttpRequester requester;
  final boolean isTokenError;
  final boolean isNeedToken;

  PostTask(HttpRequester requester, String path, ArrayMap<String, Object> params,
      boolean isTokenError,boolean isNeedToken) {
    
    this.requester = requester;
    this.path = path;
    this.params = params;
    this.isTokenError = isTokenError;
    this.isNeedToken = isNeedToken;
  }

  @Override
  public void run() {
    requester.executePost(path, params,null, null,0, 0, isTokenError,isNeedToken);
  }
}
