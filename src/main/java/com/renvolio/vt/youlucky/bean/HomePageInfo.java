/*
 * Models a home page response: a category list, a list of sections, a shop cart count and a shop
 * id. Each section (HomePageDetailInfo) has a Title and a list of Content entries. Title and
 * Content turn a click into navigation by reading their target and para strings and asking MyApp's
 * current top activity to start a screen. Pictures in Title and Content go through Util.changeUrl
 * on read. The three inner classes are non-static, so each instance keeps a reference to an
 * enclosing HomePageInfo.
 */
package com.renvolio.vt.youlucky.bean;

import android.os.Bundle;
import android.util.Log;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.activity.ArticleActivity;
import com.renvolio.vt.youlucky.activity.GoodsDetailInfoActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByGroupClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLevelClassificationActivity;
import com.renvolio.vt.youlucky.activity.GoodsListByLuckyClassificationActivity;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.pop.ShareShopPop;

import java.util.List;

public class HomePageInfo {

    /**
     * Categories and sections are returned as the stored lists themselves; callers that change
     * them change this object.
     */
    private List<ClassificationInfo> cates;
    private List<HomePageDetailInfo> sections;
    private int shopCartNum;
    private String shopId;

    public List<ClassificationInfo> getCates() {
        return cates;
    }

    public List<HomePageDetailInfo> getSections() {
        return sections;
    }

    public int getShopCartNum() {
        return shopCartNum;
    }

    public String getShopId() {
        return shopId;
    }


    /**
     * One home page section; apart from toString, isGoods is the only method that interprets its
     * fields.
     */
    public class HomePageDetailInfo {
        private String type;
        private String name;
        private String contentType;
        private List<Content> contents;
        private Title title;

        public String getContentType() {
            return contentType;
        }

        public List<Content> getContents() {
            return contents;
        }

        public String getName() {
            return name;
        }

        public Title getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        /**
         * True when type is "item" in any letter case; a null type gives false because the literal
         * is the receiver of equalsIgnoreCase.
         */
        public boolean isGoods() {
            return "item".equalsIgnoreCase(type);
        }

        @Override
        public String toString() {
            return "HomePageDetailInfo{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", contents=" + contents +
                    ", title=" + title +
                    '}';
        }
    }

    /**
     * Header of a section; onClick does something only when showMore is set.
     */
    public class Title {
        private String type;
        private boolean show;
        private String title;
        private String pic;
        private boolean showMore;
        private String para;
        private String target;

        public String getPara() {
            return para;
        }

        /**
         * Both pic getters in this file return the Util.changeUrl result rather than the stored
         * string.
         */
        public String getPic() {
            return Util.changeUrl(pic);
        }

        public String getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isShow() {
            return show;
        }

        public boolean isShowMore() {
            return showMore;
        }

        /**
         * Returns without effect unless showMore is true, target is non-null and a top activity
         * exists; the null target check must stay before the switch, which would throw
         * NullPointerException on a null String.
         */
        public void onClick() {
            if (!showMore) return;

            if (target == null) return;

            if (MyApp.getInstance().getTopActivity() == null) return;

            // Only the three draw targets lead anywhere, and all open
            // GoodsListByLuckyClassificationActivity with the target string itself as the
            // argument, not para; any other target does nothing.
            switch (target) {
                case "drawdiscount":
                case "draw3in1":
                case "draw":
                    MyApp.getInstance().getTopActivity().startActivity(target,
                            GoodsListByLuckyClassificationActivity.class);
                    break;

            }
        }

        @Override
        public String toString() {
            return "Title{" +
                    "type='" + type + '\'' +
                    ", show=" + show +
                    ", title='" + title + '\'' +
                    ", pic='" + pic + '\'' +
                    ", showMore=" + showMore +
                    ", para='" + para + '\'' +
                    ", target='" + target + '\'' +
                    '}';
        }
    }

    /**
     * One tile in a section; onClick picks a destination from target and hands para to it.
     */
    public class Content {
        private String freight;
        private String name;
        private String para;
        private String pic;
        private String price;
        private int sales;
        private String sourceType;
        private int stock;
        private String target;

        public String getFreight() {
            return freight;
        }

        public String getName() {
            return name;
        }

        public String getPara() {
            return para;
        }

        public String getPic() {
            return Util.changeUrl(pic);
        }

        public String getPrice() {
            return price;
        }

        public int getSales() {
            return sales;
        }

        public String getSourceType() {
            return sourceType;
        }

        public int getStock() {
            return stock;
        }

        public String getTarget() {
            return target;
        }

        /**
         * Matches "item" ignoring case, while onClick compares every other target with
         * case-sensitive equals, so "Item" opens goods detail but "Group" opens nothing.
         */
        public boolean isToGoodsDetail() {
            return "item".equalsIgnoreCase(target);
        }

        /**
         * Each branch except share returns early when there is no top activity; a target that
         * matches no branch only writes the log line.
         */
        public void onClick() {
            Log.i("--", "click nav " + target);

            if (isToGoodsDetail()) {
                if (MyApp.getInstance().getTopActivity() == null) return;

                // Goods detail and class item screens get para in a Bundle under the keys spuid
                // and parentId; the group, level and info screens get para through the
                // two-argument startActivity overload instead.
                Bundle bundle = new Bundle();
                bundle.putString("spuid", para);
                MyApp.getInstance().getTopActivity().startActivity(GoodsDetailInfoActivity.class, bundle, false);
            } else if ("classitem".equals(target)) {
                if (MyApp.getInstance().getTopActivity() == null) return;

                Bundle bundle = new Bundle();
                bundle.putString("parentId", para);
                MyApp.getInstance().getTopActivity().startActivity(GoodsListByClassificationActivity.class, bundle, false);
            } else if ("group".equals(target)) {
                if (MyApp.getInstance().getTopActivity() == null) return;

                MyApp.getInstance().getTopActivity().startActivity(para, GoodsListByGroupClassificationActivity.class);
            } else if ("level".equals(target)) {
                if (MyApp.getInstance().getTopActivity() == null) return;

                MyApp.getInstance().getTopActivity().startActivity(para, GoodsListByLevelClassificationActivity.class);
            } else if ("draw".equals(target) || "drawdiscount".equals(target) || "draw3in1".equals(target)) {
                if (MyApp.getInstance().getTopActivity() == null) return;

                MyApp.getInstance().getTopActivity().startActivity(target,
                        GoodsListByLuckyClassificationActivity.class);
            } else if ("info".equals(target)) {
                if (MyApp.getInstance().getTopActivity() == null) return;

                MyApp.getInstance().getTopActivity().startActivity(para,
                        ArticleActivity.class);
            } else if ("share".equals(target)) {
                // Share shows a ShareShopPop built with para, anchored to the bottom of the top
                // activity's base view, instead of starting an activity.
                new ShareShopPop(MyApp.getInstance().getTopActivity(), para)
                        .showOnAnchorFromBottom(MyApp.getInstance().getTopActivity().getBaseView());
            }
        }

        @Override
        public String toString() {
            return "Content{" +
                    "pic='" + pic + '\'' +
                    ", target='" + target + '\'' +
                    ", para='" + para + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Prints only shopId and shopCartNum; the cates and sections lists are left out.
     */
    @Override
    public String toString() {
        return "HomePageInfo{" +
                "shopId='" + shopId + '\'' +
                ", shopCartNum=" + shopCartNum +
                '}';
    }
}
