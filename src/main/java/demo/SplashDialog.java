/*
 * Builds a full-screen dialog whose only view is the app name, centred in large white text on a
 * dark red background. Because it is not cancelable, back does not close it; it stays up until
 * code dismisses it, and showSplash just shows it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.xizi.zombie.R;

/**
 * 启动画面: 全屏纯色背景上显示游戏名, 游戏加载完后由 hideSplash 关闭
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText(R.string.app_name);
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(120, 20, 20));
        setContentView(view);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }
}
