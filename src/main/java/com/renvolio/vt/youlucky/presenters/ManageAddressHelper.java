/*
 * Sends address requests for the signed-in user's shipping addresses and reports each outcome to a
 * ManageAddressView as a success flag plus data. Every request carries the activity's request tag,
 * and each callback checks the view for null first, so a result that arrives with no view attached
 * is dropped. Only setDefaultAddress changes local state, and only after the server reports
 * success.
 */
package com.renvolio.vt.youlucky.presenters;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.activity.ManageAddressActivity;
import com.renvolio.vt.youlucky.bean.AddressInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.presenters.interfaceview.ManageAddressView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageAddressHelper {
    private ManageAddressActivity manageAddressActivity;
    private ManageAddressView manageAddressView;

    /**
     * The activity is used only to supply the request tag for every call, while the view receives
     * all results.
     */
    public ManageAddressHelper(ManageAddressActivity manageAddressActivity, ManageAddressView manageAddressView) {
        this.manageAddressView = manageAddressView;
        this.manageAddressActivity = manageAddressActivity;
    }

    /**
     * Removes one address by its keyId and passes the same AddressInfo back to onAddressDel, so
     * the view knows which entry the result belongs to.
     */
    public void delAddress(final AddressInfo addressInfo){
        Map<String,String>params=new HashMap<>();
        params.put("keyId",addressInfo.getKeyId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/address/opt/remove",params,manageAddressActivity.getRequestTag(),new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url,int errorCode) {
                if(manageAddressView!=null){
                    // On a network error the address is reported with false, and no local data is
                    // touched.
                    manageAddressView.onAddressDel(false,addressInfo);
                }
            }

            @Override
            public void onSuccess(String url,String response) {
                if(manageAddressView!=null){
                    manageAddressView.onAddressDel(true,addressInfo);
                }
            }
        });
    }

    public void getAddressList(){
        Map<String,String>params=new HashMap<>();
        // The list is scoped by the current user's id, so user info must already be present in
        // MyApp before this is called.
        params.put("uid", MyApp.getInstance().getUserInfo().getId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/address/opt/addrselectlist",params,manageAddressActivity.getRequestTag(),new HttpResponseSimpleListener(){

            @Override
            public void onNetError(String url,int errorCode) {
                if(manageAddressView!=null){
                    // Failure passes a null list, so the view must not read the list when the flag
                    // is false.
                    manageAddressView.onGetAddressList(false,null);
                }
            }

            @Override
            public void onSuccess(String url,String response) {
                if(manageAddressView!=null){
                    // The TypeToken gives Gson the full List<AddressInfo> type, which a plain
                    // class literal cannot express after generic erasure.
                    List<AddressInfo>list=new Gson().fromJson(response,new TypeToken<List<AddressInfo>>(){}.getType());
                    manageAddressView.onGetAddressList(true,list);
                }
            }
        });
    }

    /**
     * position is never sent to the server; it is only echoed to the view so it can update the
     * matching row.
     */
    public void setDefaultAddress(final int position, final AddressInfo addressInfo){
        Map<String,String> params=new HashMap<>();
        params.put("keyId",addressInfo.getKeyId());
        params.put("memberId",addressInfo.getMemberId());
        // Only keyId, memberId and the "y" default flag are sent to the save endpoint.
        params.put("isdefault","y");
        HttpRequest.request("https://api.shop.example/ics_app/shop/address/opt/save",params,manageAddressActivity.getRequestTag(),new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url,int errorCode) {
                if(manageAddressView!=null){
                    manageAddressView.onAddressDefaultChanged(false,position);
                }
            }

            @Override
            public void onSuccess(String url,String response) {
                // The local default flag is set before the view is notified, so a redraw already
                // sees it; a failed request leaves the flag unchanged.
                addressInfo.setDefault(true);
                if(manageAddressView!=null){
                    manageAddressView.onAddressDefaultChanged(true,position);
                }
            }
        });
    }
}
