/*
 * Supplies ViewPager pages, one per image path string, each inflating viewpager_item and loading
 * its path into a SubsamplingScaleImageView through ImageSource.uri. The inflated view itself is
 * the page key, which isViewFromObject compares by identity and destroyItem removes from the
 * container.
 */
package com.calroro.scifilauncher.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mobile.shop.scifi.launcher.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
   Context context;

   private ArrayList<String> image_paths;

   public ImagePagerAdapter(Context context, ArrayList<String> image_paths) {
      this.context = context;
      this.image_paths = image_paths;
   }

   @Override
   public int getCount() {
      return image_paths.size();
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
           .inflate(R.layout.viewpager_item, container, false);
      SubsamplingScaleImageView imageView = view.findViewById(R.id.iv_image);

      imageView.setImage(ImageSource.uri(image_paths.get(position)));
      // The pager leaves adding and removing page views to the adapter, so the view is attached
      // here and detached in destroyItem.
      container.addView(view);

      return view;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }
}
