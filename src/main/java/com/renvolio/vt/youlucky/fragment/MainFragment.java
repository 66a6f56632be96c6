/*
 * Builds the shop home screen from a single home-info HTTP response. onReloadData fetches the
 * response, parses it into HomePageInfo and fills the horizontal category strip, then initHeader
 * turns each section into header views or into the main list's goods adapter. Sections render in
 * the order getSections returns them. Every section builder appends to the shared
 * linearLayoutHeader field, which initHeader creates fresh before any builder runs. imageLoader is
 * created in onChildViewCreated before the first load because the builders load their pictures
 * through it, and pull-to-refresh reruns the same request with isRefresh true.
 */
package com.renvolio.vt.youlucky.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.ClassificationActivity;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.activity.MyShareCodeActivity;
import com.renvolio.vt.youlucky.activity.SearchActivity;
import com.renvolio.vt.youlucky.adp.BrandAdp;
import com.renvolio.vt.youlucky.adp.HomeClassificationAdp;
import com.renvolio.vt.youlucky.adp.HomeGoodsListAdp;
import com.renvolio.vt.youlucky.adp.IconCateAdp;
import com.renvolio.vt.youlucky.adp.ImgNavAdp;
import com.renvolio.vt.youlucky.adp.LuckGoodsAdp;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.bean.HomePageInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.IndicatorView;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener{

    private IRecyclerView recyclerViewMain;
    private RecyclerView recyclerViewClassification;
    private LinearLayout linearLayoutHeader;
    private ImageLoader imageLoader;
    /**
     * Latest parsed response; it is replaced on every successful load and read by initHeader.
     */
    private HomePageInfo homePageInfo;
    /**
     * Categories from the latest response; the strip's click listener reads this field when
     * tapped, so after a reload it indexes the new list.
     */
    private List<ClassificationInfo> classificationInfoList;

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onBindChildViews() {
        recyclerViewMain = findViewById(R.id.recyclerViewMain);
        recyclerViewClassification = findViewById(R.id.recyclerViewClassification);
    }

    @Override
    protected void onBindChildListeners() {
        recyclerViewMain.setOnRefreshListener(this);
        findViewById(R.id.imgCate).setOnClickListener(this);
        findViewById(R.id.txtSearch).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
    }

    @Override
    protected void onChildViewCreated() {
        // Content stays hidden until a successful response calls isShowContent(true).
        isShowContent(false);
        imageLoader = new ImageLoader(this);
        // 需要在此设置背景图,减去头部高度，然后使用负 margin 设置高度
        View bgView = findViewById(R.id.imgBg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgView.getLayoutParams();
        // The margin shrinks by the view's height minus 40 pixels, which pulls the following view
        // up over the background; a 300-pixel-high image lowers bottomMargin by 260.
        layoutParams.bottomMargin -= bgView.getHeight() - 40;
        bgView.setLayoutParams(layoutParams);
        // isRefresh is false, so the first load shows the progress bar and, on a network error,
        // the error view instead of ending a refresh.
        onReloadData(false);
    }

    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_main);
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected void onReloadData(final boolean isRefresh) {
        // Only a first or retry load shows the progress bar; a pull-to-refresh is ended through
        // setRefreshing(false) instead.
        if (!isRefresh) {
            showBar();
        }
        HttpRequest.request("https://api.shop.example/ics_app/shop/home/opt/homeinfo", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed refresh only stops the refresh state and keeps the content already on
                // screen, while a failed first load switches to the error view.
                if (isRefresh) {
                    recyclerViewMain.setRefreshing(false);
                } else {
                    isShowError(true);
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                if (isRefresh) {
                    recyclerViewMain.setRefreshing(false);
                }
                // Clears the previous header before initHeader adds a new one, so repeated
                // refreshes don't stack copies of every section.
                recyclerViewMain.getHeaderContainer().removeAllViews();
                homePageInfo = new Gson().fromJson(response, HomePageInfo.class);
                Util.log("homePageInfo:" + homePageInfo);

                // Stores the shop id on the application-wide MyApp instance.
                MyApp.getInstance().setShopId(homePageInfo.getShopId());
                classificationInfoList = homePageInfo.getCates();
                ((MainActivity)getActivity()).setShopCartNum(homePageInfo.getShopCartNum());

                // The strip's layout manager and adapter are rebuilt on every load, replacing the
                // previous ones.
                recyclerViewClassification.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                BaseQuickAdapter<ClassificationInfo, BaseViewHolder>  adp = new HomeClassificationAdp(classificationInfoList);
                adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Opens ClassificationActivity with the tapped category's keyId; position
                        // indexes classificationInfoList directly, with no offset.
                        startActivity(classificationInfoList.get(position).getKeyId(), ClassificationActivity.class);
                    }
                });
                recyclerViewClassification.setAdapter(adp);
                // initHeader reads homePageInfo, so it must run after that field is assigned
                // above.
                initHeader();

                // Only logs each section; the views were already built by initHeader.
                for (HomePageInfo.HomePageDetailInfo homePageDetailInfo : homePageInfo.getSections()) {
                    Util.log("homePageDetailInfo:" + homePageDetailInfo);
                }
            }
        });
    }

    /**
     * Rebuilds the header and chooses the main list's layout from the sections in order. A goods
     * section with content type type2 or type3 becomes the main list itself, as a 2- or 3-column
     * grid; if several such sections are present, the last one's layout manager and adapter win.
     * Other matched types add views to the header, most of them preceded by an optional title
     * image. A content type matched by neither switch adds nothing. The header is attached to the
     * list only after all sections are built.
     */
    private void initHeader() {
        linearLayoutHeader = new LinearLayout(getActivity());
        linearLayoutHeader.setOrientation(LinearLayout.VERTICAL);
        // Set when a goods section supplies the main list's adapter; otherwise a fallback list is
        // installed after the loop.
        boolean isAddGoods = false;
        for (final HomePageInfo.HomePageDetailInfo homePageDetailInfo : homePageInfo.getSections()) {
            if (homePageDetailInfo.isGoods()) {
                switch (homePageDetailInfo.getContentType()) {
                    case "type2":
                        isAddGoods = true;
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        recyclerViewMain.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        BaseQuickAdapter adpDou = new HomeGoodsListAdp(getActivity(), homePageDetailInfo.getContents());
                        adpDou.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Subtracts 2 from the clicked position before indexing contents,
                                // so this mapping assumes two rows come before the first goods
                                // item; a tap at position 2 opens contents item 0.
                                homePageDetailInfo.getContents().get(position - 2).onClick();
                            }
                        });
                        recyclerViewMain.setIAdapter(adpDou);
                        break;
                    case "type3":
                        isAddGoods = true;
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        recyclerViewMain.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        BaseQuickAdapter adpTri = new HomeGoodsListAdp(getActivity(), homePageDetailInfo.getContents());
                        adpTri.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Same offset as the two-column case: position 5 maps to contents
                                // item 3.
                                homePageDetailInfo.getContents().get(position - 2).onClick();
                            }
                        });
                        recyclerViewMain.setIAdapter(adpTri);
                        break;
                    case "type0":
                        // No separate title image here; getLuckGoodsView uses the section title's
                        // picture as its own clickable image.
                        linearLayoutHeader.addView(getLuckGoodsView(homePageDetailInfo));
                        break;
                    case "品牌" :
                        // Adds the optional title image, then the paged grid built by
                        // getBrandView.
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        linearLayoutHeader.addView(getBrandView(homePageDetailInfo));
                        break;
                }
            } else {
                switch (homePageDetailInfo.getContentType()) {
                    case "" :
                        // This case turns the section's contents into a banner carousel.
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        linearLayoutHeader.addView(getBannerView(homePageDetailInfo.getContents()));
                        break;
                    case "type3":
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        linearLayoutHeader.addView(get3LineView(homePageDetailInfo.getContents()));
                        break;
                    case "type1" :
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        // Each content item becomes its own image-ad child of the header.
                        for (final HomePageInfo.Content content : homePageDetailInfo.getContents()) {
                            linearLayoutHeader.addView(getImgAdView(content));
                        }
                        break;
                    case "type4" :
                        judgeAddTitleImg(homePageDetailInfo.getTitle());
                        linearLayoutHeader.addView(getIconCateView(homePageDetailInfo.getContents()));
                        break;
                }
            }
        }
        // Without a type2 or type3 goods section, the main list gets a one-column
        // LinearLayoutManager and a HomeGoodsListAdp built with null data, with load-more off and
        // refresh on, so the header still has a list to sit in.
        if (!isAddGoods) {
            recyclerViewMain.setLoadMoreEnabled(false);
            recyclerViewMain.setRefreshEnabled(true);
            recyclerViewMain.setLayoutManager(new LinearLayoutManager(getActivity()));
            BaseQuickAdapter adp = new HomeGoodsListAdp(getActivity(), null);
            recyclerViewMain.setIAdapter(adp);
        }
        // Added last, so the header already holds every section view when it is attached.
        recyclerViewMain.addHeaderView(linearLayoutHeader);
    }

    // 轮播广告
    private View getBannerView(final List<HomePageInfo.Content> contentList) {
        // Inflated with a null parent, so the view has no parent yet and can be added to the
        // header afterwards.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null);
        BGABanner banner = view.findViewById(R.id.banner_guide_content);
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                imageLoader.load(itemView, model, ImageView.ScaleType.FIT_XY);
            }
        });
        // Picture URLs are collected in contentList order, so banner position n is contentList
        // item n and the click delegate below can index the list directly.
        List<String> strings = new ArrayList<>();
        for (HomePageInfo.Content contentTmp : contentList) {
            strings.add(contentTmp.getPic());
        }
        banner.setData(strings, null);
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                contentList.get(position).onClick();
            }
        });
        return view;

    }

    // 幸运好物
    private View getLuckGoodsView(final HomePageInfo.HomePageDetailInfo homePageDetailInfo) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_img_goods_home, null);
        RecyclerView recyclerViewHot = view.findViewById(R.id.recyclerViewLuckGoods);
        ImageView imageViewTitle = view.findViewById(R.id.imgAd);
        imageViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title image runs the title's own click action rather than an item's.
                homePageDetailInfo.getTitle().onClick();
            }
        });
        recyclerViewHot.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        imageLoader.load(imageViewTitle, homePageDetailInfo.getTitle().getPic(), ImageView.ScaleType.FIT_XY);
        BaseQuickAdapter  adp = new LuckGoodsAdp(getActivity(), homePageDetailInfo.getContents());
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 // This plain RecyclerView has no header rows, so unlike the main grid, position
                 // indexes contents without an offset.
                 homePageDetailInfo.getContents().get(position).onClick();
            }
        });
        recyclerViewHot.setAdapter(adp);
        return view;
    }

    private View getBrandView( final HomePageInfo.HomePageDetailInfo homePageDetailInfo) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_brand, null);
        RecyclerView recyclerViewBrand = view.findViewById(R.id.recyclerView);
        // Pages hold 2 rows by 5 columns, so each horizontal page shows up to 10 items; the snap
        // helper stops scrolling on whole pages.
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2, 5,
                PagerGridLayoutManager.HORIZONTAL);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(recyclerViewBrand);
        recyclerViewBrand.setLayoutManager(layoutManager);

        List listInfo = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            listInfo.add(null);
        }
        recyclerViewBrand.setAdapter(new BrandAdp(getActivity(), listInfo));

        // 指示器
        final IndicatorView indicator = view.findViewById(R.id.indicator);
        indicator.setWidth(Util.dip2px(6));
        indicator.setHeight(Util.dip2px(6));
        indicator.setNormalDraw(R.drawable.circle_gray);
        indicator.setSelectDraw(R.drawable.circle_red);
        indicator.setMargin(Util.dip2px(5));

        // Keeps the dot indicator in step with the pager: a change in page count rebuilds the dots
        // with the first one selected, and each page change moves the selection.
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSelect(int pageIndex) {
                indicator.setSelect(pageIndex);
            }

            @Override
            public void onPageSizeChanged(int pageSize) {
                indicator.setCount(pageSize, 0);
            }
        });

        return view;
    }

    private View get3LineView(final List<HomePageInfo.Content> contentList) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_img_line_3, null);
        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        RecyclerView recyclerViewIconCate = view.findViewById(R.id.recyclerViewIconCate);
        BaseQuickAdapter  adp = new ImgNavAdp(getActivity(), contentList);
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                contentList.get(position).onClick();
            }
        });
        // Three columns: with 7 contents the grid shows rows of 3, 3 and 1.
        recyclerViewIconCate.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerViewIconCate.setAdapter(adp);
        return view;
    }

    private View getIconCateView(final List<HomePageInfo.Content> contentList) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_icon_cate, null);
        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        RecyclerView recyclerViewIconCate = view.findViewById(R.id.recyclerViewIconCate);
        BaseQuickAdapter  adp = new IconCateAdp(getActivity(), contentList);
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                contentList.get(position).onClick();
            }
        });
        // Four columns: with 8 contents the grid shows two full rows.
        recyclerViewIconCate.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerViewIconCate.setAdapter(adp);
        return view;
    }

    private View getImgAdView(final HomePageInfo.Content content) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_img_ad, null);
        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ImageView imageViewAd = view.findViewById(R.id.imgAd);
        imageLoader.load(imageViewAd, content.getPic(), ImageView.ScaleType.FIT_XY);
        // The whole inflated item, not just the image, is the tap target for the content's action.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.onClick();
            }
        });
        return view;
    }

    /**
     * Returns a clickable title image only when a title exists, is marked shown and has a picture;
     * otherwise it returns null and the section gets no title row.
     */
    private View getImgTitle(final HomePageInfo.Title title) {
        // 标题和标题图片显示标志
        if (title != null && title.isShow() && title.getPic() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_img_ad, null);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ImageView imageViewTitle = view.findViewById(R.id.imgAd);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    title.onClick();
                }
            });
            imageLoader.load(imageViewTitle, title.getPic(), ImageView.ScaleType.FIT_XY);
            return view;
        }
        return null;
    }

    /**
     * Appends to linearLayoutHeader, so it may only be called after initHeader has created that
     * layout; a null view from getImgTitle adds nothing.
     */
    private void judgeAddTitleImg(final HomePageInfo.Title title) {
        View view = getImgTitle(title);
        if (view != null) {
            linearLayoutHeader.addView(view);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads in refresh mode: no progress bar, and the refresh state is ended on both success
        // and failure.
        onReloadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCate :
                startActivity(ClassificationActivity.class, null, false);
                break;
            case R.id.txtSearch:
                startActivity(SearchActivity.class, null, false);
                break;
            case R.id.imgShare:
                // The share code screen opens only when isLogin(true) returns true; otherwise
                // nothing starts here.
                if (isLogin(true)) {
                    startActivity(MyShareCodeActivity.class, null, false);
                }
                break;
        }
    }
}
