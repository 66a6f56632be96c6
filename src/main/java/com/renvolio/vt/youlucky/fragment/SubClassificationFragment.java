/*
 * Lists the child categories of the category id passed in through newInstance, fetched from the
 * childcate endpoint. onChildViewCreated reads that id from the arguments and calls onReloadData,
 * or shows the empty view when the id is not a valid string. The response is parsed into groups,
 * and initView flattens them into header and data rows for a three-column grid with pinned group
 * headers. Tapping a data row opens the goods list screen for that sub-category's key id, and
 * header rows ignore taps.
 */
package com.renvolio.vt.youlucky.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;
import com.renvolio.vt.youlucky.adp.ClassificationHeaderAdp;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.bean.SecondClassification;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubClassificationFragment extends BaseFragment {

    private RecyclerView recyclerViewClassification;
    /**
     * Category id read from the fragment arguments and sent as "parentId".
     */
    private String parentId;

    private List<SecondClassification> secondClassificationList;

    private ClassificationHeaderAdp mAdapter;

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onBindChildViews() {
        recyclerViewClassification = Util.findViewById(getChildView(), R.id.recyclerViewClassification);
    }

    @Override
    protected void onChildViewCreated() {
        // The content stays hidden until a response arrives.
        isShowContent(false);

        // Needs the arguments set by newInstance; without them getArguments returns null.
        parentId = getArguments().getString("parentId");

        if (ValidatorUtil.isValidString(parentId)) {
            onReloadData(false);
        } else {
            isShowEmpty(true);
        }
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_sub_classification;
    }

    private void initView() {
        // Flattens the groups into one row list: each group adds a header row and then one data
        // row per child, and every row carries the group's name; for example, groups with 2 and 3
        // children give H, D, D, H, D, D, D, which is seven rows.
        List<PinnedHeaderEntity> data = new ArrayList<>();

        for (SecondClassification classification :
                secondClassificationList) {
            data.add(new PinnedHeaderEntity(classification, ClassificationHeaderAdp.TYPE_HEADER, classification.getCateName()));
            for (ClassificationInfo subClassification :
                    classification.getCates()) {
                data.add(new PinnedHeaderEntity(subClassification, ClassificationHeaderAdp.TYPE_DATA, classification.getCateName()));
            }
        }



        mAdapter = new ClassificationHeaderAdp(getContext(), data);

        // Three columns in a vertical grid.
        recyclerViewClassification.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));

        recyclerViewClassification.setAdapter(mAdapter);

        recyclerViewClassification.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only data rows open a screen; the position indexes the flat row list, so the
                // row's payload can be cast to ClassificationInfo.
                if (mAdapter.getItemViewType(position) == ClassificationHeaderAdp.TYPE_DATA) {
                    Bundle bundle = new Bundle();
                    bundle.putString("parentId", ((ClassificationInfo) ((PinnedHeaderEntity) mAdapter.getItem(position)).getData()).getKeyId());
                    startActivity(GoodsListByClassificationActivity.class, bundle, false);
                }
            }
        });

        // Keeps the header of the group being scrolled through pinned at the top, keyed on the
        // header view type.
        recyclerViewClassification.addItemDecoration(new PinnedHeaderItemDecoration.Builder(ClassificationHeaderAdp.TYPE_HEADER).create());
    }


    /**
     * Factory that stores parentId in the arguments, where onChildViewCreated reads it back.
     */
    public static SubClassificationFragment newInstance(String parentId) {
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        SubClassificationFragment subClassificationFragment = new SubClassificationFragment();
        subClassificationFragment.setArguments(bundle);
        return subClassificationFragment;
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        // The progress bar is shown on every reload.
        showBar();
        Map<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        HttpRequest.request("https://api.shop.example/ics_app/m/shop/cate/opt/childcate", params, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // The body is parsed as a bare JSON array of groups.
                secondClassificationList = new Gson().fromJson(response, new TypeToken<List<SecondClassification>>() {
                }.getType());
                // A failure while building the list, such as a group without its children list,
                // shows the error view in place of the content view switched on above.
                try {
                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowError(true);
                }
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // Network errors and server-reported errors both show the error view.
                isShowError(true);
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                onNetError(url, status);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }
}
