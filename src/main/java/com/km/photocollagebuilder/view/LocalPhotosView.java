/*
 * Fills a grid inside the given layout with the drawables in BACKGROUNDS, through an inner adapter
 * that reads the same array. A tap starts EditScreen with the tapped resource id as a string plus
 * the isGallery flag. It then finishes the activity held in TabActivity.mTabActivity. The object
 * only holds the context and layout; setVisibility toggles the whole layout.
 */
package com.km.photocollagebuilder.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.km.photocollagebuilder.EditScreen;
import com.km.photocollagebuilder.R;
import com.km.photocollagebuilder.TabActivity;

/**
 * Shows a grid of the backgrounds bundled with the app. Tapping one opens EditScreen with the
 * drawable's id as its path.
 */
public class LocalPhotosView {

    /**
     * Grid positions index this array directly, both in the adapter and in the click handler.
     * Adding an id here adds a cell and makes it selectable with no other change.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
            R.drawable.bg_4};

    private Context mContext;
    private RelativeLayout mView;

    public LocalPhotosView(Context context, RelativeLayout view) {
        this.mContext = context;
        this.mView = view;

        GridView gridView = (GridView) mView.findViewById(R.id.gridview_local_images);
        gridView.setAdapter(new LocalImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // EditScreen parses the path back into the drawable id when isGallery is true.
                final Intent intent = new Intent(mContext, EditScreen.class);
                // The int resource id is sent as its decimal string, the same form
                // EditScreenTest's bundledIntent builds.
                intent.putExtra("galleryPath", String.valueOf(BACKGROUNDS[position]));
                intent.putExtra("isGallery", true);
                mContext.startActivity(intent);
                // Runs after startActivity, so the tab screen is ended only once EditScreen has
                // been requested.
                TabActivity.mTabActivity.finish();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout also gives up its space.
     */
    public void setVisibility(boolean visibility) {
        if (visibility) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    private class LocalImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BACKGROUNDS.length;
        }

        @Override
        public Integer getItem(int position) {
            // Returns the boxed resource id. The click handler does not use it and reads
            // BACKGROUNDS itself.
            return BACKGROUNDS[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the array never changes, so ids stay stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given. The image is still set every time, because
            // a recycled cell shows its previous position's drawable.
            if (convertView == null) {
                // Inflating with a null parent means the layout's root layout params are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_web_image, null);
            }
            ((ImageView) convertView.findViewById(R.id.imageview_web_image))
                    .setImageResource(BACKGROUNDS[position]);
            return convertView;
        }
    }
}
