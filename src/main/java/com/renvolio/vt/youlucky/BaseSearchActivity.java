/*
 * Base activity for search screens: once initSearch attaches an EditText, releasing Enter sends
 * its raw text to onSearch, and every edit sends the trimmed text to onSearchTextChanged.
 */
package com.renvolio.vt.youlucky;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public abstract class BaseSearchActivity extends BaseActivity implements View.OnKeyListener, TextWatcher
{

    private EditText editTextSearch;

    /**
     * Must be called before any key or text event, because both callbacks read the stored field.
     */
    protected void initSearch(EditText editText)
    {
        this.editTextSearch = editText;
        editTextSearch.setOnKeyListener(this);
        editTextSearch.addTextChangedListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only key releases count, so one Enter press searches once.
        if (event.getAction() != KeyEvent.ACTION_UP)
        {
            return false;
        }

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_ENTER:
                onSearch(editTextSearch.getText().toString());
                // Enter is consumed; any other key returns false and keeps its default handling.
                return true;

            default:
                break;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Trimmed here, unlike onSearch, so "  ab " arrives as "ab".
        onSearchTextChanged(editTextSearch.getText().toString().trim());
    }

    public abstract void onSearch(String key);

    public abstract void onSearchTextChanged(String key);

}
