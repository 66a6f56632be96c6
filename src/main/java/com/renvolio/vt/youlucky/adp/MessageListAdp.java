/*
 * Adapts a list of message items to rows built from the adp_message_list layout, creating an image
 * loader from the given context at construction.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.MessageInfo;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class MessageListAdp extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
    private Context context;
    private ImageLoader imageLoader;

    public MessageListAdp(Context context, @Nullable List<MessageInfo> data) {
        super(R.layout.adp_message_list, data);
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {

    }
}
