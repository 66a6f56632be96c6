/*
 * Shows categories as a vertical tab list, with one sub-category fragment per tab in a shared
 * frame. It fetches categories for the parent id "0" and builds the tabs. Then it either selects
 * the tab whose key id matches the id passed in the intent or shows the first tab's fragment.
 * Fragments are created on first use, cached by tab position and added to the frame once.
 * Switching tabs hides the current fragment and shows the chosen one, so each keeps its state
 * across tab changes.
 */
package com.renvolio.vt.youlucky.activity;

import android.util.SparseArray;

import androidx.fragment.app.FragmentTransaction;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.TabAdp;
import com.renvolio.vt.youlucky.bean.ClassificationInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.fragment.SubClassificationFragment;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

public class ClassificationActivity extends BaseActivity implements VerticalTabLayout.OnTabSelectedListener {
    private VerticalTabLayout tabLayout;
    /**
     * Keyed by tab position, not category id, so an entry belongs to whichever category sits at
     * that index in classificationInfoList.
     */
    private SparseArray<SubClassificationFragment> subClassificationFragmentSparseArray;
    private List<ClassificationInfo> classificationInfoList;
    /**
     * The fragment shown last, hidden in the next switch.
     */
    private BaseFragment currentFragment;
    /**
     * Category id from the intent. Null means no tab is preselected.
     */
    private String selectClassificationId;

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void onBindChildViews() {
        tabLayout = findViewById(R.id.tabLayout);
    }

    @Override
    protected void onBindChildListeners() {
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onReloadData(boolean pullRefresh) {
        showBar();
        Map<String, String> param = new HashMap<>();
        param.put("parentId", "0");
        HttpRequest.request("https://api.shopbackend.example/ics_app/m/shop/cate/opt/showcate", param, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                // Server-reported errors go the same way as network errors, so both show the error
                // view.
                onNetError(url, status);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                classificationInfoList = new Gson().fromJson(response, new TypeToken<List<ClassificationInfo>>() {
                }.getType());
                tabLayout.setTabAdapter(new TabAdp(getActivity(), classificationInfoList));
                // When no tab is preselected, the first tab's fragment is loaded directly and the
                // tab layout is not asked to select anything; with no category there is none.
                if (!selectTab() && ValidatorUtil.isValidList(classificationInfoList)) {
                    loadSubClassification(0);
                }
            }
        });
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_classification);
        selectClassificationId = getStringExtra();
        showBackImgLeft();
        // Content stays hidden until the categories arrive and onSuccess calls
        // isShowContent(true).
        isShowContent(false);
        onReloadData(false);
    }

    @Override
    public void onTabSelected(TabView tab, int position) {
        // Resets every tab to the normal background before marking the selected one, so only one
        // tab looks selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabView tabView = tabLayout.getTabAt(i);
            tabView.setBackground(R.drawable.bg_tab_normal);
        }

        tab.setBackground(R.drawable.bg_tab_selected);
        loadSubClassification(position);
    }

    @Override
    public void onTabReselected(TabView tab, int position) {

    }

    private void loadSubClassification(int position) {
        // The cache is created on first use.
        if (subClassificationFragmentSparseArray == null) {
            subClassificationFragmentSparseArray = new SparseArray<>();
        }
        SubClassificationFragment subClassificationFragment = subClassificationFragmentSparseArray.get(position);
        if (subClassificationFragment == null) {
            // For example, the first selection of position 2 creates a fragment for the key id of
            // classificationInfoList.get(2) and stores it under 2. Later selections of 2 reuse it.
            subClassificationFragment = SubClassificationFragment.newInstance(classificationInfoList.get(position).getKeyId());
            subClassificationFragmentSparseArray.put(position, subClassificationFragment);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // A fragment is added only once; adding an already added fragment again would make the
        // transaction fail.
        if (!subClassificationFragment.isAdded()) {
            fragmentTransaction.add(R.id.frameLayout, subClassificationFragment);
        }
        // Reselecting the shown fragment hides and shows it in one transaction, so it stays
        // visible.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(subClassificationFragment);
        fragmentTransaction.commit();
        // Recorded after the commit so the next switch knows which fragment to hide.
        currentFragment = subClassificationFragment;
    }

    private boolean selectTab() {
        // Without a list or a requested id, this reports no selection, and onSuccess falls back to
        // the first tab.
        if (classificationInfoList == null || selectClassificationId == null) {
            return false;
        }

        for (int i = 0; i < classificationInfoList.size(); i++) {
            ClassificationInfo classificationInfo = classificationInfoList.get(i);
            if (classificationInfo.getKeyId().equals(selectClassificationId)) {
                // For an index above 0, the selection change reaches onTabSelected, which
                // highlights the tab and loads its fragment.
                tabLayout.setTabSelected(i, true);
                // selecting the already selected first tab fires no callback, so load it here
                if (i == 0) {
                    loadSubClassification(i);
                }
                return true;
            }
        }
        // When no category matches the requested id, onSuccess shows the first tab's fragment.
        return false;
    }
}
