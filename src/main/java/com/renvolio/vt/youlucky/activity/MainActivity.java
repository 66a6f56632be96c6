/*
 * Home screen hosting five tab fragments in a ViewPager driven by a JPTabBar, whose titles and
 * icons come from the annotated arrays. On creation it registers for EventBus events, fetches the
 * freight table, and only after that succeeds stores it on MyApp and builds the tabs in init, so
 * fragments see freight data from their first load. It also requests version info to check for
 * updates, runs a two-press back-to-exit rule, and shows or hides the shopping-cart badge on tab
 * index 3 from events or direct calls.
 */
package com.renvolio.vt.youlucky.activity;

import androidx.viewpager.widget.ViewPager;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.BaseFragment;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.adp.MyPagerAdapter;
import com.renvolio.vt.youlucky.bean.FreightInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.VersionUpdate;
import com.renvolio.vt.youlucky.common.event.LogoutEvent;
import com.renvolio.vt.youlucky.common.event.ShoppingCartNumChangedEvent;
import com.renvolio.vt.youlucky.fragment.MainFragment;
import com.renvolio.vt.youlucky.fragment.MessageFragment;
import com.renvolio.vt.youlucky.fragment.MyFragment;
import com.renvolio.vt.youlucky.fragment.RecommendFragment;
import com.renvolio.vt.youlucky.fragment.ShoppingCartFragment;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

     /**
      * All three arrays run in the same tab order, so index 3 is the shopping cart and index 4 is
      * the personal page.
      */
     @Titles
     private final int[] TITLES = {R.string.txt_main, R.string.txt_recommend, R.string.txt_message, R.string.txt_shopping_cart, R.string.txt_my};

     @NorIcons
     private final int[] NORMAL_ICONS = {R.mipmap.tab_home, R.mipmap.tab_recommend, R.mipmap.tab_message, R.mipmap.tab_shopcart, R.mipmap.tab_mine};

     @SeleIcons
     private final int[] SELECT_ICONS = { R.mipmap.tab_home_selected, R.mipmap.tab_recommend_selected, R.mipmap.tab_message_selected, R.mipmap.tab_shopcart_selected, R.mipmap.tab_mine_selected};

     private ViewPager viewPager;

     private JPTabBar tabBar;

     private List<BaseFragment> fragmentList;


     /**
      * Stays null until init runs after the freight request succeeds, then tracks the selected
      * page.
      */
     private BaseFragment currentFragment;


     @Override
     public boolean isShowTitleInit() {
          return false;
     }

     @Override
     public boolean hasWindowFocus() {
          return true;
     }


     /**
      * With five pages, an offscreen limit of 4 keeps every fragment alive while switching tabs.
      */
     private void init() {
          fragmentList = new ArrayList<>();

          fragmentList.add(new MainFragment());
          fragmentList.add(new RecommendFragment());
          fragmentList.add(new MessageFragment());
          fragmentList.add(new ShoppingCartFragment());
          fragmentList.add(new MyFragment());

          MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
          viewPager.setAdapter(myPagerAdapter);
          viewPager.setOffscreenPageLimit(4);
          tabBar.setContainer(viewPager);
          tabBar.setUseScrollAnimate(true);
          tabBar.setUseFilter(true);

          viewPager.setCurrentItem(0);
          currentFragment = fragmentList.get(0);
          Util.log("currentFragment:" + currentFragment);
     }

     public void checkMain() {
          viewPager.setCurrentItem(0);
     }

     public void checkMy() {
          viewPager.setCurrentItem(4);
     }


     /**
      * Set by the first back press and cleared by the timer after 2000 ms; a second press in that
      * window exits.
      */
     private boolean isQuit;
     private Timer timer = new Timer();    // 计时器

     @Override
     public void onBackPressed() {

          // The visible fragment gets the back press first; returning true consumes it before the
          // exit logic runs.
          if (currentFragment != null && currentFragment.onBackPressed()) return;

          if (!isQuit) {
               isQuit = true;

               ToastUtil.show("再按一次退出应用！");

               TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                         // Runs on the Timer's background thread, not the UI thread.
                         isQuit = false;
                    }
               };
               timer.schedule(task, 2000);
          } else {
               super.onBackPressed();
          }
     }

     private void checkUpdateInfo() {
          HttpRequest.get("https://api.shop.example/ics_app/client/version/android?versionCode=" + Util.getVersionCode(), null, getRequestTag(), new HttpRequest.HttpResponseListener() {
               @Override
               public void onSuccess(String url, String response) {

                   // A response that cannot be parsed is logged and ignored, and network or
                   // service errors are ignored too, so a failed update check never interrupts the
                   // home screen.
                   try {
                        Gson gson = new Gson();
                        VersionUpdate.UpdateInfo info = gson.fromJson(response, VersionUpdate.UpdateInfo.class);
                        VersionUpdate vu = new VersionUpdate(info);
                        vu.checkNewVersion();
                   }catch (Exception ex){
                        ex.printStackTrace();
                   }

               }

               @Override
               public void onNetError(String url, int errorCode) {

               }

               @Override
               public void onWebServiceError(String url, int status, String msg, String response) {

               }
          }, true, false);


          Util.log("=========检查更新开始==========");
     }

    @Override
    protected void onBindChildListeners() {

         viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              @Override
              public void onPageScrollStateChanged(int state) {

              }

              @Override
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

              }

              @Override
              public void onPageSelected(int position) {
                   currentFragment = fragmentList.get(position);
              }
         });
    }

    @Override
    protected void onBindChildViews() {
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.tabBar);
    }

    @Override
    protected void onChildViewCreated() {
        isShowContent(false);

        // Registered before any request so badge and logout events are received; onDestroy
        // unregisters it and cancels the timer.
        EventBus.getDefault().register(this);  // 注册事件
        onReloadData(false);
        isLogin(true);
        checkUpdateInfo();
    }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          timer.cancel();
          EventBus.getDefault().unregister(this);  // 取消订阅
     }
     @Subscribe
     public void onLogoutEvent(LogoutEvent event) {
          // Logging out clears the cart badge at tab index 3.
          tabBar.hideBadge(3);
     }


    @Override
    protected void onReloadData(boolean isRefresh) {
        showBar();

        HttpRequest.request("https://api.shop.example/ics_app/shop/freight", null, getRequestTag(), new HttpRequest.HttpResponseListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                // A network failure shows the error view, whereas a service error closes the
                // activity.
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                Util.log("responseData:" + response);
                isShowContent(true);
                Gson gson = new Gson();
                Map<String, FreightInfo> freightInfoMap = gson.fromJson(response, new TypeToken<Map<String, FreightInfo>>() {
                }.getType());
                // Freight data is stored before init builds the fragments, so lists created by
                // them can read it.
                MyApp.getInstance().setFreigthInfoMap(freightInfoMap);

                //数据完全加载成功才进行隐藏加载控件和初始化显示执行
                init();
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                Util.log("接口失败errorCode:" + status + "|errorMsg:" + msg);
                closeBar();
                finish();
            }
        }, false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_main;
    }


     @Subscribe
     public void onShoppingCartNumChangedEvent(ShoppingCartNumChangedEvent shoppingCartNumChangedEvent) {

          try {
               // The count arrives as a string, and a non-numeric value leaves the tab bar
               // untouched. A positive count with a logged-in user shows the cart badge; anything
               // else hides it.
               int num = Integer.parseInt(shoppingCartNumChangedEvent.getNum());
               if(num > 0&& isLogin(false)) {
                    tabBar.showBadge(3, num, false);
               }else{
                    tabBar.hideBadge(3);
               }
          }catch (NumberFormatException ex) {
               ex.printStackTrace();
          }

     }

     /**
      * Same badge rule as the event handler, taking the count directly as an int.
      */
     public void setShopCartNum(int num){

          if(num > 0&& isLogin(false)) {
               tabBar.showBadge(3, num, false);
          }else{
               tabBar.hideBadge(3);
          }

          Util.log("代码设置购物车："+num);
     }




}
