/*
 * Shows a web page in a dialog before login; the page address is the tag passed to show, which is
 * stored in mPath and loaded by initView. Links to any other address open XxCommonWebActivity with
 * the link in the extra "url", while the same address reloads inside the dialog. For some values
 * of XxBaseInfo.gXinxinLogo, the WebView background is transparent, the title can show "用户协议", and
 * scripts after each page load make the page body transparent with white text.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 登陆之前的公告界面
 */
public class NoticeBeforeLoginDialog extends BaseDialogFragment {

    private WebView xinxin_wv_notice;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_top_title;
    /**
     * Holds both the fragment tag and the page address; it is compared with every link the page
     * opens.
     */
    private String mPath;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        xinxin_wv_notice = (WebView) view.findViewById(XxUtils.addRInfo("id", "xinxin_webview_notice"));
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_tv_top_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title"));

        //透明背景，用户协议时设置标题
        switch (XxBaseInfo.gXinxinLogo) {
            case "female":
            case "mori":
            case "maoxian":
                // Only the "female", "mori" and "maoxian" values get these changes; colour 0 is
                // fully transparent. Any other value keeps the title and background from the
                // layout.
                if (mPath != null && mPath.equals(BaseService.USER_AGREEMENTURL)) {
                    xinxin_tv_top_title.setText("用户协议");
                }
                xinxin_wv_notice.setBackgroundColor(0);
                break;
        }


        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        xinxin_wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from handling the link itself. For example, a
                // link to another page starts the activity and leaves this page in place, while a
                // link to mPath is loaded here explicitly.
                if (!url.equals(mPath)) {
                    getActivity().startActivity(new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", url));
                }else{
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if("mori".equals(XxBaseInfo.gXinxinLogo)|| "mori".equals(XxBaseInfo.gXinxinLogo))
                    {   //webview 透明并设置字体白色
                        // Each javascript: address defines getSub again and runs it at once: the
                        // first clears the body background, the second sets white text fill. Both
                        // run after every finished page load.
                        xinxin_wv_notice.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='transparent'};getSub();");
                        xinxin_wv_notice.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.webkitTextFillColor='white'};getSub();");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //关闭安全浏览
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            xinxin_wv_notice.getSettings().setSafeBrowsingEnabled(false);
        }

        //设置web视图缩放
        xinxin_wv_notice.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
        xinxin_wv_notice.getSettings().setSupportZoom(true); //设置支持缩放

        xinxin_wv_notice.getSettings().setBuiltInZoomControls(true);//设置有缩放控制
        xinxin_wv_notice.getSettings().setUseWideViewPort(true);//设置将内容调整到适合webview的大小
        xinxin_wv_notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        xinxin_wv_notice.getSettings().setLoadWithOverviewMode(true); //缩小内容以适应屏幕
        xinxin_wv_notice.getSettings().setDisplayZoomControls(false);
        // Nothing is loaded until the view is built, so the address comes from the value that show
        // stored.
        xinxin_wv_notice.loadUrl(mPath);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // initView reads this value when it builds the view, so the dialog must be shown through
        // this method for a page to load.
        mPath = tag;
    }


}
