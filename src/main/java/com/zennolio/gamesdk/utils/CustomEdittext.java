/*
 * A plain EditText subclass whose three constructors only pass their arguments to the superclass,
 * so a layout can inflate it by class name.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录页的账号、密码输入框，布局中按此类名声明。
 */
public class CustomEdittext extends EditText {

    public CustomEdittext(Context context) {
        super(context);
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
