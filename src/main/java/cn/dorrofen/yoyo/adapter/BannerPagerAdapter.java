package cn.dorrofen.yoyo.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.model.Counter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<Counter> items;
    /**
     * Pages built in the constructor, in item order, so index i here matches items.get(i).
     */
    private ArrayList<View> views = new ArrayList<View>();
    private Context context;

    public BannerPagerAdapter(ArrayList<Counter> items, Context context) {
        this.items = items;
        this.context = context;

        BannerClickListener onClick = new BannerClickListener();
        for (int i = 0, len = items.size(); i < len; i++) {

            View itemView = LayoutInflater.from(this.context).inflate(R.layout.banner_vppicture_item, null);

            Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + items.get(i).getDrawableId());

            SimpleDraweeView draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_loadpic);

            draweeView.setImageURI(uri);
            // The tag keeps the page's index so the shared listener could tell pages apart.
            itemView.setTag(i);
            itemView.setOnClickListener(onClick);
            views.add(itemView);
        }
    }

    @Override
    public int getCount() {
        // One view was built per item, so this equals the item count at construction time.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            ((ViewPager) container).addView(views.get(position));
        } catch (Exception e) {

        }
        // The prebuilt view itself serves as the page key, which is what the identity check in
        // isViewFromObject relies on.
        return views.get(position);
    }

    class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
