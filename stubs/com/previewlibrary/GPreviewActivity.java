// Stand-in for ZoomPreviewPicture's preview screen (com.previewlibrary): the pictures full screen on a
// black pager, loaded through the loader given to ZoomMediaLoader.init, with a page indicator. Views are
// built in code (no layout resources).
package com.previewlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {
    static final String EXTRA_URLS = "urls", EXTRA_INDEX = "index", EXTRA_SINGLE_FLING = "singleFling", EXTRA_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PreviewFragment()).commit();
        }
    }

    public static class PreviewFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            List<String> given = getActivity().getIntent().getStringArrayListExtra(EXTRA_URLS);
            final List<String> urls = given != null ? given : new ArrayList<String>();
            final boolean singleFling = getActivity().getIntent().getBooleanExtra(EXTRA_SINGLE_FLING, false);
            final boolean dots = !"Number".equals(getActivity().getIntent().getStringExtra(EXTRA_TYPE));
            FrameLayout root = new FrameLayout(getContext());
            root.setBackgroundColor(Color.BLACK);
            ViewPager pager = new ViewPager(getContext());
            final TextView indicator = new TextView(getContext());
            indicator.setTextColor(Color.WHITE);
            indicator.setPadding(0, 0, 0, (int) (24 * getResources().getDisplayMetrics().density));
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // A plain ImageView, so this stub offers no pinch zoom and no transition from
                    // the thumbnail, unlike the library's preview, which zooms the picture.
                    final ImageView image = new ImageView(getContext());
                    if (singleFling) {
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    }
                    ZoomMediaLoader.getInstance().getLoader().displayImage(PreviewFragment.this, urls.get(position), new MySimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted() {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource) {
                            image.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            image.setImageDrawable(errorDrawable);
                        }
                    });
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            ViewPager.OnPageChangeListener showIndicator = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; dots && i < urls.size(); i++) s.append(i == position ? '●' : '○');
                    indicator.setText(urls.size() < 2 ? "" : dots ? s : (position + 1) + "/" + urls.size());
                }
            };
            pager.addOnPageChangeListener(showIndicator);
            pager.setCurrentItem(getActivity().getIntent().getIntExtra(EXTRA_INDEX, 0), false);
            showIndicator.onPageSelected(pager.getCurrentItem());
            root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
            root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            return root;
        }

        @Override
        public void onStop() {
            super.onStop();
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
        }
    }
}
