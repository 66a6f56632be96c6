// Stand-in for CountDownButton (cn.yzl.countdown_library): start() disables the button and counts 60 s
// down in its text; at the end, or on changeState(STATE_NORMAL), it shows its own text and is tappable again.
package cn.yzl.countdown_library;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountDownButton extends Button {
    public static final int STATE_NORMAL = 1;
    private final CharSequence normalText;
    private CountDownTimer timer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalText = getText();
    }

    /** STATE_NORMAL stops any count and restores the button; any other state leaves it disabled. */
    public void changeState(int state) {
        if (timer != null) timer.cancel();
        timer = null;
        setText(normalText);
        setEnabled(state == STATE_NORMAL);
    }

    public void start() {
        changeState(0);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                changeState(STATE_NORMAL);
            }
        }.start();
    }
}
