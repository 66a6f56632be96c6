/*
 * Builds the "My" profile tab, which checks login whenever the fragment starts or becomes visible
 * and routes each tapped row to its own activity. When the user is logged in, it first shows the
 * cached user record and then requests fresh data from the server. It copies the fresh fields into
 * the app-wide UserInfo, redraws the header, and fills in the balances and the order-count badges.
 * The click listeners use fields assigned in onBindChildViews, so the views must be bound before
 * the listeners.
 */
package com.renvolio.vt.youlucky.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.AboutUsActivity;
import com.renvolio.vt.youlucky.activity.FavoriteActivity;
import com.renvolio.vt.youlucky.activity.ManageAddressActivity;
import com.renvolio.vt.youlucky.activity.MyAccountActivity;
import com.renvolio.vt.youlucky.activity.MyLevelActivity;
import com.renvolio.vt.youlucky.activity.MyShareCodeActivity;
import com.renvolio.vt.youlucky.activity.MyTeamActivity;
import com.renvolio.vt.youlucky.activity.OrderInfoActivity;
import com.renvolio.vt.youlucky.activity.PickUpCashActivity;
import com.renvolio.vt.youlucky.activity.RechargeActivity;
import com.renvolio.vt.youlucky.activity.ReturnGoodsListActivity;
import com.renvolio.vt.youlucky.activity.SaleIncomeActivity;
import com.renvolio.vt.youlucky.activity.SettingActivity;
import com.renvolio.vt.youlucky.activity.UpdateUserInfoActivity;
import com.renvolio.vt.youlucky.activity.WaitCommentActivity;
import com.renvolio.vt.youlucky.bean.UserEventInfo;
import com.renvolio.vt.youlucky.bean.UserInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.shape_imgview.CustomShapeImageView;
import com.google.gson.Gson;

public class MyFragment extends BaseFragment implements View.OnClickListener{

    private CustomShapeImageView imgHead;
    private RelativeLayout rltUserInfoView,rltOrder,rltAlreadyFavorite,rltRecharge,rltWithdrawCashSetting,rltManageAddress;

    /**
     * The *Num views are badges over the order shortcuts; getUserInfo shows a badge only for a
     * count above zero and hides it otherwise.
     */
    private TextView txtNickname,txtLevel,txtMyLevel,txtPhone,txtIdentity,txtRegisterDate,txtBalance,txtCoupon,txtWaitPay,
            txtWaitSend,txtWaitReceipt,txtWaitComment,txtReturnsGoods,txtRealBalance,txtWaitPayNum,txtWaitSendNum,txtWaitReceiptNum,txtWaitCommentNum,txtReturnsGoodsNum;

    @Override
    protected int onGetChildView() {
        return R.layout.fragment_my;
    }

    /**
     * Always returns false and takes no back-press action of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getTitle() {
        return MyApp.getInstance().getString(R.string.txt_my);
    }

    /**
     * Every field used here must already be assigned by onBindChildViews, or the
     * setOnClickListener call fails on a null view.
     */
    @Override
    protected void onBindChildListeners() {
        rltOrder.setOnClickListener(this);
        txtWaitPay.setOnClickListener(this);
        txtWaitSend.setOnClickListener(this);
        txtWaitReceipt.setOnClickListener(this);
        rltManageAddress.setOnClickListener(this);
        rltRecharge.setOnClickListener(this);
        rltWithdrawCashSetting.setOnClickListener(this);
        rltAlreadyFavorite.setOnClickListener(this);
        txtReturnsGoods.setOnClickListener(this);
        txtWaitComment.setOnClickListener(this);

        // These rows are looked up by id only to attach the listener; no field holds them because
        // nothing else in the class touches them.
        findViewById(R.id.rltUserInfo).setOnClickListener(this);
        findViewById(R.id.rltSetting).setOnClickListener(this);
        findViewById(R.id.rltMyAccount).setOnClickListener(this);
        findViewById(R.id.rltBill).setOnClickListener(this);
        findViewById(R.id.rltAboutUs).setOnClickListener(this);
        findViewById(R.id.rltMyLevel).setOnClickListener(this);
        findViewById(R.id.rltMyTeam).setOnClickListener(this);
        findViewById(R.id.rltShareCode).setOnClickListener(this);
    }

    /**
     * Every lookup goes through the inflated child view, so this can only run once that layout
     * exists.
     */
    @Override
    protected void onBindChildViews() {
        imgHead = Util.findViewById(getChildView(),R.id.imgHead);

        rltUserInfoView = Util.findViewById(getChildView(),R.id.rltUserInfoView);
        txtNickname = Util.findViewById(getChildView(),R.id.txtNickname);
        txtIdentity = Util.findViewById(getChildView(),R.id.txtIdentity);
        txtLevel = Util.findViewById(getChildView(),R.id.txtLevel);
        txtMyLevel = Util.findViewById(getChildView(),R.id.txtMyLevel);
        txtPhone = Util.findViewById(getChildView(),R.id.txtPhone);
        txtRegisterDate = Util.findViewById(getChildView(),R.id.txtRegisterDate);
        txtBalance = Util.findViewById(getChildView(),R.id.txtBalance);
        txtRealBalance = Util.findViewById(getChildView(),R.id.txtRealBalance);

        rltOrder = Util.findViewById(getChildView(),R.id.rltOrder);
        txtWaitPay = Util.findViewById(getChildView(),R.id.txtWaitPay);
        txtWaitSend = Util.findViewById(getChildView(),R.id.txtWaitSend);
        txtWaitReceipt = Util.findViewById(getChildView(),R.id.txtWaitReceipt);
        txtWaitComment = Util.findViewById(getChildView(),R.id.txtWaitComment);
        txtReturnsGoods = Util.findViewById(getChildView(),R.id.txtReturnsGoods);

        rltAlreadyFavorite = Util.findViewById(getChildView(),R.id.rltAlreadyFavorite);
        rltRecharge = Util.findViewById(getChildView(),R.id.rltRecharge);
        rltWithdrawCashSetting = Util.findViewById(getChildView(),R.id.rltWithdrawCashSetting);
        rltManageAddress = Util.findViewById(getChildView(),R.id.rltManageAddress);

        txtWaitPayNum = Util.findViewById(getChildView(),R.id.txtWaitPayNum);
        txtWaitSendNum = Util.findViewById(getChildView(),R.id.txtWaitSendNum);
        txtWaitReceiptNum = Util.findViewById(getChildView(),R.id.txtWaitReceiptNum);
        txtWaitCommentNum = Util.findViewById(getChildView(),R.id.txtWaitCommentNum);
        txtReturnsGoodsNum = Util.findViewById(getChildView(),R.id.txtReturnsGoodsNum);


    }

    /**
     * A user who is not logged in sees the login view as soon as the view is created; the
     * logged-in path runs later from judgeLoginStatus.
     */
    @Override
    protected void onChildViewCreated() {
        setTitleTxt(getTitle());
        if(!isLogin(false)){
            showLogin();
        }
     }

    @Override
    public void onClick(View v) {
        // The four order shortcuts all open OrderInfoActivity and differ only in the "type" extra:
        // 0 for all orders, 1 to pay, 2 to ship, 3 to receive. For example, tapping txtWaitSend
        // sends type 2. The other rows open their own screens with no extras.
        switch (v.getId()){
            case R.id.rltOrder: //所有订单
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type",0);
                startActivity(OrderInfoActivity.class,bundle1,false);
                break;
            case R.id.txtWaitPay: //待付款
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type",1);
                startActivity(OrderInfoActivity.class,bundle2,false);
                break;
            case R.id.txtWaitSend: //待发货
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type",2);
                startActivity(OrderInfoActivity.class,bundle3,false);
                break;
            case R.id.txtWaitReceipt: //待收货
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type",3);
                startActivity(OrderInfoActivity.class,bundle4,false);
                break;
            case R.id.txtReturnsGoods: //退货
                startActivity(ReturnGoodsListActivity.class,null,false);
                break;
            case R.id.txtWaitComment://待评价
                startActivity(WaitCommentActivity.class,null,false);
                break;
            case R.id.rltUserInfo: //个人基本信息
                startActivity(UpdateUserInfoActivity.class,null,false);
                break;
            case R.id.rltManageAddress: //地址管理
                startActivity(ManageAddressActivity.class,null,false);
                break;
            case R.id.rltRecharge: //充值
                startActivity(RechargeActivity.class,null,false);
                break;
            case R.id.rltSetting://设置
                startActivity(SettingActivity.class,null,false);
                break;
            case R.id.rltAlreadyFavorite: //我的收藏
                startActivity(FavoriteActivity.class,null,false);
                break;
            case R.id.rltWithdrawCashSetting: //提现设置
                startActivity(PickUpCashActivity.class,null,false);
                break;
            case R.id.rltMyAccount://我的账户
                startActivity(MyAccountActivity.class,null,false);
                break;
            case R.id.rltBill://账单
                // From here on the single-argument startActivity overload is used, which passes no
                // bundle.
                startActivity(SaleIncomeActivity.class);
                break;
            case R.id.rltAboutUs://关于我们
                startActivity(AboutUsActivity.class);
                break;
            case R.id.rltMyLevel://我的等级
                startActivity(MyLevelActivity.class);
                break;
            case R.id.rltMyTeam://我的团队
                startActivity(MyTeamActivity.class);
                break;
            case R.id.rltShareCode://分享码
                startActivity(MyShareCodeActivity.class);
                break;

        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The request carries no parameters. Network errors are ignored, so the views keep
        // whatever they showed before the call.
        HttpRequest.request("https://api.shop.example/ics_app/shop/client/opt/info", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                UserEventInfo userEventInfo = new Gson().fromJson(response,UserEventInfo.class);
                // This relies on MyApp already holding a UserInfo. Only the six fields below are
                // overwritten, so others such as the account id keep their stored values.
                UserInfo userInfo = MyApp.getInstance().getUserInfo();
                // The server's tab time is stored as the auth time, which setUserView then shows
                // as the register date.
                userInfo.setAuthTime(userEventInfo.getTabTime());
                userInfo.setMobile(userEventInfo.getMobile());
                userInfo.setNickname(userEventInfo.getNickName());
                userInfo.setPic(userEventInfo.getPic());
                userInfo.setHasPendingActivity(userEventInfo.isHasPendingActivity());
                userInfo.setRankName(userEventInfo.getRankName());

                // The merged record is written back so other screens reading MyApp see the
                // refreshed values.
                MyApp.getInstance().setUserInfo(userInfo);

                // This runs after the merge, so the header is redrawn from the updated record
                // rather than the cached one.
                setUserView();

                //以下是视图显示处理
                txtRealBalance.setText("实际余额：¥"+userEventInfo.getPredeposit());
                txtBalance.setText("可用余额：¥"+userEventInfo.getPredepositAvailable());
                //待评价
                if (userEventInfo.getOrderCount().getWaitComment()>0){
                    txtWaitCommentNum.setVisibility(View.VISIBLE);
                    txtWaitCommentNum.setText(String.valueOf(userEventInfo.getOrderCount().getWaitComment()));
                }else {
                    txtWaitCommentNum.setVisibility(View.GONE);
                }
                //待付款
                if (userEventInfo.getOrderCount().getWaitPayCount()>0){
                    txtWaitPayNum.setVisibility(View.VISIBLE);
                    txtWaitPayNum.setText(String.valueOf(userEventInfo.getOrderCount().getWaitPayCount()));
                }else {
                    txtWaitPayNum.setVisibility(View.GONE);
                }
                //待收货
                if (userEventInfo.getOrderCount().getWaitReceive()>0){
                    txtWaitReceiptNum.setVisibility(View.VISIBLE);
                    txtWaitReceiptNum.setText(String.valueOf(userEventInfo.getOrderCount().getWaitReceive()));
                }else {
                    txtWaitReceiptNum.setVisibility(View.GONE);
                }
                //退款处理
                if (userEventInfo.getOrderCount().getWaitRefund() > 0){
                    txtReturnsGoodsNum.setVisibility(View.VISIBLE);
                    txtReturnsGoodsNum.setText(String.valueOf(userEventInfo.getOrderCount().getWaitRefund()));
                }else {
                    txtReturnsGoodsNum.setVisibility(View.GONE);
                }
                //待发货
                if (userEventInfo.getOrderCount().getWaitSend()>0){
                    txtWaitSendNum.setVisibility(View.VISIBLE);
                    txtWaitSendNum.setText(String.valueOf(userEventInfo.getOrderCount().getWaitSend()));
                }else {
                    txtWaitSendNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetError(String url, int errorCode) {

            }
        },false);
    }

    /**
     * 判断是否登录处理视图显示
     */
    private void judgeLoginStatus(){
        if (isPrepared()){
            if (isLogin(false)){
                isShowContent(true);
                // Showing the cached user record first fills the header immediately while the
                // network request is still pending.
                setUserView();
                getUserInfo();
            }else {
                showLogin();
            }
        }
    }

    /**
     * 设置用户信息
     */
    private void setUserView() {
        // Every value comes from getUser(), so this shows whatever record is current when it is
        // called. The rank name is written to both txtLevel and txtMyLevel.
        txtNickname.setText(getUser().getNickname());
        txtLevel.setText(getUser().getRankName());
        txtIdentity.setText(getUser().getAccountId());
        txtRegisterDate.setText(getUser().getAuthTime());
        txtPhone.setText(getUser().getMobile());

        txtMyLevel.setText(getUser().getRankName());
    }

    @Override
    public void onStart() {
        super.onStart();
        judgeLoginStatus();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        judgeLoginStatus();
    }

    /**
     * This is left empty, so all reloading on this screen goes through judgeLoginStatus.
     */
    @Override
    protected void onReloadData(boolean isRefresh) {

    }
}
