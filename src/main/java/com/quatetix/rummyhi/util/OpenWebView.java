/*
 * Singleton that lays a full-screen in-app browser over the Cocos activity, with a header bar
 * holding a close button and an "Add Cash" title. The caller sets the static curActivity and
 * context, then calls init once to attach a root frame layout. openAndroidView builds the view
 * tree on the UI thread, switches to portrait and loads either a URL or raw HTML. removeWebView
 * tears the tree down and returns to landscape. The _webViewIsOpen flag is the state shared by
 * both paths, and it keeps each of them from running twice.
 */
package com.quatetix.rummyhi.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.rummyhi.R;

import org.cocos2dx.javascript.AppActivity;

public class OpenWebView {
    private static OpenWebView mInstace = null;

    private final String TAG = "OpenWebView : ";

    public static AppActivity curActivity;
    public static Context context;
    /**
     * Set only at the end of a full build and cleared only by removeWebView.
     */
    private boolean _webViewIsOpen =  false;
    WebView m_webView;
    FrameLayout m_webLayout;
    ImageView m_imageView;
    Button backButton ;
    TextView textView ;
    FrameLayout m_headerLayout;
    LinearLayout m_buttonLayout ;
    LinearLayout topLayout ;

    public static OpenWebView getInstance() {
        if (mInstace == null) {
            mInstace = new OpenWebView();
        }
        return mInstace;
    }

    /**
     * Needs curActivity and context set beforehand, and must run before openAndroidView, which
     * adds its views into this layout. The layout itself stays attached; only its children are
     * added and removed.
     */
    public void init() {

        m_webLayout = new FrameLayout(context);
        curActivity.addContentView(m_webLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }


    public void openAndroidView(final String _url, final String _type) {
        // Only one overlay at a time. Calls made while it is open or on its way are ignored.
        if (_webViewIsOpen) return;

        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again on the UI thread because it is set only at the end of
                // this runnable. A second call queued before the first one ran still gets here and
                // stops.
                if (_webViewIsOpen) return;
                m_webView = new WebView(context);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setSupportZoom(true);
                m_webView.getSettings().setBuiltInZoomControls(true);
                m_webView.requestFocus();

                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation is handled here and true is returned, so links open
                        // inside this view. Any URL containing "tel:" anywhere is not loaded, and
                        // the current page stays.
                        if (url.indexOf("tel:") < 0) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });

                //add imageview
                m_imageView = new ImageView(context);
                m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                //Add top layout
                m_buttonLayout = new LinearLayout(context);
                // The 120 height is in pixels, not dp, as are the 80x80 button and its margins
                // below.
                m_buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
                m_buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Right gravity puts the close button at the right edge of the header.
                m_buttonLayout.setGravity(Gravity.RIGHT);

                m_headerLayout = new FrameLayout(context);
                m_headerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
                m_headerLayout.setBackgroundResource(R.mipmap.bg);

                m_headerLayout.addView(m_buttonLayout);



                topLayout = new LinearLayout(context);
                topLayout.setOrientation(LinearLayout.VERTICAL);
                topLayout.setBackgroundResource(R.mipmap.bg1);


                //Add Button
                backButton = new Button(context);
                backButton.setBackgroundResource(R.mipmap.close);
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(80, 80);

                buttonParams.topMargin = 20;
                buttonParams.rightMargin = 40;
                backButton.setLayoutParams(buttonParams);
                m_buttonLayout.addView(backButton);

                //add textview

                textView = new TextView(context);
                textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setText("Add Cash");
                textView.setTextSize(26);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                m_headerLayout.addView(textView);


                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeWebView();
                    }
                });

                // The order of adds sets the stacking. The image view goes in first, so topLayout
                // draws over it. Inside the vertical topLayout, the header sits above the web
                // view.
                m_webLayout.addView(m_imageView);
                topLayout.addView(m_headerLayout);
                topLayout.addView(m_webView);
                m_webLayout.addView(topLayout);


                //Open as portrait mode
                curActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                _webViewIsOpen = true;

                // With type "post", _url holds an HTML string, not an address, and is rendered
                // with no base URL; the load is queued to run after this runnable. Any other type,
                // including null, loads _url as an address.
                if ("post".equals(_type)) {
                    m_webView.post(new Runnable() {
                        @Override
                        public void run() {
                            m_webView.loadDataWithBaseURL(null, _url, "text/html", "utf-8", null);
                        }
                    });
                } else {
                    m_webView.loadUrl(_url);
                }
            }
        });
    }

    /**
     * Detaches the children from the innermost outward, destroys the WebView, and switches back to
     * landscape. When no overlay is open it does nothing, so a repeated close click or key press
     * changes nothing.
     */
    public void removeWebView() {
        if(_webViewIsOpen) {
            m_buttonLayout.removeView(backButton);
            backButton.destroyDrawingCache();

            m_headerLayout.removeView(m_buttonLayout);
            m_buttonLayout.destroyDrawingCache();

            m_headerLayout.removeView(textView);
            textView.destroyDrawingCache();

            topLayout.removeView(m_headerLayout);
            m_headerLayout.destroyDrawingCache();

            topLayout.removeView(m_webView);

            // The WebView is destroyed only after it has left its parent; the next open builds a
            // fresh one.
            m_webView.destroy();

            m_webLayout.removeView(topLayout);
            topLayout.destroyDrawingCache();

            m_webLayout.removeView(m_imageView);
            m_imageView.destroyDrawingCache();



            curActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            _webViewIsOpen = false;
        }
    }
    public boolean isOpen() {
        return _webViewIsOpen;
    }

    /**
     * Back steps through the page history while there is any. Back on the first page, or any other
     * key, closes the overlay. The method always returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)  {
        if (this.m_webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            this.m_webView.goBack();
        } else {
            removeWebView();
        }
        return false;
    }
}
