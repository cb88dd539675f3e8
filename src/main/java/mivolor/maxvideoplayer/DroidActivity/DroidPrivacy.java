/*
 * Shows the privacy policy page named by the privacy_url string resource in a WebView, with a back
 * image that finishes the activity.
 */
package mivolor.maxvideoplayer.DroidActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mivolor.maxvideoplayer.R;

public class DroidPrivacy extends Activity {
    WebView policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logic_common_activity_logic_privacy);
        findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        policy =  findViewById(R.id.petrol);
        policy.loadUrl(getResources().getString(R.string.privacy_url));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        policy.setWebViewClient(new WebViewClient());
    }
}
