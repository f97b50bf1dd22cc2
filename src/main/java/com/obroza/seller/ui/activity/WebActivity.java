/*
 * Shows the page from the "url" extra in a pull-to-refresh WebView, titled by the "name" extra.
 * Pulling is disabled and network images are blocked until the first page finishes. Then the base
 * class's loading view is hidden and pull-from-start is enabled. Links open in the same view.
 * Without a network, a message is shown and nothing loads.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.obroza.seller.R;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

public class WebActivity extends ListBaseActivity {
	/**
	 * The title, from the extra "name" (the slide's name that ImagePagerAdapter puts).
	 */
	String mActivityName = "";
	String mUrl = "";
	private  PullToRefreshWebView mPullWebView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the Bundle lacks a key, getString returns null and replaces the "" default, which
			// is why the title is null-checked.
			mUrl = extras.getString("url");
			mActivityName = extras.getString("name");
		}
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		if(mActivityName!=null&&!mActivityName.equals("")){
			TextView tv=(TextView)findViewById(R.id.textView1);
			tv.setText(mActivityName);
		}
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.id_webview);
		mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);

		WebView webview = mPullWebView.getRefreshableView();

		final WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Images stay blocked until onPageFinished, so the page text renders before the images
		// load.
		webSettings.setBlockNetworkImage(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
				mPullWebView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				super.onPageFinished(view, url);
				webSettings.setBlockNetworkImage(false);
			}
		});
		if (NetUtil.checkNet(this)) {
			loading.setVisibility(View.VISIBLE);
			webview.loadUrl(mUrl);
		} else {
			DisPlay("没有网络连接！");
		}
	}


}
