// Stand-in for NumberButton (ren.qinc.numberbutton) in the modified form the app uses: a minus / number /
// plus control holding a number between 1 and min(buyMax, inventory); only the user's taps are reported.
package ren.qinc.numberbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberButton extends LinearLayout {
    private final TextView count;
    private int number = 1, buyMax = Integer.MAX_VALUE, inventory = Integer.MAX_VALUE;
    private OnNumberChangedByUserListener listener;

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        cell("-").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeByUser(number - 1);
            }
        });
        count = cell("1");
        cell("+").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeByUser(number + 1);
            }
        });
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(t, new LayoutParams(-2, -1));
        return t;
    }

    private int clamp(int n) {
        return Math.max(1, Math.min(n, Math.min(buyMax, inventory)));
    }

    private void changeByUser(int n) {
        n = clamp(n);
        if (n == number) return;
        setCurrentNumber(n);
        if (listener != null) listener.onNumberChanged(n);
    }

    public void setCurrentNumber(int n) {
        number = clamp(n);
        count.setText(String.valueOf(number));
    }

    public void setBuyMax(int buyMax) {
        this.buyMax = buyMax;
        setCurrentNumber(number);
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
        setCurrentNumber(number);
    }

    public int getNumber() {
        return number;
    }

    public void setOnNumberChangedByUserListener(OnNumberChangedByUserListener listener) {
        this.listener = listener;
    }

    public interface OnNumberChangedByUserListener {
        void onNumberChanged(int number);
    }
}
