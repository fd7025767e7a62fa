/*
 * A non-cancellable dialog that shows a title and either a web page or text with tappable
 * agreement links, then lets the user accept or quit. setupContent picks the mode: content
 * matching ^https*:// (zero or more s's) is loaded into the WebView. Other content is shown as
 * text in which each occurrence of two keyword strings becomes a link, whose URL is read from the
 * arguments under that keyword. A link opens in the WebView and reveals the back button, which
 * returns to the first view. Accepting dismisses the dialog and calls the listener; declining
 * dismisses, finishes the activity and exits the process.
 */
package app.permission.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrinex.permission.NbxPermissionUtils;

import java.util.regex.Pattern;

public class ProtectedUserDialog extends BaseDialogFragment2 {

    public WebView webView;
    /**
     * Set once in setupContent; showWebOrContent uses it to decide which view the back button
     * returns to.
     */
    public boolean isUrlMode = false;
    /**
     * Holds either the URL loaded in URL mode or the raw text; it is null if the argument is
     * missing.
     */
    public String urlOrContent;
    public TextView titleView;
    public TextView contentView;
    public Button disableButton;
    public Button enableButton;
    public ImageView backButton;
    public ScrollView contentScrollView;

    /**
     * Read from the arguments in initViews; when it is null, accepting only dismisses the dialog.
     */
    public NbxPermissionUtils.OnProtectedUserListener protectedUserListener;



    @Override
    public String getLayoutName() {
        return "nbx_dialog_protect";
    }

    @Override
    public void setupView(View view) {
        //不允许取消Dialog
        this.setCancelable(false);
        initViews(view);
    }

    @Override
    public DialogSize getDialogSize() {
        // When width is less than height the second value is larger: 1080x2340 gives (0.85, 0.5).
        // Equal sides fall through to (0.85, 0.4).
        if (ResourceUtils.getScreenWidth(context) < ResourceUtils.getScreenHeight(context)) {
            return new DialogSize(0.85f, 0.5f);
        }
        return new DialogSize(0.85f, 0.4f);
    }

    public final void initViews(View view) {
        // Views are found by resource name; a name that is missing resolves to id 0 and gives a
        // null view, and the calls below would then throw.
        titleView = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_first_activity_title"));
        contentView = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_first_activity_content"));
        webView = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_first_activity_web"));
        disableButton = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_first_activity_disable_btn"));
        enableButton = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_first_activity_enable_btn"));
        backButton = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_iv_back"));
        contentScrollView = view.findViewById(ResourceUtils.getResourceId(context, "id", "nbx_content_scroll_view"));


        // The back button starts hidden and becomes visible only after openUrl loads a link.
        backButton.setVisibility(View.GONE);
        // LinkMovementMethod is what makes the ClickableSpans set in setupContent respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The WebView must be set up before setupContent, because URL mode loads the page straight
        // from there.
        setupWebView();
        setupTitle();
        setupContent();

        protectedUserListener = (NbxPermissionUtils.OnProtectedUserListener) getArguments().getSerializable("NBX_ONPROTECTEDUSERLISTENER");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In URL mode this reloads the original page; in content mode it brings the text
                // back to the front and hides this button again.
                showWebOrContent();
            }
        });
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ((Activity) context).finish();
                // Ends the process right after finishing the activity, so no further app code runs
                // after the user declines.
                System.exit(0);
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(protectedUserListener != null){
                    protectedUserListener.onProtected();
                }

            }
        });
    }

    public final void setupContent() {
        urlOrContent = getArguments().getString("NBX_FIRSTACTIVITY_CONTENT");

        // Missing or empty content leaves both views as they are and isUrlMode false.
        if (!TextUtils.isEmpty(urlOrContent)) {
            isUrlMode = Pattern.matches("^https*://.*", urlOrContent);
            if (isUrlMode) {
                Log.i("nbx", "url mode:" + urlOrContent);
                showWebOrContent();
            } else {
                Log.i("nbx", "content mode");
                contentScrollView.bringToFront();
                // each keyword is also the argument key of the link it opens
                final String[] keyWord = {"\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b", "\u300a\u7528\u6237\u9690\u79c1\u534f\u8bae\u300b"};
                SpannableString ss = new SpannableString(urlOrContent);

                for (int i = 0, keyWordLength = keyWord.length; i < keyWordLength; i++) {
                    final String word = keyWord[i];
                    try {
                        // split treats the keyword as a regex. A limit of -1 keeps trailing empty
                        // parts, so there is always one more part than there are occurrences, and
                        // a single part means none.
                        String[] parts = urlOrContent.split(word, -1);
                        if (parts.length <= 1) {
                            continue;
                        }

                        // start adds each preceding part plus one keyword, so after step j it
                        // points just past occurrence j. For a keyword K of length 3 and text
                        // "ab"+K+"c"+K, the parts are "ab", "c" and "", giving spans [2,5) and
                        // [6,9).
                        int start = 0;
                        for (int j = 0; j < parts.length - 1; j++) {

                            start += parts[j].length() + word.length();
                            ss.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    // The URL is fetched at tap time under the keyword itself, the
                                    // same key DialogManager2 uses; if the key is missing, null is
                                    // passed to openUrl.
                                    openUrl(getArguments().getString(word));
                                }
                            }, start - word.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        // A failure for one keyword is printed, and the next keyword is still
                        // processed.
                        e.printStackTrace();
                    }
                }
                contentView.setText(ss);

            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public final void setupWebView() {
        // Turns on JavaScript, DOM storage, databases and the app cache for loaded pages, while
        // file-scheme pages may not read other files or cross-origin content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Each override only calls its superclass, so navigation behaves as with a plain
        // WebViewClient and followed links load inside this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

        });


    }

    public final void setupTitle() {
        String title = getArguments().getString("NBX_FIRSTACTIVITY_TITLE");
        // A missing or empty title keeps the text that the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public final void showWebOrContent() {
        if (isUrlMode) {
            webView.bringToFront();
            webView.loadUrl(urlOrContent);
        } else {
            contentScrollView.bringToFront();
            backButton.setVisibility(View.GONE);
        }
    }



    public final void openUrl(String url) {
        Log.i("nbx", "open url:" + url);
        // Loads into the same WebView that URL mode uses and replaces what it showed; the back
        // button's showWebOrContent restores the original.
        webView.loadUrl(url);
        webView.bringToFront();
        backButton.setVisibility(View.VISIBLE);
    }


}
