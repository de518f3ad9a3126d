/*
 * Lets the user pick either a set of photos or one video with its thumbnail, add text, and returns
 * them to the caller as the activity result once every item is uploaded. onCreate reads type from
 * the intent: 1 builds a photo grid backed by list, and 2 shows a video preview. The confirm
 * button starts uploads for entries that BaseUtils.isFingerUrl rejects. Each upload callback
 * stores its server identifier (in mediaMap for photos, in videoUrl and videoImage for video) and
 * then calls checkMediaIsUpload. The first callback that finds nothing pending calls complete(),
 * which fills the result intent and finishes.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LiveItemPublishActivity extends AppBarActivity {

    private MyGridView gridView;
    /**
     * Photo paths in display order. While there are fewer than 9 entries, the list ends with the
     * "addPhoto" marker that draws the add tile. The adapter shares this list, so changes made
     * here show once notifyDataSetChanged runs.
     */
    private List<String> list = new ArrayList<>();
    private CirclePublishAdapter adapter;
    /**
     * Maps each original local photo path to the server identifier its upload returned. Both
     * checkMediaIsUpload and complete look paths up here.
     */
    private Map<String, String> mediaMap = new HashMap<>();
    private EditText etText;
    private FrameLayout flMediaContainer;

    /**
     * 1 for photos and 2 for video, taken from the intent. With any other value no media view is
     * built, and confirm starts no upload and returns nothing.
     */
    private int type;
    private ImageView ivVideoImage;
    /**
     * Holds the local path of the video, or its server identifier once uploaded. videoImage does
     * the same for the thumbnail.
     */
    private String videoUrl;
    private String videoImage;
    private String[] imageList;
    private int videoDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_item_publish);
        setAppBarTitle("Live内容发布");
        setAppBarRightText("确定");
        etText = (EditText) findViewById(R.id.etText);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        Intent it = getIntent();
        type = getIntent().getIntExtra("type",0);
        switch (type) {
            case 1:
                // The adapter must exist before loadPhotoData calls notifyDataSetChanged, so
                // initAddPhotos runs first.
                String[] selectedPhotos = getIntent().getStringArrayExtra("paths");
                initAddPhotos();
                loadPhotoData(Arrays.asList(selectedPhotos));
                break;
            case 2:
                videoUrl = it.getStringExtra("url");
                videoImage = it.getStringExtra("imageUrl");
                // The duration is kept as given and returned unchanged in the result under the
                // same key.
                videoDuration = it.getIntExtra("时长",0);
                initAddVideo(videoUrl,videoImage);
                break;
        }
    }

    private void initAddVideo(String videoUrl, String videoImageUrl) {
        flMediaContainer.removeAllViews();
        // The preview layout replaces whatever the container held.
        View videoView = layoutInflater.inflate(R.layout.layout_publish_feed_video,null);
        flMediaContainer.addView(videoView);

        // Looked up through the activity. This finds the preview's image view because the view is
        // already attached to the container. Tapping it plays the video (see onClick).
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(videoUrl);

        // A value starting with "http" is loaded as a URL; anything else is treated as a local
        // file path.
        if (videoImageUrl.startsWith("http")) {
            Glide.with(this)
                    .load(videoImageUrl)
                    .placeholder(R.color.default_img)
                    .centerCrop().into(ivVideoImage);
        }else {
            Glide.with(this)
                    .load(new File(videoImageUrl))
                    .placeholder(R.color.default_img)
                    .centerCrop().into(ivVideoImage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPicture) {
            // Uses the current fields, so after an upload the video plays from the server
            // identifiers instead of the local files.
            BaseUtils.toPlayVideo(this,videoUrl,videoImage,videoDuration,true);
        }else {
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        if (type == 1) {
            // Nothing is returned until every photo has a server identifier. Each still-local path
            // starts its own upload, and whichever callback finds all of them done calls
            // complete(). When only the add tile was pending, complete() runs at once.
            if (!checkMediaIsUpload(type)) {
                // The add marker is dropped here so it is neither uploaded nor counted as pending
                // nor written into the result.
                list.remove("addPhoto");
                for (int i = 0; i < list.size(); i++) {
                    String url = list.get(i);
                    if (!BaseUtils.isFingerUrl(url)) {
                        uploadImage(url);
                    }
                }
                if (checkMediaIsUpload(type)) {
                    complete();
                }
            }else {
                complete();
            }
        }else if (type == 2) {
            if (!checkMediaIsUpload(type)) {
                // uploadVideo itself decides which of the two files still has to be sent.
                if (!BaseUtils.isFingerUrl(videoUrl) || !BaseUtils.isFingerUrl(videoImage)) {
                    uploadVideo(AppApplication.getRoleIdByInterestId(bindIid),videoUrl,videoImage,videoDuration);
                }
            }else {
                complete();
            }
        }
    }

    /**
     * Builds the result intent. For photos, content holds the server identifiers in list order;
     * a photo that already was a server URL is its own identifier.
     */
    private void complete() {
        Intent it = new Intent();
        it.putExtra("type",type);
        if (type == 1) {
            imageList = new String[list.size()];
            for (int i=0;i<list.size();i++) {
                imageList[i] = BaseUtils.isFingerUrl(list.get(i)) ? list.get(i) : mediaMap.get(list.get(i));
            }
            it.putExtra("content",imageList);
        }else if (type == 2) {
            it.putExtra("url",videoUrl);
            it.putExtra("imageUrl",videoImage);
            it.putExtra("时长",videoDuration);
        }
        // The text is read only at this moment, so edits made while uploads were running are
        // included.
        it.putExtra("text",etText.getText().toString());

        setResult(RESULT_OK,it);
        finish();
    }

    /**
     * Appends newly picked paths, then moves the add marker to the end, re-adding it only while
     * fewer than 9 entries remain. For example, [p1, p2, addPhoto] plus [p3, p4, p5] becomes [p1,
     * p2, p3, p4, p5, addPhoto]. With 9 real photos no marker is added. An empty or null selection
     * only redraws the grid.
     */
    private void loadPhotoData(List<String> newList) {
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            if (list.contains("addPhoto")) {
                list.remove("addPhoto");
            }
            if (list.size() < 9) {
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initAddPhotos() {
        // The grid and adapter are created once; later calls only redraw.
        if (gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves delete mode, redrawing only if delete mode was on.
     */
    private void refresh() {
        if (adapter != null && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the multi-picker (request 100, handled in onActivityResult) for the remaining room.
     * The marker counts in size, so [p1, p2, p3, addPhoto] gives size 4 and asks for up to 6,
     * which brings the total to 9 photos.
     */
    private void addPhoto() {
        int size=list.size();
        if(size>9){
            return;
        }
        BaseUtils.selectMultiImage(LiveItemPublishActivity.this, 10 - (size), 100);
    }

    /**
     * A local thumbnail is uploaded before the video. videoImage takes its server identifier
     * before the video upload starts, so checkMediaIsUpload can see both done. When the video
     * already is a server URL, the thumbnail upload completes the publish.
     */
    private void uploadVideo(final long roleId,final String videoPath, final String thumbPath, final int duration) {
        if (BaseUtils.isFingerUrl(thumbPath)) {
            if (!BaseUtils.isFingerUrl(videoPath)) {
                _uploadVideo(roleId,videoPath,thumbPath,duration);
            }
        }else {
            showProgress();
            // The thumbnail goes up with type code 2, the same code photos use; the video itself
            // uses 3.
            OSSManager.uploadFile(BaseApplication.getUserId_2(), 2, thumbPath, BaseUtils.generateUniqueKey(roleId),
                    new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String localPath, String serverIdentifier) {
                            dismissProgress();
                            videoImage = serverIdentifier;
                            if (!BaseUtils.isFingerUrl(videoPath)) {
                                _uploadVideo(roleId,videoPath, serverIdentifier, duration);
                            } else {
                                complete();
                            }
                        }

                        @Override
                        public void onFailure(boolean batchUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                            // On failure nothing is stored, so the thumbnail keeps its local path
                            // and the next confirm tries again.
                            dismissProgress();
                        }
                    });
        }
    }

    private void _uploadVideo(long roleId,final String path, final String thumbUrl, final int duration) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), 3, path, BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String localPath, String serverIdentifier) {
                        dismissProgress();
                        // Unlike photos, the link between path and identifier is saved directly in
                        // this callback rather than through
                        // setupServerUrlLocalPathRelationshipAsync.
                        CommonHandler.setupServerUrlLocalPathRelationship(serverIdentifier, localPath);
                        videoUrl = serverIdentifier;
                        if (checkMediaIsUpload(type)) {
                            complete();
                        }
                    }

                    @Override
                    public void onFailure(boolean batchUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        // videoUrl keeps its local path, so pressing confirm again repeats the
                        // video upload.
                        dismissProgress();
                    }
                });
    }

    /**
     * Saves the link from server identifier to local path through CommonHandler on an AsyncTask
     * worker, so the upload callback does not wait on it.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Answers whether nothing is left to upload. For photos, each entry that BaseUtils.isFingerUrl
     * rejects needs a mediaMap entry, so one missing upload returns false. For video, both
     * videoUrl and videoImage must pass isFingerUrl. Any other type counts as done.
     */
    private boolean checkMediaIsUpload(int type) {
        if (type == 1) {
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i);
                if (!BaseUtils.isFingerUrl(url)) {
                    String value = mediaMap.get(url);
                    if (value == null) {
                        return false;
                    }
                }
            }
        }else if (type == 2) {
            if (!BaseUtils.isFingerUrl(videoUrl) || !BaseUtils.isFingerUrl(videoImage)) {
                return false;
            }
        }
        return true;
    }

    private class CirclePublishAdapter extends ArrayAdapter<String> {

        /**
         * Delete mode for the whole grid. A long press on any image sets it, and tapping the add
         * tile clears it.
         */
        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String url = getItem(position);
            View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView iv = (ImageView) view.findViewById(R.id.ivImage);
            View ivDelete = view.findViewById(R.id.ivDelete);
            // In delete mode every photo shows its delete badge; the add tile hides its badge
            // again further down.
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!isShowDelete) {
                        isShowDelete = true;
                    }
                    adapter.notifyDataSetChanged();
                    // Returning true consumes the long press, so no tap follows on release and
                    // the pressed photo stays until it is tapped in delete mode.
                    return true;
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("addPhoto".endsWith(url)) {
                        //把删除标记取消掉
                        refresh();
                        addPhoto();
                    } else if (isShowDelete) {
                        //删除不是添加
                        list.remove(url);
                        if (!list.contains("addPhoto")) {
                            list.add("addPhoto");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Opens the viewer over all photos, skipping the marker. Local paths get
                        // the file_path_head prefix, while "http" paths pass unchanged. Because
                        // the marker sits at the end, the tapped position is also the index into
                        // paths.
                        ArrayList<String> imgList = new ArrayList<>();
                        String head = getString(R.string.file_path_head);
                        for (String img : list) {
                            if (!img.equals("addPhoto")) {
                                if (img.startsWith("http")) {
                                    imgList.add(img);
                                } else {
                                    imgList.add(head + img);
                                }
                            }
                        }
                        String[] paths = imgList.toArray(new String[imgList.size()]);
                        BaseUtils.viewMultiImageWithoutEvent(LiveItemPublishActivity.this, null, paths, position);
                    }
                }
            });
            if ("addPhoto".equals(url)) {
                // The marker loads an empty model, so Glide shows the add icon placeholder.
                Glide.with(LiveItemPublishActivity.this)
                        .load("")
                        .placeholder(R.drawable.ic_add_image)
                        .fitCenter().into(iv);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http")) {
                    Glide.with(LiveItemPublishActivity.this)
                            .load(url)
                            .placeholder(R.color.default_img)
                            .centerCrop().into(iv);
                } else {
                    String imgUrl = url;
                    if (!imgUrl.startsWith("file")) {
                        imgUrl = "file://" + imgUrl;
                    }
                    Glide.with(LiveItemPublishActivity.this)
                            .load(imgUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop().into(iv);
                }
            }
            return view;
        }

    }

    /**
     * Compresses one photo, then uploads the compressed copy. The progress view opens here, and a
     * failed upload closes it.
     */
    private void uploadImage(final String path) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        final String[] paths = {path};
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] outPaths, String[] paths) {
                LogUtils.e(TAG, "compress image success");
                // Index 0 because exactly one path was compressed.
                _uploadImage(paths, outPaths, 0, new JSONArray());
            }
        });
    }

    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final JSONArray imageUrls) {
        OSSManager.uploadFile(BaseApplication.getUserId_2(),2, compressPaths[uploadIndex],
                com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String localPath, String serverIdentifier) {
                        // The compressed copy is no longer needed. mediaMap is keyed by the
                        // original path because list holds original paths, which is what
                        // checkMediaIsUpload and complete look up.
                        BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                        setupServerUrlLocalPathRelationshipAsync(serverIdentifier, originalPaths[uploadIndex]);
                        mediaMap.put(originalPaths[uploadIndex],serverIdentifier);
                        if (checkMediaIsUpload(type)) {
                            complete();
                        }
                    }

                    @Override
                    public void onFailure(boolean batchUpload, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);
                        // The photo gets no mediaMap entry, so the next confirm uploads it again.
                        dismissProgress();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Request 100 comes from addPhoto; the picked paths are appended to the grid.
                if (requestCode == 100) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    loadPhotoData(Arrays.asList(paths));
                }
                break;
        }
    }

}
