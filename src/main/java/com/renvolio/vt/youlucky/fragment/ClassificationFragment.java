/*
 * Shows product categories as vertical tabs, each backed by a SubClassificationFragment that is
 * created on first use and then reused. onReloadData fetches the categories when the fragment is
 * first visible, fills the tab layout and selects either the category asked for through
 * selectClassification or the first one. Switching tabs hides the current child fragment and shows
 * the chosen one within frameLayout, so each child keeps its state while hidden.
 */
package com.renvolio.vt.youlucky.fragment;

import android.util.SparseArray;

import androidx.fragment.app.FragmentTransaction;

import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.TabAdp;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

public class ClassificationFragment extends BaseFragment implements VerticalTabLayout.OnTabSelectedListener {
    private VerticalTabLayout tabLayout;
    private List<ClassificationInfo> classificationInfoList;
    /**
     * Children keyed by tab position; created lazily, so only visited tabs ever build a fragment.
     */
    private SparseArray<SubClassificationFragment> subClassificationFragmentSparseArray;

    /**
     * The child now shown; it is hidden on the next switch.
     */
    private BaseFragment currentFragment;
    /**
     * Category id requested by selectClassification, kept until the list exists so it can be
     * applied after loading.
     */
    private String selectClassificationId;

    private void loadSubClassification(int position) {
        if (null == subClassificationFragmentSparseArray) {
            subClassificationFragmentSparseArray = new SparseArray<>();
        }
        SubClassificationFragment subClassificationFragment = subClassificationFragmentSparseArray.get(position);
        if (null == subClassificationFragment) {
            subClassificationFragment =
                    SubClassificationFragment.newInstance(classificationInfoList.get(position).getKeyId());
            subClassificationFragmentSparseArray.put(position, subClassificationFragment);
        }
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        // A cached child is added to the container only once; later switches just hide and show
        // it.
        if (!subClassificationFragment.isAdded()) {
            fragmentTransaction.add(R.id.frameLayout, subClassificationFragment);
        }

        if (null != currentFragment) {
            fragmentTransaction.hide(currentFragment);
        }

        fragmentTransaction.show(subClassificationFragment);
        fragmentTransaction.commit();
        currentFragment = subClassificationFragment;
    }

    private boolean selectTab() {
        // Returns false when nothing is loaded yet, no id was requested, or the id is not in the
        // list; onReloadData then falls back to the first tab.
        if (null != classificationInfoList && null != selectClassificationId) {
            for (int i = 0; i < classificationInfoList.size(); i++) {
                if (classificationInfoList.get(i).getKeyId().equals(selectClassificationId)) {
                    tabLayout.setTabSelected(i, true);
                    // Index 0 is loaded directly here; for any other index the sub-list is loaded
                    // from onTabSelected.
                    if (0 == i) {
                        loadSubClassification(0);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_classification);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void onBindChildViews() {
        tabLayout = Util.findViewById(getChildView(), R.id.tabLayout);
    }

    @Override
    protected void onBindChildListeners() {
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(getTitle());
        isShowContent(false);
    }

    @Override
    protected void onReloadData(boolean refresh) {
        showBar();

        Map<String, String> param = new HashMap<>();
        // Requests the categories whose parentId is "0".
        param.put("parentId", "0");
        HttpRequest.request("https://api.shop-backend.example/ics_app/m/shop/cate/opt/showcate", param,
                getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                classificationInfoList = new Gson().fromJson(response, new TypeToken<List<ClassificationInfo>>(){}.getType());

                tabLayout.setTabAdapter(new TabAdp(getContext(), classificationInfoList));
                // Example: if selectClassification stored an id found at index 3, that tab is
                // selected; otherwise tab 0 is loaded.
                if (!selectTab()) {
                    loadSubClassification(0);
                }
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // Server errors show the same error view as network failures.
                onNetError(url, status);
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }
        });
    }

    @Override
    public void onTabSelected(TabView tab, int position) {
        // Every tab is reset to the normal background before the chosen one is marked, so exactly
        // one looks selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setBackground(R.drawable.bg_tab_normal);
        }
        tab.setBackground(R.drawable.bg_tab_selected);
        loadSubClassification(position);
    }

    @Override
    public void onTabReselected(TabView tab, int position) {

    }

    @Override
    public void onVisible() {
        super.onVisible();

        // The flag is cleared before loading, so later visibility changes do not fetch again.
        if (isPrepared() && isFirstLoad()) {
            setFirstLoad(false);
            onReloadData(false);
        }
    }

    /**
     * May be called before the categories load: selectTab then returns false, and the stored id is
     * applied when onReloadData succeeds.
     */
    public void selectClassification(String keyId) {
        selectClassificationId = keyId;
        selectTab();
    }
}
