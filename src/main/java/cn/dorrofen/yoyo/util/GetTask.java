/*
 * Runnable queued by HttpRequester.get that performs one GET on a pool thread, holding the path
 * and header flags until run calls executeGet.
 */
package cn.dorrofen.yoyo.util;

class GetTask implements Runnable {

  final HttpRequester requester;
  final String path;
  final boolean isNeedDeviceId;
  final boolean isNeedToken;

  GetTask(HttpRequester requester, String path,boolean isNeedDeviceId,boolean isNeedToken) {
    this.requester = requester;
    this.path = path;
    this.isNeedDeviceId = isNeedDeviceId;
    this.isNeedToken = isNeedToken;

  }
  
  @Override
  public void run() {
    requester.executeGet(path, isNeedDeviceId,isNeedToken);
  }
}
