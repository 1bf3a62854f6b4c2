/*
 * Shows one image per URL string in a grid, loading each through Universal Image Loader with one
 * set of display options built once in the constructor.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnelix.R;

import java.util.ArrayList;
import java.util.List;

public class RepairImageAdapter extends BaseAdapter {

    /**
     * Starts empty so the adapter still works when the constructor gets a null list; a non-null
     * list replaces it and is held by reference, not copied.
     */
    private List<String> imageList=new ArrayList<>();
    private Context context;
    private DisplayImageOptions displayOptions;

    public RepairImageAdapter(Context context, List<String> imageList) {
        this.context = context;
        if (imageList != null) {
            this.imageList = imageList;
        }
        // Options are built once and reused for every cell: the same placeholder covers loading,
        // an empty URI and failure, and results are cached in memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // default icon as placeholder image
        displayOptions = builder.showImageOnLoading(R.drawable.morenicon)
                .showImageForEmptyUri(R.drawable.morenicon)
                .showImageOnFail(R.drawable.morenicon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call; parent is passed for layout params but not
        // attached, since the adapter view adds the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.repair_gv_layout, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(imageList.get(position), img, displayOptions);
        return view;
    }


}
