package cn.dorrofen.yoyo.util;

class GetTask implements Runnable {

  final HttpRequester requester;
  final String path;
  final boolean isTokenError;
  final boolean isNeedToken;

  GetTask(HttpRequester requester, String path,boolean isTokenError,boolean isNeedToken) {
    this.requester = requester;
    this.path = path;
    this.isTokenError = isTokenError;
    this.isNeedToken = isNeedToken;

  }
  
  @Override
  public void run() {
    requester.executeGet(path, isTokenError,isNeedToken);
  }
}
