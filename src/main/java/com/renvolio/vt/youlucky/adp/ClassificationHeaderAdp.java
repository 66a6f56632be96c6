/*
 * Shows categories grouped under pinned section headers. Header rows show the section name, and
 * data rows show a category name and picture. Each row's view type picks which layout and binding
 * apply.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.Classification;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.common.ImageLoader;

import java.util.List;

public class ClassificationHeaderAdp extends BaseHeaderAdp<PinnedHeaderEntity<Classification>> {

    /**
     * The context is kept, but binding uses only the image loader built from it.
     */
    private Context context;

    private ImageLoader imageLoader;

    public ClassificationHeaderAdp(Context context, List data) {
        super(data);
        this.context = context;

        // Built after super(data) has already called addItemTypes, which is safe only because
        // addItemTypes does not use it.
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected void addItemTypes() {
        // Headers and data rows use different layouts; the content layout is the same one
        // CateLevel3Adp uses, so the view ids match.
        addItemType(TYPE_HEADER, R.layout.item_classification_header);
        addItemType(TYPE_DATA, R.layout.item_classification_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, PinnedHeaderEntity<Classification> item) {
        // The switch reads the holder's view type, so each entity's getItemType must return
        // TYPE_HEADER or TYPE_DATA; any other type is left unbound.
        switch (helper.getItemViewType()) {
            case TYPE_HEADER :
                helper.setText(R.id.txtHeader, item.getPinnedHeaderName());
                break;
            case TYPE_DATA :
                // For data rows the entity's payload must be a ClassificationInfo, otherwise this
                // cast throws a ClassCastException.
                ClassificationInfo classificationInfo = (ClassificationInfo) item.getData();

                helper.setText(R.id.txtGoods, classificationInfo.getCateName());
                imageLoader.load(helper.getView(R.id.imgGoods), classificationInfo.getCatePic(), ImageView.ScaleType.CENTER_INSIDE);
                break;
        }
    }
}
