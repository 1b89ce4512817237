/*
 * Shows a fixed help article in a WebView with JavaScript enabled and images loading
 * automatically. The back key first steps back through the page history, and it closes the screen
 * only once no earlier page is left. The title back button uses a separate close listener.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;

public class Problem_ExplainActivity extends Activity {
	private WebView webView;
	private String articleUrl = "http://faq.example/problems";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_problem_explain);
		initViews();
		super.onCreate(savedInstanceState);
		
	}
	private void initViews() {
		((TextView)findViewById(R.id.tv_topTitle)).setText("相关问题");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(new ProblemExplainCloseListener(this));
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);//可以运行JavaScript
		 webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//能够在单屏显示文章
		 webView.getSettings().setLoadsImagesAutomatically(true);//自动加载图片
		 webView.getSettings().setUseWideViewPort(false);
		webView.loadUrl(articleUrl);
		webView.setWebViewClient(new ProblemExplainWebViewClient(this));
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through pages viewed inside the WebView. Returning true consumes the
		// key, so the activity closes only when the WebView has no history left.
		if((keyCode==KeyEvent.KEYCODE_BACK)&&webView.canGoBack()){
			webView.goBack();
		}else{
			  return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
