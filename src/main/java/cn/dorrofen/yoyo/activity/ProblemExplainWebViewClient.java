/*
 * WebView client for the problem explanation screen that keeps followed links inside the same
 * WebView.
 */
package cn.dorrofen.yoyo.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProblemExplainWebViewClient extends WebViewClient {
	final Problem_ExplainActivity activity;

	ProblemExplainWebViewClient(Problem_ExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 链接在本 WebView 中打开
		view.loadUrl(url);
		// Returning true tells the WebView the load was handled here, because loadUrl above has
		// already started it.
		return true;
	}
}
