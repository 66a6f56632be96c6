/*
 * Lets the shopper pick one value per specification group and a quantity before adding the goods
 * to the cart or buying. Each SpecInfo becomes a titled row of tags. A tag click goes through
 * check, which records the chosen TagBean per group in checkTagBeanMap, asks
 * GoodsDetailInfoActivity to recompute stock and prices, and then refreshes the stock, price and
 * selection labels here. The activity reads the selections back through getCheckTagBeanMap and
 * getChooseNum, and the show*View methods switch the bottom buttons between a combined view and
 * single-purpose confirm views.
 */
package com.renvolio.vt.youlucky.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.bean.GoodsDetailPageInfo;
import com.renvolio.vt.youlucky.bean.SpecInfo;
import com.renvolio.vt.youlucky.bean.SpecInfo.SpecInfoTagContent;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.utils.TextViewWriterUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.tabGround.OneTagLabel;
import com.renvolio.vt.youlucky.view.tabGround.TagBean;
import com.renvolio.vt.youlucky.view.tabGround.TagContainerLayout;
import com.renvolio.vt.youlucky.view.tabGround.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ren.qinc.numberbutton.NumberButton;

/**
 * 购买规格
 */
public class ChooseSpecPop extends BasePop implements View.OnClickListener {

    private LinearLayout lltSpec;
    private Button btnAddCart, btnBuyImmediately;

    private TextView txtName, txtPrice, txtStock, txtSelectSpec;

    private GoodsDetailInfoActivity goodsDetailInfoActivity;
    private GoodsDetailPageInfo mGoodsDetailPageInfo;

    private List<SpecInfo> specInfoList;
    private ImageLoader imageLoader;
    /**
     * Keyed by each group's OneTagLabel, so it holds at most one chosen value per specification
     * group.
     */
    private Map<OneTagLabel, TagBean<SpecInfoTagContent>> checkTagBeanMap;

    private ImageView imgGoods;
    private NumberButton numberBtn;
    private TagContainerLayout.ViewColor mDefaultViewColor, mBanViewColor, mClickViewColor;
    /**
     * Reassigned for every group in generateTagView, so after construction it holds the beans of
     * the last group.
     */
    private List<TagBean> mTagBeanList;

    public ChooseSpecPop(Context context, GoodsDetailInfoActivity goodsDetailInfoActivity, GoodsDetailPageInfo goodsDetailPageInfo) {
        super(goodsDetailInfoActivity, R.layout.pop_choose_spec, true);
        this.goodsDetailInfoActivity = goodsDetailInfoActivity;
        this.mGoodsDetailPageInfo = goodsDetailPageInfo;
        this.specInfoList = goodsDetailPageInfo.getListsr();
        imageLoader = new ImageLoader(context);
        checkTagBeanMap = new HashMap<>();
        // initView must run first: it finds lltSpec and numberBtn, which initData and the default
        // selection in generateTagView use.
        initView();
        initData();
    }

    private View generateTagView(final SpecInfo specInfo) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_pop_spec, null);
        TextViewWriterUtil.writeValue(Util.findViewById(view, R.id.txtTagTitle), specInfo.getSpec().getParaName());
        TagContainerLayout tagContainerLayout = Util.findViewById(view, R.id.tagContainerLayout);
        tagContainerLayout.setTags(specInfo.getSpecStringValues());
        // Each bean pairs a value's display text with its SpecInfoTagContent, which check later
        // reads back as the clicked bean.
        mTagBeanList = new ArrayList<>();
        for (SpecInfoTagContent t : specInfo.getSpecvalues()) {
            mTagBeanList.add(new TagBean(t.getSpecValue(), t));
        }
        final OneTagLabel tagFactory = new OneTagLabel(mTagBeanList, tagContainerLayout.getAllChildViews(), mBanViewColor, mDefaultViewColor, mClickViewColor);
        // Each group gets its own OneTagLabel; the default selection below takes child 0, so every
        // group needs at least one value.
        tagContainerLayout.setOnTagClickListener(new TagView.OnTagOnlyClickListener() {
            @Override
            public void onTagClick(TagView tagView, int position, String tag) {
                // position is the tag's index inside this group's container.
                check(tagFactory, tagView, position);
            }
        });
        //默认选择第一个
        check(tagFactory, (TagView) tagContainerLayout.getAllChildViews().get(0), 0);
        return view;
    }


    private void initData() {

        // Each ViewColor takes white plus one colour given twice: dark for default tags, light
        // gray for banned ones and red for the clicked one.
        mDefaultViewColor = new TagContainerLayout.ViewColor(MyApp.getInstance().getResources().getColor(android.R.color.white), MyApp.getInstance().getResources().getColor(R.color.txtColorDark),
                MyApp.getInstance().getResources().getColor(R.color.txtColorDark));

        mBanViewColor = new TagContainerLayout.ViewColor(MyApp.getInstance().getResources().getColor(android.R.color.white), MyApp.getInstance().getResources().getColor(R.color.txtColorLightGray),
                MyApp.getInstance().getResources().getColor(R.color.txtColorLightGray));

        mClickViewColor = new TagContainerLayout.ViewColor(MyApp.getInstance().getResources().getColor(android.R.color.white), MyApp.getInstance().getResources().getColor(R.color.txtColorRed),
                MyApp.getInstance().getResources().getColor(R.color.txtColorRed));

        // The colours must exist before this loop, since generateTagView hands them to each
        // OneTagLabel and makes a default check.
        for (SpecInfo specInfo : specInfoList) {
            lltSpec.addView(generateTagView(specInfo));
        }
    }


    private void initView() {
        lltSpec = Util.findViewById(getContentView(), R.id.lltSpec);
        btnAddCart = Util.findViewById(getContentView(), R.id.btnAddCart);
        btnBuyImmediately = Util.findViewById(getContentView(), R.id.btnBuyImmediately);
        imgGoods = Util.findViewById(getContentView(), R.id.imgGoods);
        txtName = Util.findViewById(getContentView(), R.id.txtName);
        txtPrice = Util.findViewById(getContentView(), R.id.txtPrice);
        txtStock = Util.findViewById(getContentView(), R.id.txtStock);
        txtSelectSpec = Util.findViewById(getContentView(), R.id.txtSelectSpec);

        // The add-to-cart button is hidden when the goods do not allow it; showSelectSpecView
        // applies the same rule later.
        if (!mGoodsDetailPageInfo.getSnab().isShowJoinCartBtn()) {
            Util.log("不显示");
            btnAddCart.setVisibility(View.GONE);
        }

        // Only btnAddCart is routed to onClick here; btnBuyImmediately gets its listener from one
        // of the show*View methods.
        btnAddCart.setOnClickListener(this);
        numberBtn = Util.findViewById(getContentView(), R.id.numberBtn);
        numberBtn.setCurrentNumber(1);
        // Quantity starts at 1 and is capped at 200. setStock() also holds it to the chosen SKU's
        // stock.
        numberBtn.setBuyMax(200);
        imageLoader.load(imgGoods, mGoodsDetailPageInfo.getSnab().getTitle_pic());
        txtName.setText(mGoodsDetailPageInfo.getSnab().getName());
    }


    public void check(OneTagLabel oneTagLabel, TagView tagView, int position) {

        // The label handles the click first; its clicked object and the tag's click flag are read
        // afterwards.
        oneTagLabel.onColorTagClick(position);

        if (oneTagLabel.getClickObject() != null) {
            // A clicked tag caps the quantity at that value's amount and becomes the group's
            // choice; a tag not left in the clicked state, or a null clicked object, removes the
            // group's entry.
            if (tagView.getIsClick()) {
                numberBtn.setInventory(oneTagLabel.getClickObject().getAmount());
                checkTagBeanMap.put(oneTagLabel, oneTagLabel.getClickObject());
            } else {
                checkTagBeanMap.remove(oneTagLabel);
            }
        } else {
            checkTagBeanMap.remove(oneTagLabel);
        }

        // The activity updates come before the label refresh, because setStock, setPrice and
        // setSelectSpec read the activity's getters.
        goodsDetailInfoActivity.setCheckSpecStock();
        goodsDetailInfoActivity.setCheckSpecPrice();
        goodsDetailInfoActivity.setCheckSpecPrice0();
        setStock();
        setPrice();
        setSelectSpec();
    }

    public Map<OneTagLabel, TagBean<SpecInfoTagContent>> getCheckTagBeanMap() {
        // Returns the live map, not a copy, so later clicks show through to the caller.
        return checkTagBeanMap;
    }

    public int getChooseNum() {
        return numberBtn.getNumber();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddCart:
                goodsDetailInfoActivity.addCart();
                break;
            case R.id.btnBuyImmediately:
                goodsDetailInfoActivity.buyImmediately();
                break;
        }
    }

    public void setAddCartBtnEnabled(boolean b) {
        btnAddCart.setEnabled(b);
    }

    public void setPrice() {
        txtPrice.setText(goodsDetailInfoActivity.getCheckSpeckPrice());
    }

    public void setSelectSpec() {
        String name = goodsDetailInfoActivity.getCheckSpeckName();
        // A null or empty name clears the label; otherwise the name follows a "selected" prefix.
        if (name == null || name.equals("")) {
            txtSelectSpec.setText("");
        } else {
            txtSelectSpec.setText("已选：" + name);
        }
    }

    public void setStock() {
        // With a stock of 12, the label reads 库存：12件 and the number button's inventory is set to
        // the same 12.
        txtStock.setText("库存：" + goodsDetailInfoActivity.getCheckSpeckStock() + "件");
        numberBtn.setInventory(goodsDetailInfoActivity.getCheckSpeckStock());
    }

    public void showAddCartView() {
        // Confirm-only mode for the cart: the add button is hidden, and the relabelled buy button
        // calls addCart instead.
        btnAddCart.setVisibility(View.GONE);
        btnBuyImmediately.setText(R.string.txt_sure);
        btnBuyImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsDetailInfoActivity.addCart();
            }
        });
    }

    public void showBuyImmediatelyView() {
        // Same layout as showAddCartView, but the confirm button buys immediately.
        btnAddCart.setVisibility(View.GONE);
        btnBuyImmediately.setText(R.string.txt_sure);
        btnBuyImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsDetailInfoActivity.buyImmediately();
            }
        });
    }

    public void showSelectSpecView() {
        // Restores the two-button view, with add-to-cart shown only when the goods allow it.
        if (mGoodsDetailPageInfo.getSnab().isShowJoinCartBtn()) {
            btnAddCart.setVisibility(View.VISIBLE);
        } else {
            btnAddCart.setVisibility(View.GONE);
        }
        btnBuyImmediately.setText(R.string.txt_buy_immediately);
        btnBuyImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsDetailInfoActivity.buyImmediately();
            }
        });
    }

}
