/*
 * initParam reads the extras, initView and initListener wire the views, initAdapter binds the grid
 * and folder list, and initValue starts a worker-thread MediaStore query whose folders come back
 * through handler(). showFolder and handler both use photoAdapter and folderAdapter, so neither
 * may run before initAdapter. showFolder rebuilds gridPhotos, the list PhotoAdapter reads, from
 * one folder. A grid tap either returns a path, toggles it in selectedPaths, or starts the camera.
 * Every result leaves through returnResult, which sets RESULT_OK and finishes.
 */
package com.selnelix.business.customerservice.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.adapter.FolderAdapter;
import com.selnelix.business.customerservice.info.Photo;
import com.selnelix.business.customerservice.info.PhotoFolder;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.common.base.support.util.LocalImageLoader;

/**
 * 图片选择: lists the device's images by folder and returns the chosen local paths under
 * "picker_result". Extras: "is_show_camera" puts a camera entry first in the all-images folder,
 * "select_mode" 0 returns the first tapped image at once while 1 lets up to "max_num" images be
 * ticked and returned with 完成. A photo taken with the camera entry is returned on its own.
 */
public class PhotoPickerActivity extends BasisActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra keys read in initParam; a caller that passes none gets single mode, no camera entry
     * and a limit of 9.
     */
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_NUM = "max_num";
    /**
     * Key of the ArrayList<String> of file paths in the result Intent: MediaStore DATA paths, or
     * the absolute path of a camera shot.
     */
    public static final String KEY_RESULT = "picker_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request codes for startActivityForResult and requestPermissions; each is only compared
     * within its own callback.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_STORAGE = 2;
    /**
     * The what value handler() checks for the query result; it is matched only against messages
     * handled here, not against the request codes.
     */
    private static final int MSG_PHOTOS_LOADED = 1;

    private boolean showCamera;
    private int selectMode;
    private int maxNum;

    private ImageView btnBack;
    private TextView tvCommit, tvNodata, tvFolderName;
    private GridView gvPhoto;
    private ListView lvFolder;

    /**
     * Once loaded, index 0 is the all-images folder, since queryPhotoFolders always puts it first;
     * until then the list is empty.
     */
    private final List<PhotoFolder> folders = new ArrayList<>();
    /**
     * What the grid shows: the camera entry (when wanted, in the all-images folder) and then the
     * chosen folder's photos.
     */
    private final List<Photo> gridPhotos = new ArrayList<>();
    /**
     * Ticked paths in tap order, kept across folder switches; a photo ticked in its own folder
     * also shows ticked under all-images because the check is by path.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private FolderAdapter folderAdapter;
    /**
     * The file the camera was asked to write; set in openCamera and checked in onActivityResult.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        setPageTitle("选择图片");
        initProcedureWithOutTitle();
    }

    @Override
    public void initParam() {
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        // A zero or negative max_num becomes 1, so multi mode can always tick at least one image.
        maxNum = Math.max(1, intent.getIntExtra(EXTRA_MAX_NUM, 9));
    }

    @Override
    public void initView() {
        btnBack = getView(R.id.btn_back);
        tvCommit = getView(R.id.tv_picker_commit);
        tvNodata = getView(R.id.tv_picker_nodata);
        tvFolderName = getView(R.id.tv_folder_name);
        gvPhoto = getView(R.id.gv_photo);
        lvFolder = getView(R.id.lv_folder);
        // The commit button exists only in multi mode; single mode returns on the first tap.
        tvCommit.setVisibility(selectMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        updateCommitText();
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvFolderName.setOnClickListener(this);
        gvPhoto.setOnItemClickListener(this);
        lvFolder.setOnItemClickListener(this);
    }

    @Override
    public void initValue() {
        // The images are listed at once; without the permission the list holds only what the
        // system still lets this app see, and it is listed again once the permission is granted.
        loadPhotos();
        // From API 33 images are read under READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the storage request triggers a reload; a denial leaves the first listing
        // as it is.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    @Override
    public void initAdapter() {
        photoAdapter = new PhotoAdapter();
        gvPhoto.setAdapter(photoAdapter);
        folderAdapter = new FolderAdapter(this, folders);
        lvFolder.setAdapter(folderAdapter);
        // Gives the grid its first content (the camera entry at most) before the query answers.
        showFolder(null);
    }

    /**
     * Queries MediaStore on a worker thread, newest first, and hands the folders to handler().
     */
    private void loadPhotos() {
        // Each call starts a new thread, so after a grant two loads can run; whichever message
        // handler() receives last decides the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_PHOTOS_LOADED;
                msg.obj = queryPhotoFolders();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The first folder holds every image; then one folder per directory, in the order their newest
     * image appears.
     */
    private List<PhotoFolder> queryPhotoFolders() {
        PhotoFolder all = new PhotoFolder();
        all.setName("所有图片");
        all.setPhotoList(new ArrayList<Photo>());
        Map<String, PhotoFolder> byDir = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // Only rows with SIZE > 0 are asked for, newest DATE_MODIFIED first. The projection
            // order makes column 0 the _ID and column 1 the DATA path, which the getInt and
            // getString calls below depend on.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.SIZE + ">0", null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path, or whose file no longer exists, are skipped and never reach
                // the grid.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // The same Photo object goes into all-images and into its directory folder.
                Photo photo = new Photo(path);
                photo.setId(cursor.getInt(0));
                all.getPhotoList().add(photo);
                File dir = new File(path).getParentFile();
                // A path without a parent directory is grouped under an unnamed folder.
                String dirPath = dir != null ? dir.getAbsolutePath() : "";
                PhotoFolder folder = byDir.get(dirPath);
                // LinkedHashMap keeps first-insertion order. For example, rows /a/x.jpg, /b/y.jpg,
                // /a/z.jpg (newest first) give all = [x, y, z], then folder a = [x, z], then
                // folder b = [y].
                if (folder == null) {
                    folder = new PhotoFolder();
                    folder.setDirPath(dirPath);
                    folder.setName(dir != null ? dir.getName() : "");
                    folder.setPhotoList(new ArrayList<Photo>());
                    byDir.put(dirPath, folder);
                }
                folder.getPhotoList().add(photo);
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: the list stays empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Even with no rows, or after an exception, the result holds the all-images folder, so
        // folders.get(0) in handler() always exists.
        List<PhotoFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(byDir.values());
        return result;
    }

    @Override
    protected void handler(Message msg) {
        if (msg.what == MSG_PHOTOS_LOADED) {
            @SuppressWarnings("unchecked")
            List<PhotoFolder> loaded = (List<PhotoFolder>) msg.obj;
            // folders is refilled in place rather than replaced; it is the list handed to
            // FolderAdapter in initAdapter.
            folders.clear();
            folders.addAll(loaded);
            folderAdapter.notifyDataSetChanged();
            // Every reload returns to all-images, dropping any folder picked before.
            showFolder(folders.get(0));
        }
    }

    /**
     * Shows a folder's photos in the grid and marks it in the folder list; null (nothing loaded
     * yet) shows only the camera entry.
     */
    private void showFolder(PhotoFolder folder) {
        // The given folder is marked by identity and all others are unmarked; null marks none.
        for (PhotoFolder f : folders) {
            f.setIsSelected(f == folder);
        }
        gridPhotos.clear();
        // The camera entry leads the grid only in all-images, or before anything has loaded; it
        // carries an empty path and is told apart by isCamera.
        if (showCamera && (folders.isEmpty() || folder == folders.get(0))) {
            Photo camera = new Photo("");
            camera.setIsCamera(true);
            gridPhotos.add(camera);
        }
        if (folder != null) {
            gridPhotos.addAll(folder.getPhotoList());
            tvFolderName.setText(folder.getName());
        }
        photoAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
        // The new folder starts from the top of the grid.
        gvPhoto.setSelection(0);
        // With the camera entry present the grid is never empty, so the no-data text shows only
        // without it.
        tvNodata.setVisibility(gridPhotos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both list views share this listener. A folder pick closes the list and rebuilds the grid
        // from that folder.
        if (parent == lvFolder) {
            lvFolder.setVisibility(View.GONE);
            showFolder(folders.get(position));
            return;
        }
        // position indexes gridPhotos, so with the camera entry present the first real photo is at
        // 1.
        Photo photo = gridPhotos.get(position);
        if (photo.isCamera()) {
            openCamera();
        } else if (selectMode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(photo.getPath());
            returnResult(result);
        } else {
            // Multi mode toggles by path. At the limit a new tick is refused with a toast, but
            // unticking still works. For example, with max_num 2 and two photos ticked, a third
            // photo gives the toast, while tapping a ticked one drops the count to 1.
            if (selectedPaths.contains(photo.getPath())) {
                selectedPaths.remove(photo.getPath());
            } else if (selectedPaths.size() >= maxNum) {
                showToast("最多只能选择" + maxNum + "张图片");
            } else {
                selectedPaths.add(photo.getPath());
            }
            // Redraws the check marks and the counter after every toggle, including a refused one.
            photoAdapter.notifyDataSetChanged();
            updateCommitText();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_picker_commit:
                // Committing needs at least one tick; with none the activity stays open.
                if (selectedPaths.isEmpty()) {
                    showToast("请选择图片");
                } else {
                    returnResult(selectedPaths);
                }
                break;
            case R.id.tv_folder_name:
                // The folder-name label toggles the folder list open and closed.
                lvFolder.setVisibility(lvFolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list and only otherwise leaves the page.
        if (lvFolder.getVisibility() == View.VISIBLE) {
            lvFolder.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void updateCommitText() {
        // For example, three ticks with the default limit read 完成(3/9).
        tvCommit.setText("完成(" + selectedPaths.size() + "/" + maxNum + ")");
    }

    /**
     * Takes a photo into this app's picture directory through the FileProvider.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles ACTION_IMAGE_CAPTURE, a toast is shown and no file is
        // created.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast("没有可用的相机");
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            showToast("无法保存照片");
            return;
        }
        // A millisecond timestamp in the name gives each shot its own file.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, "com.selnelix.provider", cameraFile)
                : Uri.fromFile(cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write to, and read, the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no pending file, are ignored.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        // The shot counts only if the file exists and is non-empty; on a cancel or an empty file
        // the file is deleted, and the picker stays open.
        if (resultCode == RESULT_OK && cameraFile.exists() && cameraFile.length() > 0) {
            ArrayList<String> result = new ArrayList<>();
            result.add(cameraFile.getAbsolutePath());
            returnResult(result);
        } else {
            cameraFile.delete();
        }
    }

    private void returnResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        // A copy goes into the Intent, so the extra is not selectedPaths itself.
        intent.putStringArrayListExtra(KEY_RESULT, new ArrayList<>(paths));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The grid: square tiles of about a third of the screen width, each loaded by
     * LocalImageLoader; the camera entry shows 拍照; a ticked photo shows the select mark.
     */
    private class PhotoAdapter extends BaseAdapter {

        /**
         * (screen width minus 4dp) / 3 is the tile side, also used as the decode size. For
         * example, a 1080px screen where 4dp is 12px gives 356px.
         */
        private final int imageSize = (DeviceUtil.getScreenWidth(PhotoPickerActivity.this)
                - DensityUtils.dp2px(PhotoPickerActivity.this, 4.0F)) / 3;

        @Override
        public int getCount() {
            return gridPhotos.size();
        }

        @Override
        public Photo getItem(int position) {
            return gridPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this)
                        .inflate(R.layout.item_photo_picker_layout, parent, false);
            }
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_picker_photo);
            View tvCamera = convertView.findViewById(R.id.tv_picker_camera);
            View ivCheck = convertView.findViewById(R.id.iv_picker_check);
            Photo photo = getItem(position);
            // A recycled tile keeps the last image until the new one is decoded, so the
            // placeholder is put back first.
            ivPhoto.setImageResource(R.drawable.ic_photo_loading);
            ivPhoto.setTag(null);
            // The camera tile shows its label, never a check mark, and loads no image, so it keeps
            // the placeholder.
            if (photo.isCamera()) {
                tvCamera.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.GONE);
            } else {
                tvCamera.setVisibility(View.GONE);
                // The tick is derived from selectedPaths on each bind, not stored on the tile.
                ivCheck.setVisibility(selectedPaths.contains(photo.getPath()) ? View.VISIBLE : View.GONE);
                LocalImageLoader.getInstance().loadImage(photo.getPath(), ivPhoto, imageSize, imageSize);
            }
            return convertView;
        }
    }
}
