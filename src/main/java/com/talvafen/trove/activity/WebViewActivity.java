/*
 * Shows one web page inside the app. createIntent and createIntentWithTitle put the URL, a
 * JavaScript flag, a menu flag and an optional title into the launching intent. onCreate reads
 * them back to set the toolbar title, build a WebView in code, add it to the layout's container
 * and load the URL, and onCreateOptionsMenu reads the menu flag again.
 */
package com.talvafen.trove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvafen.trove.R;

/**
 * In-app page for a URL (FAQ, blog, image links). Links followed on the page stay in this view.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Extra names shared by the intent builders and onCreate; changing one side alone makes the
     * other read a default.
     */
    private static final String URL_KEY = "web_view_url_key";
    private static final String JAVASCRIPT_KEY = "web_view_javascript_key";
    private static final String MENU_KEY = "web_view_menu_key";
    private static final String TITLE_KEY = "web_view_title_key";

    private String screenName = WebViewActivity.class.getName();

    /**
     * @param javaScriptEnabled whether the page may run scripts
     * @param showMenu whether the global options menu is offered (when the page is the app's first screen)
     */
    public static Intent createIntent(Context context, String url, boolean javaScriptEnabled, boolean showMenu) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(JAVASCRIPT_KEY, javaScriptEnabled);
        intent.putExtra(MENU_KEY, showMenu);
        return intent;
    }

    public static Intent createIntentWithTitle(Context context, String url, boolean javaScriptEnabled, boolean showMenu, String title) {
        Intent intent = createIntent(context, url, javaScriptEnabled, showMenu);
        intent.putExtra(TITLE_KEY, title);
        return intent;
    }

    @Override
    public String getLogTag() {
        return screenName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a title extra the action bar keeps its default title.
        if (getIntent().hasExtra(TITLE_KEY)) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE_KEY));
        }

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        // Without the extra, scripts stay off.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(JAVASCRIPT_KEY, false));
        ((ViewGroup) findViewById(R.id.container)).addView(webView);

        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When showMenu is false, super is never called and false is returned, so the activity
        // shows no options menu.
        return getIntent().getBooleanExtra(MENU_KEY, false) && super.onCreateOptionsMenu(menu);
    }
}
