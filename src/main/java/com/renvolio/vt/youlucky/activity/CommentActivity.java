/*
 * Shows one purchased item passed in the launching intent and lets the user post a text comment on
 * it. onChildViewCreated reads the item and finishes at once when it is missing, so initView and
 * submitComment can rely on commentGoodsInfo being set. Submitting checks the trimmed text and
 * sends the content, item id and spec to the server. On success it posts a COMMENT_EVENT carrying
 * the same item over EventBus and closes the screen.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.CommentGoodsInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentActivity extends BaseActivity {

    private ImageView imgGoods;
    private TextView txtName;
    private TextView txtNum;
    private EditText edtComment;
    private Button btnSubmit;

    private ImageLoader imageLoader;
    /**
     * Item being reviewed; it is non-null once onChildViewCreated has returned, because a missing
     * extra finishes the activity.
     */
    private CommentGoodsInfo commentGoodsInfo;

    @Override
    protected void onBindChildViews() {
        imgGoods = findViewById(R.id.imgGoods);
        txtName = findViewById(R.id.txtName);
        txtNum = findViewById(R.id.txtNum);
        btnSubmit = findViewById(R.id.btnSubmit);
        edtComment = findViewById(R.id.edtComment);
    }

    @Override
    protected void onBindChildListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_comment);

        commentGoodsInfo = getSerializableExtra(CommentGoodsInfo.class);
        // Returning right after finish keeps initView from dereferencing a null item.
        if (commentGoodsInfo == null) {
            finish();
            return;
        }

        imageLoader = new ImageLoader(this);

        initView();
    }

    private void initView() {
        imageLoader.load(imgGoods, commentGoodsInfo.getTitlePic());
        // Name and spec are joined with no separator; the same spec is sent as the spec parameter
        // on submit.
        txtName.setText(commentGoodsInfo.getSpuName() + commentGoodsInfo.getSpecInfo());
        // Quantity gets a unit suffix, e.g. a quantity of 3 is shown as "3件".
        txtNum.setText(commentGoodsInfo.getQty() + "件");
    }

    private void submitComment() {
        String strComment = edtComment.getText().toString().trim();
        // The text is trimmed before the check, so the validator sees the input without leading or
        // trailing spaces; a rejected comment shows a toast and nothing is sent.
        if (!ValidatorUtil.isValidString(strComment)) {
            ToastUtil.show("请填写评论内容！");
            return;
        }

        // The progress bar shown here is closed in both callbacks, on error and on success.
        showBar();

        Map<String, String> params = new HashMap<>();
        params.put("content", strComment);
        params.put("itemId", commentGoodsInfo.getKeyId());
        params.put("spec", commentGoodsInfo.getSpecInfo());

        HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/comment/do", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show("评价成功！");

                // Posted before finish so that screens listening for COMMENT_EVENT can update the
                // commented item; the event carries the same object that was read from the intent.
                EventBus.getDefault().post(new CommonEvent<CommentGoodsInfo>(CommonEvent.COMMENT_EVENT, commentGoodsInfo));
                finish();
            }
        });
    }


    @Override
    protected int onGetChildView() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onReloadData(boolean bShowLoad) {

    }
}
