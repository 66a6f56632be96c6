package com.renvolio.vt.youlucky.presenters.interfaceview;

import com.renvolio.vt.youlucky.bean.AddressInfo;

import java.util.List;

/**
 * Result callbacks for address management; each carries a success flag along with the affected
 * list, position or item.
 */
public interface ManageAddressView extends MvpView {

    /**
     * 获得地址列表
     *
     * @param success
     * @param list
     */
    void onGetAddressList(boolean success, List<AddressInfo> list);

    /**
     * 设为默认地址
     *
     * @param success
     * @param postition
     */
    void onAddressDefaultChanged(boolean success, int postition);

    /**
     * 删除地址
     *
     * @param success
     * @param addressInfo
     */
    void onAddressDel(boolean success, AddressInfo addressInfo);
}
