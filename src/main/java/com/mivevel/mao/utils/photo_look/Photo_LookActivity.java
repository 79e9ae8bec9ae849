/*
 * Shows a list of pictures from the server in a ViewPager, with one full-size ImageView per page.
 * A position title such as 2/5 follows the current page. onCreate reads the list and the start
 * index from the intent and builds an adapter over that one list. showTitle runs on every page
 * change and once directly for the start page.
 */
package com.mivevel.mao.utils.photo_look;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivevel.mao.App;
import com.mivevel.mao.R;

import java.util.List;

/**
 * Full-screen pictures. Extras: "pics" (relative paths on the server), "tag" (the index shown
 * first). The title shows the position as i/n.
 */
public class Photo_LookActivity extends AppCompatActivity {

    List<String> pics;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_look);
        ((App) getApplication()).activities.add(this);
        // The adapter's page count, every page's picture and the n in the i/n title all read this
        // one list.
        pics = (List<String>) getIntent().getSerializableExtra("pics");
        int tag = getIntent().getIntExtra("tag", 0);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ViewPager vp = findViewById(R.id.vp);
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(Photo_LookActivity.this);
                // Each entry is appended to the server base. Glide fills the view after it has
                // been added, and destroyItem removes the view when the pager drops the page.
                Glide.with(Photo_LookActivity.this).load("https://server.example/" + pics.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        vp.setCurrentItem(tag);
        // The direct call sets the title even when no selection event fires, as for index 0, where
        // the pager is already on that page.
        showTitle(tag);
    }

    void showTitle(int position) {
        // Positions count from 0, so 1 is added. Position 1 of 2 pictures shows 2/2, which
        // AdJobsTest checks after it opens the second photo.
        tvTitle.setText((position + 1) + "/" + pics.size());
    }
}
