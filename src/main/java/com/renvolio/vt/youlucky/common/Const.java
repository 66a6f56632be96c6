/*
 * Holds the app's shared constants: parameter key names, fixed flag and status values, and server
 * endpoint addresses. Every URL_ constant except URL_SERVER itself and URL_PROTOCAL is built by
 * appending a path to URL_SERVER, so changing that base moves all of them at once. All fields are
 * static final and initialized with constant expressions, so Java inlines their values into the
 * classes that read them. A changed value therefore only takes effect in classes that are
 * recompiled against it.
 */
package com.renvolio.vt.youlucky.common;

public class Const {

    public final static String IMG_TEMP_URL = "192.168.1.99";

    /**
     * Key text is case sensitive. PARAM_SPU_ID ("spuId") and PARAM_SPUID ("spuid") are different
     * keys, as are PARAM_SKU_ID ("skuId") and PARAM_SKUID ("skuid"), so each call must use the
     * exact spelling its endpoint expects.
     */
    public final static String PARAM_SKU_ID = "skuId";
    public final static String PARAM_QTY = "qty";
    public final static String PARAM_SPU_ID = "spuId";
    public final static String PARAM_SHOP_ID = "shopId";
    /**
     * When this separator is passed to String.split, it is read as a regular expression. A lone
     * "-" outside a character class matches literally, so "12-34" splits into "12" and "34".
     */
    public final static String SPLIT_GOODS = "-";
    public final static String PARAM_KEY_ID = "keyId";
    public final static String PARAM_ID = "id";
    public final static String PARAM_NUM = "num";
    public final static String PARAM_SPEC_INFO = "specInfo";
    public final static String PARAM_ITEM_IMAGES = "itemImages";
    public final static String PARAM_PRICE = "price";
    /**
     * PARAM_PAGE_SIZE ("page_size") and PARAM_PAGESIZE ("pageSize") are separate keys with
     * different text, not aliases. Pick the one that matches the request being built.
     */
    public final static String PARAM_PAGE_SIZE = "page_size";
    public final static String PARAM_CURRENT_PAGE = "page";
    public final static String PARAM_PARENT_ID = "parentId";
    public final static String PARAM_GOODS_NUMBER = "itemQty";
    public final static String PARAM_ADDRESS = "address";
    public final static String PARAM_ZIP = "zip";
    public final static String PARAM_TEL = "tel";
    public final static String PARAM_AREAID = "areaid";
    public final static String PARAM_SOURCE_TYPE = "sourceType";
    public final static String PARAM_SPUID = "spuid";
    public final static String PARAM_SKUID = "skuid";

    public final static String PARAM_SPU_NAME = "spuName";
    public final static String PARAM_AREA_VAL = "areaVal";

    public final static String PARAM_ISDEFAULT = "isdefault";
    public final static String PARAM_NAME = "name";
    public final static String PARAM_PROVICE_VAL = "proviceVal";
    public final static String PARAM_CITY_VAL = "cityVal";
    public final static String PARAM_CITY_ID = "cityId";
    public final static String PARAM_PROVINCE_ID = "provinceId";
    public final static String PARAM_DISTRICT_ID = "districtId";
    public final static String PARAM_ORDER_ID = "orderId";

    public final static String PARAM_DOMAIN = "domain";
    public final static String PARAM_FILTER = "filter";
    public final static String PARAM_FLAG = "flag";
    public final static String PARAM_TYPE = "type";

    public final static String PARAM_MEMBER_ID = "memberId";
    public final static String PARAM_PROVIDER_ID = "providerId";
    public final static String PARAM_IDS = "ids";
    public final static String PARAM_PX = "px";
    public final static String PARAM_PAGESIZE = "pageSize";

    public final static String PARAM_UID = "uid";

    public final static String APK_NAME = "shop.apk";
    public final static String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    public final static String SPACE = " ";
    public final static String USER_INFO = "user_info";

    public final static String DOWNLOAD_DISK = "download";

    public final static int BUY_MAX = 200;

    public final static int ADP_SPACE_POSITION = 2;
    /**
     * FIRST_PAGE and FIRST_PAGE_INT hold the same page number, once as a String and once as an
     * int. If either one changes, the other must change with it, or string-based and numeric
     * paging will start on different pages.
     */
    public final static String FIRST_PAGE = "1";
    public final static int FIRST_PAGE_INT = 1;

    public final static String VALUE_DEFAULT = "default";
    public final static String VALUE_DEFAULT_DOMAIN = "vendorsoft.example";
    /**
     * Order statuses are String codes "0" through "8". Compare them with equals() rather than ==,
     * because two equal strings built at runtime are not guaranteed to be the same object.
     */
    public final static String ORDER_STATUS_WAIT_PAY = "0";
    public final static String ORDER_STATUS_WAIT_SEND = "1";
    public final static String ORDER_STATUS_WAIT_RECEIPT = "2";
    public final static String ORDER_STATUS_OVER = "3";
    public final static String ORDER_STATUS_DONE = "4";
    public final static String ORDER_STATUS_CANCEL = "5";
    public final static String ORDER_STATUS_RETURN = "6";
    public final static String ORDER_STATUS_CLOSE = "7";
    public final static String ORDER_STATUS_CLOSE_WITH_RETURN_SUCCESS = "8";

    //-----------weixin------------
    public final static String TYPE_WECHAT_PAY = "wxpay";

    //-----------bank------------
    public final static String TYPE_BANK = "bank";

    /**
     * YES/NO use "1"/"0", while YES_EN/NO_EN use "y"/"n". The pairs are not interchangeable: a
     * check written against one pair returns false for a value in the other form.
     */
    public final static String YES = "1";
    public final static String NO = "0";

    public final static String YES_EN = "y";
    public final static String NO_EN = "n";

    /**
     * URL_SERVER has no trailing slash, and every path appended below starts with one, so each
     * concatenation yields exactly one separator. New endpoints should keep that form.
     */
    public final static String URL_SERVER = "https://api.mallservice.example/ics_app";

    /**
     * URL_UPDATE ends in "versionCode=", so the caller appends the value directly. For example,
     * URL_UPDATE + 42 ends in "?versionCode=42".
     */
    public final static String URL_UPDATE = URL_SERVER + "/client/version/android?versionCode=";
    public final static String URL_HOME = URL_SERVER + "/shop/home/opt/homeinfo";

    public final static String URL_LOGIN = URL_SERVER + "/shop/security/login";
    public final static String URL_REGISTER = URL_SERVER + "/shop/security/register";
    public final static String URL_SMS_REGISTER = URL_SERVER + "/shop/sms/register";
    public final static String URL_SMS_RESET_PWD = URL_SERVER + "/shop/sms/findPwd";
    public final static String URL_SMS_SEND_FIND_PAY_PWD = URL_SERVER + "/shop/sms/findPayPwd";
    public final static String URL_RESET_PWD = URL_SERVER + "/shop/security/resetPwd";
    public final static String URL_RESET_PAY_PWD = URL_SERVER + "/shop/security/resetPayPwd";
    public final static String URL_UPDATE_PWD = URL_SERVER + "/shop/security/updatePwd";
    public final static String URL_UPDATE_PAY_PWD = URL_SERVER + "/shop/security/updatePayPwd";
    public final static String URL_GET_USER_INFO = URL_SERVER + "/shop/client/opt/info";
    public final static String URL_UPDATE_USERINFO = URL_SERVER + "/shop/client/opt/updateinfo";
    /**
     * Some paths carry an extra "/m" segment before "/shop" and others do not. Keep the exact
     * prefix when copying a path to add a neighboring endpoint.
     */
    public final static String URL_GET_PARENT_CLASSIFICATION = URL_SERVER + "/m/shop/cate/opt/showcate";
    public final static String URL_GET_SUB_CLASSIFICATION = URL_SERVER + "/m/shop/cate/opt/childcate";
    public final static String URL_GET_GOOSLIST_BY_LEVEL_CLASSIFICATION = URL_SERVER + "/m/shop/cate/opt/listproducts/fromlevel1";
    public final static String URL_GET_GOOSLIST_BY_LEVEL2_CLASSIFICATION = URL_SERVER + "/m/shop/cate/opt/listproducts/fromlevel2";

    public final static String URL_GET_GOOSLIST_BY_THIRD_CLASSIFICATION = URL_SERVER + "/m/shop/cate/opt/listproductds";
    public final static String URL_GET_GOODS_DETAIL_INFO = URL_SERVER + "/m/shop/item/opt/getoneitem";
    public final static String URL_GET_SHOPPING_CART = URL_SERVER + "/shop/shoppingcart/opt/info";
    public final static String URL_ADD_GOODS_TO_CART = URL_SERVER + "/shop/shoppingcart/opt/addto";
    public final static String URL_DEL_GOODS_IN_SHOPPING_CART = URL_SERVER + "/shop/shoppingcart/opt/remove";
    public final static String URL_UPDATE_GOODS_NUM_IN_SHOPPING_CART = URL_SERVER + "/shop/shoppingcart/opt/updateqty";
    public final static String URL_VALIDATE_STOCK = URL_SERVER + "/shop/shoppingcart/opt/goblanceitemscheck";
    public final static String URL_INIT_MAKE_ORDER_SHOPPING_CART = URL_SERVER + "/shop/shoppingcart/opt/goblance";
    /**
     * URL_MAKE_ORDER_SHOPPING_CART and URL_GENERATE_ORDER_BY_CART hold the same string and so
     * reach the same endpoint. Because each is its own constant, editing one leaves the other
     * unchanged.
     */
    public final static String URL_MAKE_ORDER_SHOPPING_CART = URL_SERVER + "/shop/order/opt/generate";
    public final static String URL_GENERATE_ORDER_BY_CART = URL_SERVER + "/shop/order/opt/generate";
    public final static String URL_SAVE_ADDRESS = URL_SERVER + "/shop/address/opt/save";
    public final static String URL_DEL_ADDRESS = URL_SERVER + "/shop/address/opt/remove";
    public final static String URL_GET_AREA = URL_SERVER + "/shop/address/opt/getarea";
    public final static String URL_GET_ADDRESS_LIST = URL_SERVER + "/shop/address/opt/addrselectlist";
    public final static String URL_GET_ARTICLE = URL_SERVER + "/shop/client/opt/showarticle";
    public final static String URL_COLLECT_GOODS_CTRL = URL_SERVER + "/m/shop/item/opt/collect";
    public final static String URL_FREIGHT = URL_SERVER + "/shop/freight";
    public final static String URL_ORDER_INFO_LIST = URL_SERVER + "/shop/order/opt/list/normal";
    /**
     * URL_PROTOCAL is a complete address of its own and is not built from URL_SERVER, so changing
     * the base server leaves it as it is.
     */
    public final static String URL_PROTOCAL = "http://admin.mallservice.example/ics/protocol.html";

    public final static String URL_GET_MY_QR_CODE = URL_SERVER + "/shop/recommend/qrcode";
    public final static String URL_BILL_DETAIL = URL_SERVER + "/shop/order/opt/detail";
    public final static String URL_RECEIVE_BILL = URL_SERVER + "/shop/order/opt/confirmReceive";
    public final static String URL_CLOSE_BILL = URL_SERVER + "/shop/order/opt/close";
    public final static String URL_DEL_BILL = URL_SERVER + "/shop/order/opt/del";

    public final static String URL_GET_PAY_TYPE = URL_SERVER + "/shop/ipay/b2c/mobile/payway";
    public final static String URL_SUBMIT_PAY = URL_SERVER + "/shop/ipay/b2c/mobile/gateway";

    /**
     * The /shop/withdrawcash/opt group and the /shop/iwithdraw/opt group are different paths. For
     * example, URL_INIT_ACCOUNT and URL_GET_DEFAULT_ACCOUNT both end in "selectdefault" but reach
     * different endpoints.
     */
    public final static String URL_GET_BANK_ACCOUNT_LIST = URL_SERVER + "/shop/withdrawcash/opt/list";
    public final static String URL_SAVE_NO_ACCOUNT = URL_SERVER + "/shop/withdrawcash/opt/register";
    public final static String URL_SAVE_HAVE_ACCOUNT = URL_SERVER + "/shop/withdrawcash/opt/save";
    public final static String URL_INIT_ACCOUNT = URL_SERVER + "/shop/withdrawcash/opt/selectdefault";

    public final static String URL_PAY_SUCCESS = URL_SERVER + "/shop/order/opt/order";
    public final static String URL_GET_WAIT_COMMENT_LIST = URL_SERVER + "/shop/order/opt/comments";
    public final static String URL_COMMENT = URL_SERVER + "/shop/order/opt/comment/do";
    public final static String URL_RETURN_DELIVERY_LIST = URL_SERVER + "/shop/refund/opt/list";
    public final static String URL_SUBMIT_RETURN = URL_SERVER + "/shop/refund/opt/save";
    public final static String URL_RETURN_DETAIL = URL_SERVER + "/shop/refund/opt/getprogress";
    public final static String URL_SAVE_RETURN_DELIVERY = URL_SERVER + "/shop/refund/opt/expressnum";

    public final static String URL_GET_SEARCH = URL_SERVER + "/m/shop/item/opt/search";
    public final static String URL_GET_SEARCH_HOT = URL_SERVER + "/m/shop/item/opt/search/word";

    public final static String URL_GET_GOOSLIST_BY_GROUP_CLASSIFICATION = URL_SERVER + "/m/shop/item/opt/group";

    public final static String URL_GET_WECHAT_USERINFO = URL_SERVER + "/shop/iwithdraw/opt/wxUserInfo";
    public final static String URL_BIND_WECHAT_USERINFO = URL_SERVER + "/shop/iwithdraw/opt/wx/sns/userinfo";

    public final static String URL_RANK_UPGRADE_ITEM = URL_SERVER + "/shop/rank/upgrade/items";
    public final static String URL_ACTIVITY_PENDING = URL_SERVER + "/shop/activity/pending";
    public final static String URL_MY_TEAM = URL_SERVER + "/shop/distrib/opt/myteam";
    public final static String URL_GET_USER_INFO_ALL = URL_SERVER + "/shop/client/opt/findinfo";
    public final static String URL_GET_ACCOUNT_TYPE = URL_SERVER + "/shop/iwithdraw/opt/payTypes";
    public final static String URL_GET_DEFAULT_ACCOUNT = URL_SERVER + "/shop/iwithdraw/opt/selectdefault";
    public final static String URL_GET_INCOME_TYPE_LIST = URL_SERVER + "/shop/iwithdraw/opt/incomeTypes";
    public final static String URL_GET_INCOME_RECORD_LIST = URL_SERVER + "/shop/iwithdraw/opt/incomerecord";
    public final static String URL_GET_COUPON_TYPE_LIST = URL_SERVER + "/shop/iwithdraw/opt/vouchersTypes";
    public final static String URL_GET_COUPON_LIST = URL_SERVER + "/shop/iwithdraw/opt/vouchersDetails";
    public final static String URL_GET_SHARE_URL = URL_SERVER + "/shop/share/weixin";
    public final static String URL_SUBMIT_PICK_UP_CASH = URL_SERVER + "/shop/iwithdraw/opt/apply";

    public final static String URL_GET_MY_LEVEL = URL_SERVER + "/shop/rank/mine";
    public final static String URL_PICK_UP_CASH_RECORD_LIST = URL_SERVER + "/shop/iwithdraw/opt/applyrecord";

    public final static String URL_GENERATE_RECHARGE = URL_SERVER + "/shop/recharge/opt/generate";

    /**
     * These three order endpoints sit under /shop/order/opt. The cart-based stock check and order
     * setup above sit under /shop/shoppingcart/opt, so a flow must use the constant from its own
     * group.
     */
    public final static String URL_INIT_MAKE_ORDER_BUY_IMMEDIATELY = URL_SERVER + "/shop/order/opt/buynow";
    public final static String URL_MAKE_ORDER = URL_SERVER + "/shop/order/opt/buynowgener";
    public final static String URL_VALIDATE_STOCK_BUY_IMMEDIATELY = URL_SERVER + "/shop/order/opt/tobuynowcheck";

    public final static String URL_GET_ACTIVITY_INFO = URL_SERVER + "/shop/activity/info";
    public final static String URL_GET_3_1_DRAW = URL_SERVER + "/shop/activity/3in1/result";
    public final static String URL_GET_ACTIVITY_LUCKY = URL_SERVER + "/shop/activity/draw/result";
    public final static String URL_GET_ACTIVITY_DISCOUNT = URL_SERVER + "/shop/activity/discount/result";

    public final static String URL_FAVORITE_LIST = URL_SERVER + "/shop/favorite/opt/list";
    public final static String URL_CANCEL_FAVORITE = URL_SERVER + "/shop/favorite/opt/cancel";
}
