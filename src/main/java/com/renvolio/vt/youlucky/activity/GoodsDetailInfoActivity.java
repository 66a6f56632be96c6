/*
 * Shows one product's detail page. On creation it reads the "spuid" extra, registers with EventBus
 * and requests the item. A successful response fills goodsDetailPageInfo and specPriceInfoMap;
 * initView then binds the page body, builds a banner (a video page first when present, then images
 * that open a full-screen preview), loads the HTML description into the WebView, and shows price,
 * original price and stock. Those three values come from the spec tags chosen in ChooseSpecPop,
 * whose sorted ids joined by "-" form the key into specPriceInfoMap. addCart and buyImmediately
 * check that a tag is chosen for every group before posting to the cart or opening the order
 * screen. Login and logout events reload the page, and the video player follows the activity's
 * pause, resume and destroy.
 */
package com.renvolio.vt.youlucky.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.GoodsDetailBannerMultiTypeAdp;
import com.renvolio.vt.youlucky.bean.BannerInfo;
import com.renvolio.vt.youlucky.bean.FreightInfo;
import com.renvolio.vt.youlucky.bean.GoodsContentInfo;
import com.renvolio.vt.youlucky.bean.GoodsDetailBannerInfo;
import com.renvolio.vt.youlucky.bean.GoodsDetailPageInfo;
import com.renvolio.vt.youlucky.bean.SpecInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.common.event.LoginEvent;
import com.renvolio.vt.youlucky.common.event.LogoutEvent;
import com.renvolio.vt.youlucky.common.event.ShoppingCartNumChangedEvent;
import com.renvolio.vt.youlucky.utils.TextViewWriterUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.banner.VideoHolder;
import com.renvolio.vt.youlucky.view.banner.indicator.NumIndicator;
import com.renvolio.vt.youlucky.view.pop.ChooseSpecPop;
import com.renvolio.vt.youlucky.view.pop.SharePop;
import com.renvolio.vt.youlucky.view.tabGround.OneTagLabel;
import com.renvolio.vt.youlucky.view.tabGround.TagBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the header share icon, the bottom bar and the spec row. Its
 * public price, stock and cart methods can be called from outside, so each one checks for views or
 * a pop that may not exist yet.
 */
public class GoodsDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item id from the "spuid" extra. Every request sends it, and it is also copied into
     * goodsDetailPageInfo before ChooseSpecPop is built.
     */
    private String goodsId;
    private WebView webView;
    private Banner banner;
    private List<String> listBanner = new ArrayList<>();
    /**
     * Preview entries for image pages only, in banner order. initBanner clears and rebuilds this
     * list on every load, so a reload never appends duplicates.
     */
    private ArrayList<ThumbViewInfo> listThumb = new ArrayList<>();
    /**
     * Stays null until the first item response is parsed. Most methods below dereference it
     * without a check, so they must run only after that response.
     */
    private GoodsDetailPageInfo goodsDetailPageInfo;
    private TextView txtName,
            txtDragDesc,
            txtSourceTypeTag,
            txtPrice,
            txtPrice0,
            txtDeliveryCost,
            txtDeliveryFullFree,
            txtSaleVolume,
            txtShoppingCartNum,
            txtCollect,
            txtSpec,
            txtPlzChoose,
            txtStock,
            txtSelectSpec;
    private View rltSpec,
            lltCollect,
            lltShoppingCart,
            layoutPrice0;
    private ImageView imgCollect;
    private Button btnAddCart,
            btnBuy;
    private ChooseSpecPop popChooseSpec;
    private SharePop sharePop;
    /**
     * Per-sku price, original price, stock and sku id. The key is the chosen spec ids sorted
     * numerically and joined by "-", for example "3-12".
     */
    private Map<String, SpecInfo.SpecInfoTagContent.SpecPriceInfo> specPriceInfoMap;
    /**
     * Title picture downloaded by saveImg. It may still be null when the share pop is first
     * created; saveImg pushes it into the pop once it arrives.
     */
    private Bitmap bitmap;
    /**
     * Chosen tag per spec group, taken from popChooseSpec. Each value's getExtra() supplies the
     * key id and the display value used to build the sku key and the spec text.
     */
    private Map<OneTagLabel, TagBean<SpecInfo.SpecInfoTagContent>> checkTagBeanMap;
    /**
     * Mode values for showSelectSpecPop. Each one picks which view of ChooseSpecPop is shown
     * before the pop opens.
     */
    private final int SELECT_SPEC_MODE = 1;
    private final int BUY_MODE = 2;
    private final int ADD_CART_MODE = 3;
    private TextView txtPriceDetail;
    /**
     * Body of the share request. It is cached after the first success, so later taps on the share
     * icon skip the request.
     */
    private String shareUrl;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_goods_detail_info;
    }

    @Override
    protected long getDelayTimeOnLoadChildView() {
        return 100;
    }

    /**
     * Binds only the bottom bar and header views. The page body views are looked up later in
     * initTwoPageInfo, once the item data has arrived.
     */
    @Override
    protected void onBindChildViews() {
        txtShoppingCartNum = findById(R.id.txtShoppingCartNum);
        txtCollect = findById(R.id.txtCollect);
        txtSelectSpec = findById(R.id.txtSelectSpec);
        lltCollect = findById(R.id.lltCollect);
        lltShoppingCart = findById(R.id.lltShoppingCart);
        imgCollect = findById(R.id.imgCollect);
        btnAddCart = findById(R.id.btnAddCart);
        btnBuy = findById(R.id.btnBuy);
        txtPriceDetail = findById(R.id.txtPriceDetail);
    }

    @Override
    protected void onBindChildListeners() {
        lltCollect.setOnClickListener(this);
        lltShoppingCart.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        // The header's right image is the share icon; onClick handles it under R.id.imgRight.
        getImgRight().setOnClickListener(this);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_goods_detail_info);
        showBackImgLeft();
        setImgRightBg(R.mipmap.ic_share_white);
        // Content stays hidden until initView has filled it, and the progress bar shows in the
        // meantime.
        isShowContent(false);
        goodsId = getIntent().getStringExtra("spuid");
        // Without an item id there is nothing to load. Returning here also skips the EventBus
        // registration and the request.
        if (goodsId == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        // Price visibility is set first; onReloadData then starts the item request, and the views
        // fill in when it returns.
        showPriceDetail();
        onReloadData(false);
    }

    /**
     * Shows txtPriceDetail only while the current time is before a fixed moment parsed from a
     * constant string, and hides it after that. If parsing throws, the visibility is left as the
     * layout set it.
     */
    private void showPriceDetail() {
        try {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            Date compareDate = format.parse("2020-05-09 00:00:00");
            if (now.getTime() < compareDate.getTime()) {
                txtPriceDetail.setVisibility(View.VISIBLE);
            } else {
                txtPriceDetail.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs once on creation and again after each login or logout event. Every run re-requests the
     * item and rebuilds the page body, the banner and the spec pop.
     */
    @Override
    protected void onReloadData(boolean manual) {
        showBar();
        getGoodsDetailInfo();
    }

    private void getFreight() {
        HttpRequest.get("https://api.shop.example/ics_app/shop/freight", null, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                Map<String, FreightInfo> map = new Gson().fromJson(response, new TypeToken<Map<String, FreightInfo>>() {
                }.getType());
                MyApp.getInstance().setFreigthInfoMap(map);
                getGoodsDetailInfo();
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                closeBar();
                finish();
            }
        }, false);
    }

    /**
     * Sends uid "0" when no user is logged in. The response's collect flag and cart count are per
     * user, which is why login and logout trigger a reload.
     */
    private void getGoodsDetailInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("spuid", goodsId);
        params.put("uid", isLogin(false) ? MyApp.getInstance().getUserInfo().getId() : "0");
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/item/opt/getoneitem", params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A network error switches the base activity to its error state; the content stays
                // hidden.
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                // specPriceInfoMap must be set before initView, because initView's price and stock
                // lookups read it. saveImg runs last so the title picture download starts only
                // after the page is built.
                goodsDetailPageInfo = new Gson().fromJson(response, GoodsDetailPageInfo.class);
                Util.log("goodsDetailPageInfo:" + String.valueOf(goodsDetailPageInfo));
                specPriceInfoMap = goodsDetailPageInfo.getMaps();
                initView();
                saveImg();
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // A service error leaves the page with nothing to show, so the activity closes.
                closeBar();
                finish();
            }
        });
    }

    /**
     * Video player of the banner's video page. It stays null until onPageSelected finds a
     * VideoHolder, and stays null for items without video.
     */
    private StandardGSYVideoPlayer player;

    /**
     * Binds the page body views and builds a new ChooseSpecPop from the fresh data on every load.
     * A reload therefore replaces the pop and its chosen tags, and checkTagBeanMap is re-read from
     * the new pop.
     */
    private void initTwoPageInfo() {
        webView = findViewById(R.id.webView);
        banner = findViewById(R.id.banner);
        txtSourceTypeTag = findViewById(R.id.txtSourceTypeTag);
        txtName = findViewById(R.id.txtName);
        txtPrice = findViewById(R.id.txtPrice);
        txtDeliveryCost = findViewById(R.id.txtDeliveryCost);
        txtDeliveryFullFree = findViewById(R.id.txtDeliveryFullFree);
        txtSaleVolume = findViewById(R.id.txtSaleVolume);
        txtStock = findViewById(R.id.txtStock);
        txtPlzChoose = findViewById(R.id.txtPlzChoose);
        txtSpec = findViewById(R.id.txtSpec);
        rltSpec = findViewById(R.id.rltSpec);
        txtDragDesc = findViewById(R.id.txtDragDesc);
        txtPrice0 = findViewById(R.id.txtPrice0);
        layoutPrice0 = findViewById(R.id.layoutPrice0);
        rltSpec.setOnClickListener(this);
        // The pop and the later cart and order calls read the id from goodsDetailPageInfo, so it
        // is set from goodsId first.
        goodsDetailPageInfo.setId(goodsId);
        popChooseSpec = new ChooseSpecPop(this, this, goodsDetailPageInfo);
        checkTagBeanMap = popChooseSpec.getCheckTagBeanMap();
        // txtStock is bound just above, so this call writes the initial stock. Before data
        // arrived, the same call did nothing because txtStock was null.
        setCheckSpecStock();
    }

    private void initView() {
        initTwoPageInfo();
        GoodsContentInfo goodsContentInfo = goodsDetailPageInfo.getSnab();
        if (goodsContentInfo.isShowJoinCartBtn()) {
            btnAddCart.setVisibility(View.VISIBLE);
        } else {
            btnAddCart.setVisibility(View.GONE);
        }
        TextViewWriterUtil.writeValue(txtName, goodsContentInfo.getName());
        TextViewWriterUtil.writeValue(txtCollect, goodsDetailPageInfo.isCollfalg() ? getString(R.string.txt_collect_already) : getString(R.string.txt_collect));
        imgCollect.setImageResource(goodsDetailPageInfo.isCollfalg() ? R.mipmap.ic_collect_c : R.mipmap.ic_collect_n);
        TextViewWriterUtil.writeValue(txtShoppingCartNum, String.valueOf(goodsDetailPageInfo.getCartNum()));
        String typeTag = Util.getGoodsFromType(goodsDetailPageInfo.getSnab().getSource_type());
        TextViewWriterUtil.writeValue(txtSourceTypeTag, typeTag);
        // When the source type has no label, the tag view is hidden rather than shown empty.
        if (typeTag == null || typeTag.equals("")) {
            txtSourceTypeTag.setVisibility(View.GONE);
        }
        // Freight rules are looked up by the item's provider id, falling back to the "0" entry.
        // Nothing here checks for a missing fallback entry.
        FreightInfo freightInfo = MyApp.getInstance().getFreigthInfoMap().get(goodsContentInfo.getProvider_id());
        if (freightInfo == null) {
            freightInfo = MyApp.getInstance().getFreigthInfoMap().get("0");
        }
        // Type "1" only writes the free-delivery text. Any other type writes the "default" rule's
        // detail and shows the free-over-amount line only when getFullFree() parses above zero:
        // "99" shows it, "0" keeps it hidden.
        switch (freightInfo.getType()) {
            case "1":
                TextViewWriterUtil.writeValue(txtDeliveryCost, getString(R.string.txt_free_delivery));
                break;
            default:
                txtDeliveryFullFree.setVisibility(View.GONE);
                TextViewWriterUtil.writeValue(txtDeliveryCost, freightInfo.getFreights().get("default").getDetail());
                if (Double.parseDouble(freightInfo.getFullFree()) > 0) {
                    txtDeliveryFullFree.setVisibility(View.VISIBLE);
                    TextViewWriterUtil.writeValue(txtDeliveryFullFree, getString(R.string.txt_full_money_free_delivery, freightInfo.getFullFree()));
                }
                break;
        }
        TextViewWriterUtil.writeValue(txtSaleVolume, getString(R.string.txt_all_sale_volume, goodsContentInfo.getSales()));
        TextViewWriterUtil.writeValue(txtName, goodsContentInfo.getName());
        // The description is an HTML fragment, so it is wrapped in a minimal document. It is
        // loaded with a null base URL and UTF-8 so non-ASCII text renders.
        String htmlAssets = "<html><body>" + goodsContentInfo.getSpubody() + "</body></html>";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Mixed content mode exists only from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadDataWithBaseURL(null, htmlAssets, "text/html", "UTF-8", null);
        initBanner();
        isShowContent(true);
        // Price is written before original price on purpose. getCheckSpeckPrice hides layoutPrice0
        // when no sku matches, and getCheckSpeckPrice0 then sets that visibility last. After that,
        // the pop refreshes its own price, stock and selection text.
        setCheckSpecPrice();
        setCheckSpecPrice0();
        setCheckSpecStock();
        popChooseSpec.setPrice();
        popChooseSpec.setStock();
        popChooseSpec.setSelectSpec();
    }

    /**
     * Builds the banner list with a viewType 2 video page first when videoUrl is non-empty, then
     * one viewType 1 page per image. Only the images also get preview entries in listThumb.
     */
    private void initBanner() {
        List<GoodsDetailBannerInfo> listBanner = new ArrayList<>();
        listThumb.clear();
        if (goodsDetailPageInfo.getSnab().getVideoUrl() != null && !goodsDetailPageInfo.getSnab().getVideoUrl().equals("")) {
            GoodsDetailBannerInfo goodsDetailBannerInfo = new GoodsDetailBannerInfo();
            goodsDetailBannerInfo.setUrl(goodsDetailPageInfo.getSnab().getVideoUrl());
            goodsDetailBannerInfo.setTitlePic(goodsDetailPageInfo.getSnab().getTitle_pic());
            goodsDetailBannerInfo.setViewType(2);
            listBanner.add(goodsDetailBannerInfo);
        }
        // Moves the banner's layout bounds down by the status bar plus action bar height. With a
        // 24px status bar and a 56px action bar, a top of 0 becomes 80. Every image shares this
        // one rectangle as its preview bounds.
        int topInt = getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.actionBarSize);
        Rect rect = new Rect(banner.getLeft(), banner.getTop() + topInt, banner.getRight(), banner.getBottom() + topInt);
        for (BannerInfo bannerInfo : goodsDetailPageInfo.getSpuimages()) {
            GoodsDetailBannerInfo goodsDetailBannerInfo = new GoodsDetailBannerInfo();
            goodsDetailBannerInfo.setViewType(1);
            goodsDetailBannerInfo.setUrl(bannerInfo.getImgUrl());
            listBanner.add(goodsDetailBannerInfo);
            ThumbViewInfo thumbViewInfo = new ThumbViewInfo(bannerInfo.getImgUrl());
            thumbViewInfo.setBounds(rect);
            listThumb.add(thumbViewInfo);
        }
        GoodsDetailBannerMultiTypeAdp goodsDetailBannerMultiTypeAdp = new GoodsDetailBannerMultiTypeAdp(listBanner, this);
        banner.setAdapter(goodsDetailBannerMultiTypeAdp)
                .setIndicator(new NumIndicator(this))
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.e("--", "page change selected position:" + position);
                        if (player == null) {
                            Log.e("--", "player is null");
                            RecyclerView.ViewHolder viewHolder = banner.getAdapter().getViewHolder();
                            Log.e("--", "view holder is " + viewHolder.getClass().getName());
                            if (viewHolder instanceof VideoHolder) {
                                Log.e("--", "player init");
                                VideoHolder videoHolder = (VideoHolder) viewHolder;
                                player = videoHolder.player;
                            } else {
                                GoodsDetailBannerMultiTypeAdp goodsDetailBannerMultiTypeAdp = (GoodsDetailBannerMultiTypeAdp) banner.getAdapter();
                                VideoHolder videoHolder = goodsDetailBannerMultiTypeAdp.getVideoHolder();
                                if (videoHolder != null) {
                                    player = videoHolder.player;
                                }
                            }
                            if (player == null) {
                                return;
                            }
                        }
                        Log.e("--", "player not null");
                        if (position != 0) {
                            Log.e("--", "player reset");
                            player.onVideoReset();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setOnBannerListener(new OnBannerListener<GoodsDetailBannerInfo>() {
                    @Override
                    public void OnBannerClick(GoodsDetailBannerInfo goodsDetailBannerInfo, int position) {
                        // Only image pages open the preview; a tap on the video page falls through
                        // the switch. With a video and three images the banner holds 4 pages, so
                        // tapping position 2 opens preview index 2 - (4 - 3) = 1.
                        switch (goodsDetailBannerInfo.getViewType()) {
                            case 1:
                                GPreviewBuilder previewBuilder = GPreviewBuilder.from(GoodsDetailInfoActivity.this);
                                // A video page, when there is one, comes before the images.
                                previewBuilder.setCurrentIndex(position - (listBanner.size() - listThumb.size()));
                                previewBuilder.setData(listThumb);
                                previewBuilder.setSingleFling(true);
                                previewBuilder.setType(GPreviewBuilder.IndicatorType.Dot);
                                previewBuilder.start();
                                break;
                        }
                    }
                });
    }

    /**
     * Every action except sharing must first pass isLogin(true). Sharing starts with getShareUrl,
     * which may request the URL before showing the pop.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lltCollect:
                if (isLogin(true)) {
                    collectCtrl();
                }
                break;
            case R.id.lltShoppingCart:
                if (isLogin(true)) {
                    startActivity(ShoppingCartActivity.class, null, false);
                }
                break;
            case R.id.btnAddCart:
                if (isLogin(true)) {
                    showSelectSpecPop(ADD_CART_MODE);
                }
                break;
            case R.id.btnBuy:
                if (isLogin(true)) {
                    showSelectSpecPop(BUY_MODE);
                }
                break;
            case R.id.imgRight:
                getShareUrl();
                break;
            case R.id.rltSpec:
                if (isLogin(true)) {
                    showSelectSpecPop(SELECT_SPEC_MODE);
                }
                break;
        }
    }

    /**
     * The uid sent with the item request depends on login state, so the whole page reloads.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        onReloadData(false);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event){
        onReloadData(false);
    }

    /**
     * Downloads the title picture through ImageLoader. If the share pop already exists it receives
     * the bitmap directly; otherwise the bitmap is kept for showSharePop to use later.
     */
    private void saveImg() {

        new ImageLoader(this).download(goodsDetailPageInfo.getSnab().getTitle_pic(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bitmap = resource;
                if (sharePop != null) {
                    sharePop.setBitmapShare(bitmap);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * The pop is built once, with the bitmap and URL known at that moment. Later calls only hand
     * it the current page info before showing it from the bottom.
     */
    private void showSharePop() {
        if (sharePop == null) {
            sharePop = new SharePop(getActivity(), bitmap, goodsDetailPageInfo, shareUrl);
        }
        sharePop.setGoodsDetailPageInfo(goodsDetailPageInfo);
        sharePop.showOnAnchorFromBottom(getBaseView());
    }

    /**
     * The first tap requests the share URL and uses the raw response body as the URL. A network
     * error only closes the bar and leaves shareUrl null, so the next tap asks again.
     */
    private void getShareUrl() {
        if (shareUrl == null) {
            showBar();
            Map<String, String> params = new HashMap<>();
            params.put("spuId", goodsId);
            HttpRequest.request("https://api.shop.example/ics_app/shop/share/weixin", params, getRequestTag(), new HttpResponseSimpleListener() {
                @Override
                public void onNetError(String url, int errorCode) {
                    closeBar();
                }

                @Override
                public void onSuccess(String url, String response) {
                    closeBar();
                    shareUrl = response;
                    showSharePop();
                }
            });
        } else {
            showSharePop();
        }
    }

    @Override
    protected void onResume() {
        Log.e("--", "goods detail info resume");
        super.onResume();
        if (player != null) {
            player.onVideoResume();
        }
    }

    @Override
    protected void onPause() {
        Log.e("--", "goods detail info pause");
        super.onPause();
        if (player != null) {
            player.onVideoPause();
        }
    }

    /**
     * Chooses the action from the label currently shown. "sc" is sent while the label reads
     * R.string.txt_collect, and "qx" otherwise. On success the icon and label flip to the other
     * state; on a network error both stay as they were.
     */
    private void collectCtrl() {
        if (!isLogin(true)) {
            return;
        }
        showBar();
        Map<String, String> params = new HashMap<>();
        // Stored final so the response callback applies the flip that matches the request actually
        // sent, even if the label changes meanwhile.
        final boolean isCollectCtrl = txtCollect.getText().toString().equals(getString(R.string.txt_collect));
        if (isCollectCtrl) {
            params.put("flag", "sc");
        } else {
            params.put("flag", "qx");
        }
        params.put("type", "0");
        params.put("spuid", goodsId);
        params.put("uid", MyApp.getInstance().getUserInfo().getId());
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/item/opt/collect", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                if (isCollectCtrl) {
                    imgCollect.setImageResource(R.mipmap.ic_collect_c);
                    txtCollect.setText(getString(R.string.txt_collect_already));
                } else {
                    imgCollect.setImageResource(R.mipmap.ic_collect_n);
                    txtCollect.setText(getString(R.string.txt_collect));
                }
            }
        });
    }

    /**
     * Keeps the cart badge in step with count changes posted on EventBus. That includes the event
     * addCart posts right after writing the same value here.
     */
    @Subscribe
    public void onShoppingCartNumChangedEvent(ShoppingCartNumChangedEvent event) {
        TextViewWriterUtil.writeValue(txtShoppingCartNum, event.getNum());
    }

    /**
     * @param flag 1,选规格；2，立即购买；3，加入购物车；
     */
    private void showSelectSpecPop(int flag) {
        if (popChooseSpec == null) {
            goodsDetailPageInfo.setId(goodsId);
            popChooseSpec = new ChooseSpecPop(this, this, goodsDetailPageInfo);
        }
        switch (flag) {
            case SELECT_SPEC_MODE:
                popChooseSpec.showSelectSpecView();
                break;
            case BUY_MODE:
                popChooseSpec.showBuyImmediatelyView();
                break;
            case ADD_CART_MODE:
                popChooseSpec.showAddCartView();
                break;
        }
        popChooseSpec.showOnAnchorFromBottom(getBaseView());
    }

    /**
     * Quantity chosen in the pop. testCondition copies it before validating, so it holds the pop's
     * value even when validation fails.
     */
    private int num = 1;

    /**
     * Fails with a toast when there is no pop, or when the number of chosen tags differs from
     * getListsr().size() or is zero. For example, with two spec groups and only a colour chosen,
     * the size 1 differs from 2 and the request is stopped.
     */
    private boolean testCondition() {
        if (popChooseSpec == null) {
            ToastUtil.show(MyApp.getInstance().getString(R.string.error_plz_choose_spec));
            return false;
        } else {
            num = popChooseSpec.getChooseNum();
            if (checkTagBeanMap.size() != goodsDetailPageInfo.getListsr().size() || checkTagBeanMap.size() == 0) {
                ToastUtil.show(MyApp.getInstance().getString(R.string.error_plz_choose_spec));
                return false;
            }
        }
        return true;
    }

    /**
     * Disables both add-cart buttons until the request ends, so repeated taps cannot send
     * duplicate requests. Both buttons are enabled again on a network error and on success. On
     * success the response body is taken as the new cart count, written to the badge and posted as
     * an event.
     */
    public void addCart() {
        if (!isLogin(true)) {
            return;
        }
        if (testCondition()) {
            if (popChooseSpec != null) {
                popChooseSpec.setAddCartBtnEnabled(false);
            }
            btnAddCart.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            Iterator<OneTagLabel> iterator = checkTagBeanMap.keySet().iterator();
            OneTagLabel key;
            List<Integer> listIds = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            while (iterator.hasNext()) {
                key = iterator.next();
                listIds.add(Integer.parseInt(checkTagBeanMap.get(key).getExtra().getKeyId()));
                stringBuffer.append(checkTagBeanMap.get(key).getExtra().getSpecValue() + " ");
            }
            // Each value was appended with a trailing space, so the last character is cut. "红色 XL
            // " becomes "红色 XL".
            String spec = stringBuffer.substring(0, stringBuffer.length() - 1);
            // Sku key: sorted spec ids joined by "-"
            Collections.sort(listIds);
            StringBuffer stringBufferKey = new StringBuffer();
            for (Integer integer : listIds) {
                stringBufferKey.append(integer);
                stringBufferKey.append("-");
            }
            String skuKey = stringBufferKey.substring(0, stringBufferKey.length() - 1);
            params.put("skuId", specPriceInfoMap.get(skuKey).getSkuid());
            params.put("shopId", MyApp.getInstance().getShopId());
            params.put("uid", MyApp.getInstance().getUserInfo().getId());
            params.put("spuId", goodsDetailPageInfo.getId());
            params.put("itemQty", String.valueOf(num));
            params.put("spuName", goodsDetailPageInfo.getSnab().getName());
            params.put("specInfo", spec);
            params.put("price", String.valueOf(specPriceInfoMap.get(skuKey).getPrice()));
            // The cart entry uses the first item image, so this line needs at least one image in
            // getSpuimages().
            params.put("itemImages", goodsDetailPageInfo.getSpuimages().get(0).getImgUrl());
            params.put("sourceType", goodsDetailPageInfo.getSnab().getSource_type());
            params.put("providerId", goodsDetailPageInfo.getSnab().getProvider_id());
            showBar(false);
            HttpRequest.request("https://api.shop.example/ics_app/shop/shoppingcart/opt/addto", params, getRequestTag(), new HttpResponseSimpleListener() {
                @Override
                public void onNetError(String url, int errorCode) {
                    closeBar();
                    if (popChooseSpec != null) {
                        popChooseSpec.setAddCartBtnEnabled(true);
                    }
                    btnAddCart.setEnabled(true);
                }

                @Override
                public void onSuccess(String url, String response) {
                    closeBar();
                    if (popChooseSpec != null) {
                        if (popChooseSpec.isShowing()) {
                            popChooseSpec.setAddCartBtnEnabled(true);
                            popChooseSpec.dismissPop();
                        }
                    }
                    btnAddCart.setEnabled(true);
                    TextViewWriterUtil.writeValue(txtShoppingCartNum, response);
                    EventBus.getDefault().post(new ShoppingCartNumChangedEvent(response));
                }
            });
        }
    }

    /**
     * Closes the pop and passes quantity, sku id and item id as strings to the order screen. The
     * sku key is built the same way as in addCart.
     */
    public void buyImmediately() {
        if (!isLogin(true)) {
            return;
        }
        if (testCondition()) {
            if (popChooseSpec != null) {
                if (popChooseSpec.isShowing()) {
                    popChooseSpec.setAddCartBtnEnabled(true);
                    popChooseSpec.dismissPop();
                }
            }
            Bundle bundle = new Bundle();
            Iterator<OneTagLabel> iterator = checkTagBeanMap.keySet().iterator();
            OneTagLabel key;
            List<Integer> listIds = new ArrayList<>();
            while (iterator.hasNext()) {
                key = iterator.next();
                listIds.add(Integer.parseInt(checkTagBeanMap.get(key).getExtra().getKeyId()));
            }
            Collections.sort(listIds);
            StringBuffer stringBufferKey = new StringBuffer();
            for (Integer integer : listIds) {
                stringBufferKey.append(integer);
                stringBufferKey.append("-");
            }
            String skuKey = stringBufferKey.substring(0, stringBufferKey.length() - 1);
            bundle.putString("qty", String.valueOf(num));
            bundle.putString("skuid", specPriceInfoMap.get(skuKey).getSkuid());
            bundle.putString("spuid", goodsDetailPageInfo.getId());
            startActivity(MakeOrderBuyImmediatelyActivity.class, bundle, false);
        }
    }

    /**
     * Public so the pop can trigger a refresh after the selection changes. The null check on
     * txtPrice covers calls made before initTwoPageInfo has bound the body views.
     */
    public void setCheckSpecPrice() {
        if (popChooseSpec != null) {
            if (checkTagBeanMap == null) {
                checkTagBeanMap = popChooseSpec.getCheckTagBeanMap();
            }
            if (txtPrice != null) {
                txtPrice.setText(getCheckSpeckPrice());
            }
        }
    }

    public void setCheckSpecPrice0() {
        if (popChooseSpec != null) {
            if (checkTagBeanMap == null) {
                checkTagBeanMap = popChooseSpec.getCheckTagBeanMap();
            }
            if (txtPrice0 != null) {
                String price0 = getCheckSpeckPrice0();
                Util.log("price0:" + price0);
                // setFlags replaces every paint flag with the strike-through flag, so
                // anti-aliasing is switched back on afterwards.
                txtPrice0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                txtPrice0.getPaint().setAntiAlias(true);
                txtPrice0.setText(price0);
            }
        }
    }

    /**
     * Writes the result of getCheckSpeckStock with the stock prefix and the piece suffix. It does
     * nothing until both the pop and txtStock exist.
     */
    public void setCheckSpecStock() {
        if (popChooseSpec != null) {
            if (checkTagBeanMap == null) {
                checkTagBeanMap = popChooseSpec.getCheckTagBeanMap();
            }
            if (txtStock != null) {
                txtStock.setText("库存：" + getCheckSpeckStock() + "件");
            }
        }
    }

    /**
     * Also writes the chosen values to txtSelectSpec on every call. It returns "¥" plus the sku
     * price when the chosen ids form a known key. With no choice, or a partial choice such as key
     * "3" that is not in the map, it hides the original-price row and returns the item's low to
     * high price range.
     */
    public String getCheckSpeckPrice() {
        if (checkTagBeanMap != null && !checkTagBeanMap.isEmpty()) {
            Iterator<OneTagLabel> iterator = checkTagBeanMap.keySet().iterator();
            OneTagLabel key;
            List<Integer> listIds = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            while (iterator.hasNext()) {
                key = iterator.next();
                listIds.add(Integer.parseInt(checkTagBeanMap.get(key).getExtra().getKeyId()));
                stringBuffer.append(checkTagBeanMap.get(key).getExtra().getSpecValue() + " ");
            }
            txtSelectSpec.setText("已选：" + stringBuffer);
            Collections.sort(listIds);
            StringBuffer stringBufferKey = new StringBuffer();
            for (Integer integer : listIds) {
                stringBufferKey.append(integer);
                stringBufferKey.append("-");
            }
            String skuKey = stringBufferKey.substring(0, stringBufferKey.length() - 1);
            if (specPriceInfoMap.get(skuKey) != null) {
                return "¥" + specPriceInfoMap.get(skuKey).getPrice();
            }
        }
        layoutPrice0.setVisibility(View.GONE);
        return getString(R.string.txt_low_high_price_with_symbol, goodsDetailPageInfo.getSnab().getLow(), goodsDetailPageInfo.getSnab().getHigh());
    }

    /**
     * Shows the original-price row and returns "¥" plus getPrice0() when the chosen ids match a
     * sku. Otherwise it hides the row and returns "".
     */
    public String getCheckSpeckPrice0() {
        if (checkTagBeanMap != null && !checkTagBeanMap.isEmpty()) {
            Iterator<OneTagLabel> iterator = checkTagBeanMap.keySet().iterator();
            OneTagLabel key;
            List<Integer> listIds = new ArrayList<>();
            while (iterator.hasNext()) {
                key = iterator.next();
                listIds.add(Integer.parseInt(checkTagBeanMap.get(key).getExtra().getKeyId()));
            }
            Collections.sort(listIds);
            StringBuffer stringBufferKey = new StringBuffer();
            for (Integer integer : listIds) {
                stringBufferKey.append(integer);
                stringBufferKey.append("-");
            }
            String skuKey = stringBufferKey.substring(0, stringBufferKey.length() - 1);
            if (specPriceInfoMap.get(skuKey) != null) {
                double price0 = specPriceInfoMap.get(skuKey).getPrice0();
                layoutPrice0.setVisibility(View.VISIBLE);
                return "¥" + price0;
            }
        }
        layoutPrice0.setVisibility(View.GONE);
        return "";
    }

    /**
     * Returns the smaller of the sku stock and the item-level stock. A sku with 50 on an item with
     * 30 shows 30. Without a matched sku it falls back to the item-level stock.
     */
    public int getCheckSpeckStock() {
        if (checkTagBeanMap != null && !checkTagBeanMap.isEmpty()) {
            Iterator<OneTagLabel> iterator = checkTagBeanMap.keySet().iterator();
            OneTagLabel key;
            List<Integer> listIds = new ArrayList<>();
            while (iterator.hasNext()) {
                key = iterator.next();
                listIds.add(Integer.parseInt(checkTagBeanMap.get(key).getExtra().getKeyId()));
            }
            Collections.sort(listIds);
            StringBuffer stringBufferKey = new StringBuffer();
            for (Integer integer : listIds) {
                stringBufferKey.append(integer);
                stringBufferKey.append("-");
            }
            String skuKey = stringBufferKey.substring(0, stringBufferKey.length() - 1);
            if (specPriceInfoMap.get(skuKey) != null) {
                int stock = specPriceInfoMap.get(skuKey).getStock();
                if (goodsDetailPageInfo.getSnab().getStock() <= stock)
                    return goodsDetailPageInfo.getSnab().getStock();
                return stock;
            }
        }
        return goodsDetailPageInfo.getSnab().getStock();
    }

    /**
     * The chosen spec values joined by spaces, e.g. "红色 XL"; "" while none is chosen.
     */
    public String getCheckSpeckName() {
        StringBuffer stringBuffer = new StringBuffer();
        if (checkTagBeanMap != null) {
            for (OneTagLabel key : checkTagBeanMap.keySet()) {
                stringBuffer.append(checkTagBeanMap.get(key).getExtra().getSpecValue() + " ");
            }
        }
        return stringBuffer.toString().trim();
    }

    @Override
    public void onBackPressed() {
        Log.e("--", "goods detail info back pressed");
        if (player != null) {
            player.setVideoAllCallBack(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.e("--", "goods detail info destroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }
}
