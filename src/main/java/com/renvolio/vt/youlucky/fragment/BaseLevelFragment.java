/*
 * One page of a category pager: it shows the given categories in a four-column grid and opens the
 * goods list for whichever one is tapped. getInstance fills the name, category list, pager and
 * page index through setters, and onChildViewCreated needs all of them in place. It loads nothing
 * from the network; the data is handed in before the view is built.
 */
package com.renvolio.vt.youlucky.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;
import com.renvolio.vt.youlucky.adp.CateLevel3Adp;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.WrapContentHeightViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseLevelFragment extends BaseFragment {
    private String name;
    private List<ClassificationInfo> cates;
    private RecyclerView recyclerView;
    private WrapContentHeightViewPager vp;
    private Integer index;

    /**
     * Stores the values in fields rather than in arguments, so they must be set here before the
     * fragment's view is created.
     */
    public static BaseLevelFragment getInstance(String name, List<ClassificationInfo> cates, WrapContentHeightViewPager vp, Integer index) {
        BaseLevelFragment baseLevelFragment = new BaseLevelFragment();
        baseLevelFragment.setName(name);
        baseLevelFragment.setCates(cates);
        baseLevelFragment.setVp(vp);
        baseLevelFragment.setIndex(index);
        return baseLevelFragment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCates(List<ClassificationInfo> cates) {
        this.cates = cates;
    }

    public void setVp(WrapContentHeightViewPager vp) {
        this.vp = vp;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    protected int onGetChildView() {
        return R.layout.item_icon_cate;
    }

    @Override
    protected void onBindChildViews() {
        recyclerView = Util.findViewById(getChildView(), R.id.recyclerViewIconCate);
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected void onChildViewCreated() {
        isShowContent(true);
        BaseQuickAdapter<ClassificationInfo, BaseViewHolder> baseQuickAdapter = new CateLevel3Adp(getActivity(), cates);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes straight into cates, the same list the adapter was built from,
                // and its keyId becomes the parentId extra.
                bundle.putString("parentId", cates.get(position).getKeyId());
                startActivity(GoodsListByClassificationActivity.class, bundle, false);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(baseQuickAdapter);

        // Registers this page's root view with the pager under its index once the content is
        // built.
        vp.setViewForPosition(rootView, index);
    }

    @Override
    public String getTitle() {
        // The name passed to getInstance serves as the tab title.
        return name;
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
    protected void onReloadData(boolean refresh) {
        // No request is made here; a reload only clears the first-load flag and, unless it is a
        // pull refresh, shows the progress bar.
        setFirstLoad(false);
        if (!refresh){
            showBar();
        }

    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (isFirstLoad()){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
