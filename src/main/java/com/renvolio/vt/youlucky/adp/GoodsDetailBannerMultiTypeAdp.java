/*
 * Feeds a banner carousel with a mix of image and video slides. Each slide's view type comes from
 * its data item. onCreateHolder inflates the video layout for type 2 and the image layout for any
 * other type, and onBindView fills the holder according to that same type. Binding a video slide
 * also stores its holder, so getVideoHolder returns the player bound most recently, or null before
 * any video slide has been bound.
 */
package com.renvolio.vt.youlucky.adp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.GoodsDetailBannerInfo;
import com.renvolio.vt.youlucky.view.banner.ImageHolder;
import com.renvolio.vt.youlucky.view.banner.VideoHolder;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class GoodsDetailBannerMultiTypeAdp extends BannerAdapter<GoodsDetailBannerInfo, RecyclerView.ViewHolder> {
    private Context context;
    private VideoHolder videoHolder;

    public GoodsDetailBannerMultiTypeAdp(List<GoodsDetailBannerInfo> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter position is passed through getRealPosition before the item is read, because
        // the banner's position and the data index can differ.
        return getData(getRealPosition(position)).getViewType();
    }

    public VideoHolder getVideoHolder() {
        return videoHolder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, GoodsDetailBannerInfo data, int position, int size) {
        // Type 1 loads the picture and type 2 sets up the video player. Any other type binds
        // nothing, even though onCreateHolder gave it an image holder.
        switch (holder.getItemViewType()) {
            case 1:
                ImageHolder imageHolder = (ImageHolder) holder;
                Glide.with(imageHolder.itemView).load(data.getUrl()).into(imageHolder.imageView);
                break;
            case 2:
                VideoHolder videoHolder = (VideoHolder) holder;
                // Only the last bound video holder is kept, so with several video slides the
                // earlier ones can no longer be reached through getVideoHolder.
                this.videoHolder = videoHolder;
                videoHolder.player.setUp(data.getUrl(), true, null);
                videoHolder.player.getBackButton().setVisibility(View.GONE);
                // A new ImageView is built on every bind to show the item's title picture,
                // center-cropped, as the player's thumbnail.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(imageView).load(data.getTitlePic()).into(imageView);
                videoHolder.player.setThumbImageView(imageView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new VideoHolder(BannerUtils.getView(parent, R.layout.goods_detail_banner_video));
            default:
                return new ImageHolder(BannerUtils.getView(parent, R.layout.goods_detail_banner_image));
        }
    }
}
