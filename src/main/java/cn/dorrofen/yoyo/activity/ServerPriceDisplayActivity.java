/*
 * Shows the charge rules in a WebView. The HTML file cached in app storage is loaded first; the
 * text fetched from getChargeRuleText is then written over that file and reloaded. The back key
 * walks back through the WebView history before leaving the activity.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.customview.dialog.LoadingDialog;
import cn.dorrofen.yoyo.util.ApiError;
import cn.dorrofen.yoyo.util.ErrorHandler;
import cn.dorrofen.yoyo.util.HttpRequester;
import cn.dorrofen.yoyo.util.HttpRequester.HttpCallback;
import cn.dorrofen.yoyo.util.ResponseParser;
import cn.dorrofen.yoyo.util.ToastUtil;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerPriceDisplayActivity extends Activity implements
		HttpCallback {
	private WebView webView;
	private HttpRequester requester;
	private final String chargeRuleUrl = "/getChargeRuleText";
	private String localHtmlPath;
	private LoadingDialog progressDialog;

	/**
	 * The requester is created in the constructor, before onCreate, with this activity as its
	 * callback.
	 */
	public ServerPriceDisplayActivity() {
		requester = new HttpRequester(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_serverpricedisplay);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.tv_topTitle)).setText("收费详情");
		findViewById(R.id.btn_topTitleBack).setOnClickListener(
				new ServerPriceCloseListener(this));

		webView = (WebView) findViewById(R.id.webView);
		// The cache file yy_price.html lives in getFilesDir(), so the first load shows whatever an
		// earlier successful fetch saved there.
		localHtmlPath = new File(getFilesDir(), "yy_price.html").getPath();
		loadLocalPage();

		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage("正在获取信息");
		progressDialog.show();
		requester.get(chargeRuleUrl, false, false);
	}

	private void loadLocalPage() {
		if (localHtmlPath != null) {
			webView.loadUrl("file:" + localHtmlPath);
		}
	}

	@Override
	public void onSuccess(String url, String response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		int result = ResponseParser.handleResponseCode(this, response);
		if (result != 0) {
			if (result > 0) {
				ToastUtil.showToast(ResponseParser.getErrorMessage(response));
			}
		} else if (url.equals(chargeRuleUrl)) {
			try {
				JSONObject json = new JSONObject(response);
				// The rule HTML comes in the message field; the page is reloaded only when the
				// file write succeeded.
				String chargeRuleHtml = json.getString("message");
				if (saveChargeRuleHtml(chargeRuleHtml) != null) {
					webView.loadUrl("file:" + localHtmlPath);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(String url, ApiError error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		ErrorHandler.handleError(error);
	}

	/**
	 * Save chargeRule to html.
	 * 
	 * @param chargeRuleHtml
	 * @return file path.
	 */
	private String saveChargeRuleHtml(String chargeRuleHtml) {
		// Overwrites the cache file with the bytes of the HTML in the platform's default charset;
		// returns the path, or null when opening or writing fails.
		String filePath = null;

		try {
			FileOutputStream outputStream = new FileOutputStream(
					localHtmlPath);
			outputStream.write(chargeRuleHtml.getBytes());
			outputStream.close();

			filePath = localHtmlPath;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back with WebView history goes back one page and consumes the key; any other key, or
		// back with no history, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
	
    @Override
    protected void onPause() {
      super.onPause();
      StatService.onPause(this);
    }
}
