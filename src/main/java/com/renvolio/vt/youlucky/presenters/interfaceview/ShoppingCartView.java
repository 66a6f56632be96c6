package com.renvolio.vt.youlucky.presenters.interfaceview;

import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;

import java.util.List;

/**
 * 购物車相关界面
 */
public interface ShoppingCartView extends MvpView {
    /**
     * 获取商品列表
     *
     * @param list
     */
    void onGetGoodsList(boolean success, List<PinnedHeaderEntity> list);

    /**
     * 商品按钮状态改变
     */
    void onCheckedStatusChanged();

    /**
     * 商品数量改变
     */
    void onGoodsNumberChanged();

    /**
     * 移除购物车管理,物品删除
     */
    void onGoodsDel();
}
