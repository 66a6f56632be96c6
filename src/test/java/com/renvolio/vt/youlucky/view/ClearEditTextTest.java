/*
 * Checks under Robolectric that a ClearEditText holding text empties itself when an ACTION_UP
 * lands on its right compound drawable, once the field is focused and laid out.
 */
package com.renvolio.vt.youlucky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void clearButtonEmptiesField() {
        ClearEditText editText = new ClearEditText(RuntimeEnvironment.getApplication());
        editText.setText("abc");
        editText.requestFocus();
        editText.layout(0, 0, 400, 80);
        Drawable clear = editText.getCompoundDrawables()[2];
        assertNotNull(clear);

        // The tap's x is the centre of the right drawable: 400, the laid-out right edge, less the
        // right padding and half the drawable's width.
        float x = 400 - editText.getPaddingRight() - clear.getBounds().width() / 2f;
        // A y of 40 is half the 80-pixel height given to layout, so the touch falls level with the
        // drawable.
        editText.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 40, 0));
        assertEquals("", editText.getText().toString());
    }
}
