/*
 * Backs a list of photo folders with the convertView and tag view-holder pattern. Each row shows
 * the folder name, its photo count, a selection mark, and a thumbnail of the folder's first photo.
 * The thumbnail is requested through LocalImageLoader at a square size computed once in the
 * constructor. getItem and getCount both accept a null list, and getView binds nothing for a
 * folder with no photos.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.customerservice.info.Photo;
import com.selnelix.business.customerservice.info.PhotoFolder;
import com.selnelix.common.util.DensityUtils;

import java.util.List;

import lib.common.base.support.util.LocalImageLoader;

public class FolderAdapter extends BaseAdapter {

    /**
     * Result of DensityUtils.dpToPx for 90, used as both the width and the height of every
     * thumbnail request.
     */
    int imageSize;
    Context context;
    List<PhotoFolder> photoFolders;

    public FolderAdapter(Context context,List<PhotoFolder> photoFolders){
        this.photoFolders = photoFolders;
        this.context = context;
        imageSize = DensityUtils.dpToPx(context,90.0F);
    }

    @Override
    public PhotoFolder getItem(int position) {
        // A null or empty list gives null. Otherwise the position goes straight to List.get, which
        // throws when it is out of range.
        return photoFolders == null || photoFolders.size() == 0 ? null : photoFolders.get(position);
    }

    @Override
    public int getCount() {
        return photoFolders == null ? 0 : photoFolders.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and not the folders themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // On first use the row is inflated and its four child views are cached in a holder stored
        // as the view's tag. Later calls reuse both.
        if (convertView == null){
            holder = new FolderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder_layout,null);
            holder.folderImage = (ImageView) convertView.findViewById(R.id.imageview_folder_img);
            holder.folderName = (TextView) convertView.findViewById(R.id.textview_folder_name);
            holder.photoNum = (TextView) convertView.findViewById(R.id.textview_photo_num);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.imageview_folder_select);
            convertView.setTag(holder);
        }else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        PhotoFolder photoFolder = getItem(position);
        // These early returns hand back a reused view unchanged, still showing the previous
        // folder's content.
        if (photoFolder == null){
            return convertView;
        }
        if(photoFolder.getPhotoList()==null||photoFolder.getPhotoList().size()==0){
            return convertView;
        }
        // A reused row may still carry another folder's selection mark and thumbnail, so the mark
        // is hidden and the loading drawable is set before binding.
        holder.selectImage.setVisibility(View.GONE);
        holder.folderImage.setImageResource(R.drawable.ic_photo_loading);

        if (photoFolder.isSelected()) {
            holder.selectImage.setVisibility(View.VISIBLE);
        }
        holder.folderName.setText(photoFolder.getName());
        // A folder with 12 photos shows "12张".
        holder.photoNum.setText(photoFolder.getPhotoList().size()+"张");
        // The cast assumes getPhotoList holds Photo objects. The first one's path supplies the
        // thumbnail.
        LocalImageLoader.getInstance().loadImage(((Photo) photoFolder.getPhotoList().get(0)).getPath(), holder.folderImage, imageSize, imageSize);

        return convertView;
    }

    private class FolderViewHolder{
        private ImageView folderImage;
        private TextView folderName;
        private TextView photoNum;
        private ImageView selectImage;
    }

}
