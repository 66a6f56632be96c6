/*
 * Drives a shopping-cart screen hosted by either a fragment or an activity. It loads the cart from
 * the server and flattens it into listData, where each provider header row is followed by that
 * provider's goods rows, and keeps the checked quantity and price total in num and amount. The
 * check-box and quantity listeners it hands out change the shared list entries, then call
 * setCheckNumAndAmount and notify the ShoppingCartView. Deleting, checking and submitting all read
 * listData, so getGoodsList must have succeeded before any of them runs.
 */
package com.renvolio.vt.youlucky.presenters;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.MakeOrderShoppingCartActivity;
import com.renvolio.vt.youlucky.activity.ShoppingCartActivity;
import com.renvolio.vt.youlucky.adp.BaseHeaderAdp;
import com.renvolio.vt.youlucky.bean.PinnedHeaderEntity;
import com.renvolio.vt.youlucky.bean.ShoppingCart;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.ShoppingCartNumChangedEvent;
import com.renvolio.vt.youlucky.fragment.ShoppingCartFragment;
import com.renvolio.vt.youlucky.presenters.interfaceview.ShoppingCartView;
import com.renvolio.vt.youlucky.utils.ArithUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ren.qinc.numberbutton.NumberButton;

/**
 * Also serves as the adapter's child-click listener, which routes delete and open-detail taps.
 */
public class ShoppingCartHelper implements BaseQuickAdapter.OnItemChildClickListener{
    private ShoppingCartView shoppingCartView;
    private ShoppingCartFragment shoppingCartFragment;
    /**
     * Taken from the host at construction and attached to every request this helper sends.
     */
    private String requestTag;

    /**
     * Null until getGoodsList succeeds; each successful load replaces it with a new list.
     */
    private List<PinnedHeaderEntity>listData;//购物车中的商品信息列表

    /**
     * Counts units, not rows: a checked item with quantity 3 adds 3.
     */
    private int num;//选中的商品数量
    private double amount;//选中的商品总价

    private ShoppingCartActivity shoppingCartActivity;

    /**
     * Each instance sets only one of the fragment or activity fields; the other stays null, and
     * the helpers below check the fragment first.
     */
    public ShoppingCartHelper(ShoppingCartFragment shoppingCartFragment){
        this.shoppingCartFragment=shoppingCartFragment;
        this.shoppingCartView=shoppingCartFragment;
        this.requestTag=shoppingCartFragment.getRequestTag();
    }

    private void closeBar(){
        if(shoppingCartFragment!=null){
            shoppingCartFragment.closeBar();
        }else if(shoppingCartActivity!=null){
            shoppingCartActivity.closeBar();
        }
    }

    /**
     * 删除购物车中的商品
     * @param item
     */
    private void delGoodsInShoppingCart(final PinnedHeaderEntity item){
        // The progress bar is shown before the request and closed on both the error and the
        // success path.
        showBar();
        // The entry's data is cast to GoodsInCart, so only goods rows may be passed here.
        final ShoppingCart.GoodsInCart goodsInCart=(ShoppingCart.GoodsInCart)item.getData();
        Map<String,String>params=new HashMap<>();
        params.put("uid", MyApp.getInstance().getUserInfo().getId());
        params.put("keyId",goodsInCart.getKeyId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/shoppingcart/opt/remove",params,requestTag,new HttpResponseSimpleListener(){

            @Override
            public void onNetError(String url,int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url,String response) {
                closeBar();
                // Order matters: the goods row is removed first, then providers left with no goods
                // are pruned, then totals are recounted from the updated list before the view is
                // told.
                listData.remove(item);
                refreshLocalData();
                setCheckNumAndAmount();
                if (shoppingCartView!=null) {
                    shoppingCartView.onGoodsDel();
                }
                // The raw response text is posted so subscribers can read the new cart count from
                // it.
                EventBus.getDefault().post(new ShoppingCartNumChangedEvent(response));
            }
        });
    }

    /**
     * 刷新DataSource
     */
    private void refreshLocalData(){
        // For each provider header, scans the whole list for a goods row with the same provider
        // id; a header with none is removed. Example: [P1, G(P1), P2] loses P2 and becomes [P1,
        // G(P1)].
        for (PinnedHeaderEntity item:listData) {
            if(item.getData() instanceof ShoppingCart.Provider){
                ShoppingCart.Provider provider=(ShoppingCart.Provider)item.getData();
                boolean isHasData=false;
                for(PinnedHeaderEntity subItem:listData){
                    if(subItem.getData() instanceof ShoppingCart.GoodsInCart){
                        ShoppingCart.GoodsInCart goodsInCart=(ShoppingCart.GoodsInCart)subItem.getData();
                        if(goodsInCart.getProviderId().equals(provider.getProvider_id())){
                            isHasData=true;
                            break;
                        }
                    }
                }
                if(!isHasData){
                    // After a removal, the recursive call rescans from the start and the break
                    // ends this loop, since continuing a for-each over a list just modified would
                    // throw ConcurrentModificationException.
                    listData.remove(item);
                    refreshLocalData();
                    break;
                }
            }
        }
    }

    private void showBar(){
        if(shoppingCartFragment!=null){
            shoppingCartFragment.showBar();
        }else if(shoppingCartActivity!=null){
            shoppingCartActivity.showBar();
        }
    }

    private void showError(){
        if(shoppingCartFragment!=null){
            shoppingCartFragment.isShowError(true);
        }else if(shoppingCartActivity!=null){
            shoppingCartActivity.isShowError(true);
        }
    }

    /**
     * Forwards to the fragment if present, otherwise the activity; with neither, nothing starts.
     */
    private void startActivity(Class<?>cls,Bundle bundle,boolean isGoBack){
        if(shoppingCartFragment!=null){
            shoppingCartFragment.startActivity(cls,bundle,isGoBack);
        }else if(shoppingCartActivity!=null){
            shoppingCartActivity.startActivity(cls,bundle,isGoBack);
        }
    }

    /**
     * Sets the same state on every provider header and every goods row, then recounts totals.
     */
    public void checkAll(boolean isChecked) {
        for (PinnedHeaderEntity item : listData) {
            if (item.getData() instanceof ShoppingCart.Provider) {
                ShoppingCart.Provider provider = (ShoppingCart.Provider) item.getData();
                provider.setChecked(isChecked);
            } else if (item.getData() instanceof ShoppingCart.GoodsInCart) {
                ShoppingCart.GoodsInCart goodsInCart = (ShoppingCart.GoodsInCart) item.getData();
                goodsInCart.setChecked(isChecked);
            }
        }
        setCheckNumAndAmount();
        if (shoppingCartView != null) {
            shoppingCartView.onCheckedStatusChanged();
        }
    }

    /**
     * Returns the total passed through ArithUtil.round with a scale of 2; the stored sum itself is
     * not changed.
     */
    public double getAmount(){
        return ArithUtil.round(amount,2);
    }

    /**
     * 获取商品列表
     */
    public void getGoodsList(){
        Map<String,String>params=new HashMap<>();
        params.put("uid", MyApp.getInstance().getUserInfo().getId());
        HttpRequest.request("https://api.shop.example/ics_app/shop/shoppingcart/opt/info",params,requestTag,new HttpResponseSimpleListener(){
            @Override
            public void onNetError(String url,int errorCode) {
                if(shoppingCartView!=null){
                    shoppingCartView.onGetGoodsList(false,null);
                }
            }

            @Override
            public void onSuccess(String url,String response) {
                ShoppingCart shoppingCart=new Gson().fromJson(response,ShoppingCart.class);
                // A new list is created even on success with no data, so the view always receives
                // a non-null list here.
                listData=new ArrayList<>();
                // Rows are built only when getFalg() is above zero; otherwise the empty list is
                // still reported as a success.
                if(shoppingCart.getFalg()>0){
                    // Groups goods under their provider in provider order. Example: providers [A,
                    // B] and items [x(A), y(B), z(A)] give [A, x, z, B, y]; goods whose provider
                    // id matches no provider are left out.
                    for(ShoppingCart.Provider provider:shoppingCart.getProviders()){
                        listData.add(new PinnedHeaderEntity(provider,BaseHeaderAdp.TYPE_HEADER,provider.getUser_name()));
                        for(ShoppingCart.GoodsInCart goodsInCart:shoppingCart.getItems()){
                            if(provider.getProvider_id().equals(goodsInCart.getProviderId())){
                                listData.add(new PinnedHeaderEntity(goodsInCart,BaseHeaderAdp.TYPE_DATA,null));
                            }
                        }
                    }
                }
                setCheckNumAndAmount();
                if(shoppingCartView!=null){
                    shoppingCartView.onGetGoodsList(true,listData);
                }
            }
        });
    }

    public CompoundButton.OnCheckedChangeListener getMultiGoodsCheckChangedListener(final ShoppingCart.Provider provider){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // The provider's own flag is set first, then every goods row with the same
                // provider id is given the same state.
                provider.setChecked(isChecked);
                for (PinnedHeaderEntity item : listData) {
                    if (item.getData() instanceof ShoppingCart.GoodsInCart) {
                        ShoppingCart.GoodsInCart goodsInCart = (ShoppingCart.GoodsInCart) item.getData();
                        if (goodsInCart.getProviderId().equals(provider.getProvider_id())) {
                            goodsInCart.setChecked(isChecked);
                        }
                    }
                }
                setCheckNumAndAmount();
                if (shoppingCartView != null) {
                    shoppingCartView.onCheckedStatusChanged();
                }
            }
        };
    }

    public int getNum(){
        return num;
    }

    public NumberButton.OnNumberChangedByUserListener getOnNumberChangedByUserListener(final ShoppingCart.GoodsInCart goodsInCart){
        return new NumberButton.OnNumberChangedByUserListener() {
            @Override
            public void onNumberChanged(final int number) {
                // The bar opens before the quantity request; the local quantity is changed only
                // after the server accepts.
                showBar();
                Map<String,String>params=new HashMap<>();
                params.put("uid",MyApp.getInstance().getUserInfo().getId());
                params.put("id",goodsInCart.getKeyId());
                // The new quantity is sent as text, so 4 is sent as "4".
                params.put("qty", String.valueOf(number));
                HttpRequest.request("https://api.shop.example/ics_app/shop/shoppingcart/opt/updateqty",params,requestTag,new HttpResponseSimpleListener(){
                    @Override
                    public void onNetError(String url,int errorCode) {
                        // On failure the error state is shown and the item keeps its old quantity.
                        showError();
                    }

                    @Override
                    public void onSuccess(String url,String response) {
                        // The quantity is stored as a string and read back through getItemQtyInt
                        // when totals are recounted.
                        goodsInCart.setItemQty(String.valueOf(number));
                        setCheckNumAndAmount();
                        if(shoppingCartView!=null){
                            shoppingCartView.onGoodsNumberChanged();
                        }
                    }
                });
            }
        };
    }

    public CompoundButton.OnCheckedChangeListener getSingleGoodsCheckChangedListener(final ShoppingCart.GoodsInCart goodsInCart){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Changes only this goods row; its provider header's flag is left as it is.
                goodsInCart.setChecked(isChecked);
                setCheckNumAndAmount();
                if (shoppingCartView != null) {
                    shoppingCartView.onCheckedStatusChanged();
                }
            }
        };
    }

    /**
     * Activity-hosted variant: the activity serves as both host and view, and the fragment field
     * stays null.
     */
    public ShoppingCartHelper(ShoppingCartActivity shoppingCartActivity) {
        this.shoppingCartActivity = shoppingCartActivity;
        this.shoppingCartView=shoppingCartActivity;
        this.requestTag=shoppingCartActivity.getRequestTag();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position is shifted down by 2 before lookup. Example: a tap at position 4
        // reads the entry at index 2.
        PinnedHeaderEntity item=(PinnedHeaderEntity)adapter.getItem(position-2);
        // The cast runs before the id is checked, so both handled ids are expected only on goods
        // rows.
        final ShoppingCart.GoodsInCart goodsInCart= (ShoppingCart.GoodsInCart) item.getData();
        switch (view.getId()){
            case R.id.txtDel:
                delGoodsInShoppingCart(item);
                break;
            case R.id.content:
                Bundle bundle=new Bundle();
                bundle.putString("spuid",goodsInCart.getSpuId());
                startActivity(GoodsDetailInfoActivity.class,bundle,false);
                break;
        }
    }

    /**
     * Recounts from scratch over checked goods rows: num adds each quantity and amount adds
     * quantity times price. Example: checked rows of 2 × 3.5 and 1 × 10 give num 3 and amount
     * 17.0.
     */
    public void setCheckNumAndAmount(){
        num=0;
        amount=0;
        // With no list loaded yet, both totals stay zero.
        if(listData!=null){
            for (PinnedHeaderEntity item:listData){
                if(item.getData() instanceof ShoppingCart.GoodsInCart){
                    ShoppingCart.GoodsInCart goodsInCart=(ShoppingCart.GoodsInCart)item.getData();
                    if(goodsInCart.isChecked()){
                        num+=goodsInCart.getItemQtyInt();
                        amount+=ArithUtil.mul(goodsInCart.getItemQtyInt(),goodsInCart.getPriceDouble());
                    }
                }
            }
        }
    }

    public void submit(){
        // Nothing is checked, so a message is shown and no order screen opens.
        if(num==0){
            ToastUtil.show(MyApp.getInstance().getString(R.string.error_empty_goods));
            return;
        }
        StringBuffer stringBuffer=new StringBuffer();
        for (PinnedHeaderEntity item:listData){
            if(item.getData() instanceof ShoppingCart.GoodsInCart){
                ShoppingCart.GoodsInCart goodsInCart=(ShoppingCart.GoodsInCart)item.getData();
                if (goodsInCart.isChecked()){
                    // Each checked goods keyId is followed by "-", so keys "a" and "b" build
                    // "a-b-".
                    stringBuffer.append(goodsInCart.getKeyId()+"-");
                }
            }
        }
        // The final "-" is cut, so "a-b-" becomes "a-b". A num above zero means the last recount
        // found a checked goods row, so the buffer is not empty when listData is unchanged since
        // then.
        String ids=stringBuffer.substring(0,stringBuffer.length()-1);
        Bundle bundle=new Bundle();
        bundle.putString("ids",ids);
        startActivity(MakeOrderShoppingCartActivity.class,bundle,false);
    }
}
