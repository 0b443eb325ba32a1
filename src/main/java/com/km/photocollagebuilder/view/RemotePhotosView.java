/*
 * Fills a grid with remote background thumbnails and opens the editor on the chosen picture.
 * Construction wires the grid click handler and starts a background fetch through a Retrofit REST
 * client with a Gson converter. On completion the task either shows a status message or installs
 * an adapter, and that adapter's constructor sets mBase, the prefix joined to each relative
 * thumbnail and image path. A tap joins mBase with the item's image path, passes it to EditScreen
 * and finishes the tab activity.
 */
package com.km.photocollagebuilder.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.km.photocollagebuilder.EditScreen;
import com.km.photocollagebuilder.R;
import com.km.photocollagebuilder.TabActivity;
import com.km.photocollagebuilder.bean.ImageAPI;
import com.km.photocollagebuilder.bean.ImageResponse;
import com.km.photocollagebuilder.bean.NetworkUtils;
import com.km.photocollagebuilder.bean.WebPictures;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RemotePhotosView {

    private Context mContext;
    private RelativeLayout mView;
    /**
     * Empty until a fetch succeeds; refreshNetwork uses that emptiness to decide whether to fetch
     * again.
     */
    private ArrayList<WebPictures> mWebPicture = new ArrayList<>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    private TextView mTextViewMsg;
    private GridView mGridViewWebImages;
    /**
     * Set only when a WebImageAdapter is built, which is also when the grid first gets items, so
     * clicks never see it unset.
     */
    private String mBase;

    public RemotePhotosView(Context context, RelativeLayout view) {
        this.mContext = context;
        this.mView = view;

        // Thumbnails show the loader drawable while loading or when a URI is empty, and are cached
        // in memory and on disk.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
                .showImageForEmptyUri(R.drawable.loader).cacheInMemory(true).cacheOnDisk(true).build();

        mImageLoader = ImageLoader.getInstance();

        mGridViewWebImages = (GridView) mView.findViewById(R.id.gridview_web_images);
        mTextViewMsg = (TextView) mView.findViewById(R.id.textview_msg);

        mGridViewWebImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Checks connectivity at tap time, since the list may have been fetched while
                // online; offline taps only show a toast.
                if (isNetworkAvailable()) {
                    String completeURL = mBase + mWebPicture.get(position).image;
                    final Intent intent = new Intent(mContext, EditScreen.class);
                    // The editor receives the full remote URL in galleryPath, with isGallery false
                    // to mark it as not a local gallery pick.
                    intent.putExtra("galleryPath", completeURL);
                    intent.putExtra("isGallery", false);
                    mContext.startActivity(intent);
                    TabActivity.mTabActivity.finish();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.lable_check_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

        refreshNetwork();
    }

    /**
     * Fetches only while no pictures are held, so a failed fetch leaves the list empty and a later
     * call retries.
     */
    public void refreshNetwork() {
        if (mWebPicture.size() < 1) {
            new ReadImageFromServerTask().execute();
        }
    }

    public boolean isNetworkAvailable() {
        // Counts the device as online only when an active network exists and reports connected.
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nci = conMgr.getActiveNetworkInfo();

        if (nci != null && nci.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void setVisibility(boolean visibility) {
        if (visibility) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    private class ReadImageFromServerTask extends AsyncTask<Void, Void, ImageResponse> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected ImageResponse doInBackground(Void... arg0) {
            ImageResponse response = null;
            if (NetworkUtils.isConnected(mContext) && NetworkUtils.connectionReachable()) {
                // The naming policy maps camelCase Java fields to lowercase underscore JSON keys,
                // so a field named fooBar reads the key foo_bar.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .registerTypeAdapter(Date.class, new DateTypeAdapter()).create();


                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("http://backgrounds.example").setConverter(new GsonConverter(gson))
                        .build();

                // FULL logging writes request and response headers and bodies to the log.
                restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);

                try {
                    ImageAPI api = restAdapter.create(ImageAPI.class);
                    response = api.getImageList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ImageResponse result) {

            if (null == result || null == result.base || null == result.images || result.images.size() <= 0) {
                if (isNetworkAvailable()) {
                    mTextViewMsg.setText(mContext.getString(R.string.lable_fetching_image));
                } else {
                    mTextViewMsg.setText(mContext.getString(R.string.lable_check_internet));
                }
                mTextViewMsg.setVisibility(View.VISIBLE);
                mGridViewWebImages.setVisibility(View.GONE);
            } else {
                final String base = result.base;
                // The fetched list replaces mWebPicture, so later refreshNetwork calls see it
                // non-empty and skip fetching.
                mWebPicture = result.images;
                WebImageAdapter adapter = new WebImageAdapter(mContext, base, mWebPicture);
                mGridViewWebImages.setVisibility(View.VISIBLE);
                mTextViewMsg.setVisibility(View.GONE);
                mGridViewWebImages.setAdapter(adapter);
            }
            super.onPostExecute(result);

        }

    }

    public class WebImageAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater mInflater;
        ArrayList<WebPictures> mList;

        public WebImageAdapter(Context context, String base, ArrayList<WebPictures> imageList) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            this.mList = imageList;
            // Sets the outer mBase as a side effect; click handling depends on it.
            RemotePhotosView.this.mBase = base;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public WebPictures getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since pictures carry no id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the grid supplies one and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_web_image, null);
            }

            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_web_image);
            // Loads the thumbnail from mBase plus the item's relative path; the fade-in runs only
            // when loading completes.
            mImageLoader.displayImage(mBase + mList.get(position).thumbnail, imageView, options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                            imageView.setAnimation(anim);
                            anim.start();
                        }

                    });

            return convertView;
        }
    }

}
