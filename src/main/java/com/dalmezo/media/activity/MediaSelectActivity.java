/*
 * Shows the device's images and/or videos in a four-column grid, tracks which ones the user picks
 * under per-request limits, and returns the picks to the caller as an ArrayList extra named
 * "data". A caller starts it through selectMedia. onCreate reads the request, init asks for
 * storage read permission, and loadMedia together with MediaAsyncTask turns cursor rows into
 * MediaEntity items. Selection lives in each entity's selected and canSelect flags plus three
 * counters, which onMediaSelect and the preview-return branch of onActivityResult keep in step.
 * Sending either returns at once or first compresses large videos one after another through
 * compressVideo.
 */
package com.dalmezo.media.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.widget.LoadingDialog;
import com.dalmezo.media.R;
import com.dalmezo.media.app.MediaConfig;
import com.dalmezo.media.model.MediaEntity;
import com.dalmezo.media.model.MediaRequestEntity;
import com.dalmezo.media.util.FileUtil;
import com.dalmezo.media.util.MediaCursorLoader;
import com.dalmezo.media.util.MediaDataRefreshUtil;
import com.dalmezo.media.util.VideoCompress;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MediaSelectActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Adapter that renders mMediaEntityList itself, so any change to that list or to its entities'
     * flags only shows after notifyDataSetChanged.
     */
    private MyCourseAdapter mMyCourseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Grid contents in load order. It is created empty in init and refilled in place by
     * onPostExecute, never replaced, because the adapter holds this same instance.
     */
    private List<MediaEntity> mMediaEntityList;
    /**
     * One dialog serves both the loading and the compression progress messages; it is hidden
     * between uses and only dismissed in onDestroy.
     */
    private LoadingDialog mUnCancelLoadingDialog;
    private TextView mBtnSend;
    /**
     * Number of selected entities overall. Together with the image and video counts below, it must
     * match the selected flags in mMediaEntityList, because the limit checks read only the
     * counters.
     */
    private int mCurrentSelectNum;
    private int mCurrentSelectImageNum;
    private int mCurrentSelectVideoNum;
    private LinearLayout mOrignalLayout;
    private LinearLayout mMediaPrvLayout;
    private TextView mMediaPrvText;
    private ImageView mOrignalImageview;
    /**
     * The original toggle. It is passed to the preview screen as "orignal" and read back from it,
     * but it is not put into the result this screen returns.
     */
    private boolean mSelectOrignalMedia;
    /**
     * Edge length in pixels of each square grid cell, applied to every item in convert.
     */
    private int mMediaItemSize;
    private TextView mTitleText;
    /**
     * Request read from the "request" extra. Its action picks the title and the cursor loader, and
     * action 6 without mixing switches on separate image and video limits.
     */
    MediaRequestEntity mMediaRequestEntity;

    //可以从activity或者Fragmnet调用
    public static void selectMedia(Activity activity, MediaRequestEntity mediaRequestEntity)
    {
        // The request code is the request's action, so the caller can tell results apart by it;
        // the picked entities come back under "data" with RESULT_OK.
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putExtra("request",mediaRequestEntity);
        activity.startActivityForResult(intent,mediaRequestEntity.getRequestAction());
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void selectMedia(Fragment fragment, MediaRequestEntity mediaRequestEntity)
    {
        Intent intent = new Intent(fragment.getActivity(),MediaSelectActivity.class);
        intent.putExtra("request",mediaRequestEntity);
        fragment.startActivityForResult(intent,mediaRequestEntity.getRequestAction());
    }

    @Override
    public BaseConfig getActivityBaseConfig()
    {
        return new BaseConfig(R.layout.activity_picture_select, BaseConfig.StatusBarMode.DARK, R.id.psa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        findViewById(R.id.psa_rl_act_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.psa_rv_layout);
        mBtnSend = findViewById(R.id.psa_tv_send);
        mOrignalLayout = findViewById(R.id.psa_ll_origanl);
        mMediaPrvLayout = findViewById(R.id.psa_ll_prv);
        mMediaPrvText = findViewById(R.id.psa_tv_prv_text);
        mOrignalImageview = findViewById(R.id.psa_iv_origanl_img);
        mTitleText = findViewById(R.id.psa_tv_title);
        mBtnSend.setOnClickListener(this);
        mOrignalLayout.setOnClickListener(this);
        mMediaPrvLayout.setOnClickListener(this);
        // Requires the extra put by selectMedia. Action 2 shows the photo title, 5 the video
        // title, and any other value the combined title.
        mMediaRequestEntity = getIntent().getParcelableExtra("request");
        if(mMediaRequestEntity.getRequestAction()==2)
        {
            mTitleText.setText("选择照片");
        }
        else if(mMediaRequestEntity.getRequestAction()==5) {
            mTitleText.setText("选择视频");
        }
        else
        {
            mTitleText.setText("选择照片和视频");
        }
        // Computed before init so the adapter's convert already has a size to apply.
        mMediaItemSize = getItemSize();
        mSelectOrignalMedia = false;
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //预览界面点击发送事件
        if (requestCode == MediaConfig.INTENT_CODE_PRV_MEDIA && resultCode == Activity.RESULT_OK)
        {
            // Send was pressed on the preview screen: the list it returns is filtered to the
            // entries still flagged selected and returned directly. This path does not go through
            // compressVideoAndBack.
            List<MediaEntity> mediaEntityList = data.getParcelableArrayListExtra("media");

            Intent intent = new Intent();
            ArrayList<MediaEntity> mediaEntities = new ArrayList<>();
            for (MediaEntity mediaEntity : mediaEntityList)
            {
                if (mediaEntity.isSelected())
                {
                    mediaEntities.add(mediaEntity);
                }
            }
            intent.putExtra("data", mediaEntities);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        // Preview closed without sending. Its selected flags are copied onto grid entities with
        // the same uuid, and the three counters are rebuilt from those flags; grid entities
        // missing from the returned list keep their flags.
        if (requestCode == MediaConfig.INTENT_CODE_PRV_MEDIA && resultCode == Activity.RESULT_FIRST_USER)
        {
            List<MediaEntity> mediaEntityList = data.getParcelableArrayListExtra("media");
            // Falls back to the current value when the extra is absent.
            mSelectOrignalMedia = data.getBooleanExtra("orignal", mSelectOrignalMedia);
            mCurrentSelectNum = 0;
            mCurrentSelectImageNum = 0;
            mCurrentSelectVideoNum = 0;
            // The nested uuid match costs grid size times returned size comparisons. The uuids are
            // the ones assigned in MediaAsyncTask, so they only match within one load.
            for (MediaEntity mediaEntity : mMediaEntityList)
            {
                for (MediaEntity innerMediaEntity : mediaEntityList)
                {
                    if (mediaEntity.getUuid().equals(innerMediaEntity.getUuid()))
                    {
                        mediaEntity.setSelected(innerMediaEntity.isSelected());
                        if (mediaEntity.isSelected())
                        {
                            mCurrentSelectNum++;
                            if (mediaEntity.getType() == MediaConfig.MEDIA_TYPE_IMAGE)
                            {
                                mCurrentSelectImageNum++;
                            } else
                            {
                                mCurrentSelectVideoNum++;
                            }
                        }
                    }
                }
            }


            // Recomputes canSelect after the preview may have changed the selection. Unlike
            // onMediaSelect it tests equality with the limit, so a count above a limit leaves
            // every flag as it was.
            if (mMediaRequestEntity.getRequestAction() == 6
            && !mMediaRequestEntity.isCanMixSelect())
            {
                // Zero images selected falls into the video branch; when nothing is selected at
                // all, every item stays selectable.
                if(mCurrentSelectImageNum>0)
                {
                    // Below the image limit, images stay enabled and all videos are masked.
                    // Example: with a limit of 9 and 3 images selected, every video is masked.
                    if(mCurrentSelectImageNum<mMediaRequestEntity.getMaxImageSelectNumber())
                    {
                        for(MediaEntity mediaEntity:mMediaEntityList)
                        {
                            if(mediaEntity.getType()==MediaConfig.MEDIA_TYPE_IMAGE)
                                mediaEntity.setCanSelect(true);
                            else
                                mediaEntity.setCanSelect(false);
                        }
                    }
                    else if(mCurrentSelectImageNum==mMediaRequestEntity.getMaxImageSelectNumber())
                    {
                        // At the image limit only the already selected entries stay enabled, so
                        // they can still be deselected.
                        for(MediaEntity mediaEntity:mMediaEntityList)
                        {
                            if(!mediaEntity.isSelected())
                            {
                                mediaEntity.setCanSelect(false);
                            }
                            else
                            {
                                mediaEntity.setCanSelect(true);
                            }
                        }
                    }
                }
                else
                {
                    // With at least one video selected and still below the video limit, only
                    // videos are enabled.
                    if(mCurrentSelectVideoNum < mMediaRequestEntity.getMaxVideoSelectNumber())
                    {
                        for(MediaEntity mediaEntity:mMediaEntityList)
                        {
                            if(mediaEntity.getType()==MediaConfig.MEDIA_TYPE_VIDEO || mCurrentSelectVideoNum==0)
                                mediaEntity.setCanSelect(true);
                            else
                                mediaEntity.setCanSelect(false);
                        }
                    }
                    else if(mCurrentSelectVideoNum == mMediaRequestEntity.getMaxVideoSelectNumber())
                    {
                        // At the video limit only the selected entries stay enabled.
                        for(MediaEntity mediaEntity:mMediaEntityList)
                        {
                            if(!mediaEntity.isSelected())
                            {
                                mediaEntity.setCanSelect(false);
                            }
                            else
                            {
                                mediaEntity.setCanSelect(true);
                            }
                        }
                    }
                }

            }
            else
            {
                // Mixed selection, or any other action, uses the single overall limit: below it
                // everything is enabled, and at it only the selected entries are.
                if (mCurrentSelectNum < mMediaRequestEntity.getMaxSelectNumber())
                {
                    for (MediaEntity mediaEntity : mMediaEntityList)
                    {
                        mediaEntity.setCanSelect(true);
                    }
                }
                else if (mCurrentSelectNum == mMediaRequestEntity.getMaxSelectNumber())
                {
                    for (MediaEntity mediaEntity : mMediaEntityList)
                    {
                        if (!mediaEntity.isSelected())
                        {
                            mediaEntity.setCanSelect(false);
                        } else
                        {
                            mediaEntity.setCanSelect(true);
                        }
                    }
                }
            }

            // The preview may have toggled original, so the icon is redrawn from the returned
            // value.
            if (mSelectOrignalMedia)
            {
                mOrignalImageview.setImageResource(R.mipmap.ic_media_selected);
            } else
            {
                mOrignalImageview.setImageResource(R.mipmap.ic_media_unselected);
            }
            // Toolbar and grid are refreshed only after the counters and flags are final.
            updateToolbar();
            mMyCourseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Takes the first value from CommUtil.getWindowPixel, subtracts 10dp and splits the rest over
     * the four grid columns. Example: 1080 with 10dp at 30 pixels gives (1080 - 30) / 4 = 262
     * pixels per cell.
     */
    private int getItemSize()
    {
        return (CommUtil.getWindowPixel(this)[0] - (int) CommUtil.dp2Px(this, 10)) / 4;
    }

    /**
     * Resets the counters and binds the adapter to an empty list, then asks for
     * READ_EXTERNAL_STORAGE; media is loaded only once that permission is granted.
     */
    private void init()
    {
        mUnCancelLoadingDialog = new LoadingDialog(this);
        mCurrentSelectNum = 0;
        mCurrentSelectImageNum = 0;
        mCurrentSelectVideoNum = 0;
        mMediaEntityList = new ArrayList<>();
        mMyCourseAdapter = new MyCourseAdapter(this, R.layout.item_media_select, mMediaEntityList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(mMyCourseAdapter);

        //检测读取SD卡权限
        String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE};
        AndPermission.with(this).permission(permissions).onGranted(new Action()
        {
            @Override
            public void onAction(List<String> permissions)
            {
                loadMedia();
            }
        }).rationale(new Rationale()
        {
            // The rationale step continues the request at once without showing anything to the
            // user.
            @Override
            public void showRationale(Context context, List<String> permissions, RequestExecutor executor)
            {
                executor.execute();
            }
        }).onDenied(new Action()
        {
            // On denial only a toast shows, and the grid stays empty.
            @Override
            public void onAction(List<String> permissions)
            {
                //没有授权
                Toast.makeText(MediaSelectActivity.this, "未授权", Toast.LENGTH_SHORT).show();
            }
        }).start();


    }

    /**
     * The cursor is obtained here on the calling thread; only reading its rows runs in
     * MediaAsyncTask, whose onPostExecute hides the dialog shown here.
     */
    private void loadMedia()
    {
        mUnCancelLoadingDialog.setMessage("加载中...");
        mUnCancelLoadingDialog.show();
        MediaCursorLoader mediaCursorLoader = MediaCursorLoader.newInstance(this,mMediaRequestEntity.getRequestAction());
        Cursor cursor = mediaCursorLoader.loadInBackground();
        MediaAsyncTask mediaAsyncTask = new MediaAsyncTask();
        mediaAsyncTask.execute(cursor);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }


    /**
     * The dialog is dismissed before super so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy()
    {
        mUnCancelLoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Each id is tested in its own if, so only the branch for the clicked view does anything. The
     * back button finishes without setting a result.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.psa_rl_act_back)
        {
            finish();
        }

        // Collects the selected entries in grid order and returns without finishing if there are
        // none. When the request does not need compression the list is returned at once; otherwise
        // large videos are compressed first.
        if (view.getId() == R.id.psa_tv_send)
        {
            Intent intent = new Intent();
            ArrayList<MediaEntity> result = new ArrayList<>();
            for (int i = 0; i < mMediaEntityList.size(); i++)
            {
                if (mMediaEntityList.get(i).isSelected())
                {
                    result.add(mMediaEntityList.get(i));
                }
            }
            if(result.size()==0)
                return;

            if(!mMediaRequestEntity.isVideoNeedCompress())
            {
                intent.putExtra("data", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else
            {
                compressVideoAndBack(result);
            }
        }

        // Only flips the flag and its icon. The flag reaches the preview screen, not the returned
        // result.
        if (view.getId() == R.id.psa_ll_origanl)
        {
            mSelectOrignalMedia = !mSelectOrignalMedia;
            if (mSelectOrignalMedia)
            {
                mOrignalImageview.setImageResource(R.mipmap.ic_media_selected);
            } else
            {
                mOrignalImageview.setImageResource(R.mipmap.ic_media_unselected);
            }
        }

        // Previews the current selection starting at its first entry; with nothing selected,
        // onMediaPrv does nothing.
        if (view.getId() == R.id.psa_ll_prv)
        {
            onMediaPrv(null);
        }
    }

    /**
     * Splits off the selected videos that need compression, returns the selection directly if
     * there are none, and otherwise shows the dialog and starts the compression chain.
     */
    private void compressVideoAndBack(ArrayList<MediaEntity> result)
    {
        //获取需要压缩的视频
        ArrayList<MediaEntity> compresslist = new ArrayList<>();
        // A video qualifies when its size exceeds the request's minimum times 1,000,000 bytes.
        // Example: a minimum of 10 gives 10,000,000, so a 12,582,912-byte video is compressed and
        // a 9,000,000-byte one is sent as it is. Images never qualify.
        for(int i=0;i<result.size();i++)
        {
            MediaEntity mediaEntity = result.get(i);
            //需要压缩
            if(mediaEntity.getType()==MediaConfig.MEDIA_TYPE_VIDEO && mediaEntity.getMediaSize() > mMediaRequestEntity.getVideoCompresMinSize()*1000000)
            {
                compresslist.add(mediaEntity);
            }
        }

        if(compresslist.size()==0)
        {
            Intent intent = new Intent();
            intent.putExtra("data", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            mUnCancelLoadingDialog.setMessage("压缩中...");
            mUnCancelLoadingDialog.show();
            // Starts the chain at index 0. Each step's onEnd starts the next one, so videos are
            // compressed one at a time, and result is edited as each finishes.
            compressVideo(0,compresslist,result);
        }
    }

    /**
     * Compresses compresslist[index] into a new timestamped mp4 under MediaConfig.PATH_VIDEOS. In
     * onEnd it either points the matching result entry at the new file or drops that entry, and
     * after the last index it returns result. index must be inside compresslist.
     */
    private void compressVideo(int index,ArrayList<MediaEntity> compresslist, ArrayList<MediaEntity> result)
    {
        MediaEntity mediaEntity = compresslist.get(index);
        final String destPath = MediaConfig.PATH_VIDEOS + File.separator + "VIDEO_COMP_" + System.currentTimeMillis() + ".mp4";
        // Share of the percentage already done by earlier videos, using integer division: 3 videos
        // give 100 / 3 = 33 per video, so index 2 starts at 66.
        int have = 100/compresslist.size()*index;
        // Passes 1 as the orientation for a horizontal entity and 0 for a vertical one, using the
        // orientation worked out in MediaAsyncTask.
        new VideoCompress()
                .setFilePath(mediaEntity.getVideoPath())
                .setOutputPath(destPath)
                .setVideoDuration(mediaEntity.getVideoDuration())
                .setVideoWidth(mediaEntity.getMediaWidth())
                .setVideoHeight(mediaEntity.getMediaHeight())
                .setVideoOrientation(!mediaEntity.isOriVertical()?1:0)
                .setVideoResolution(11)
                .setVideoCompressListener(new VideoCompress.VideoCompressListener()
                {
                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onProgress(int progress)
                    {
                        // A single video shows its own progress. Otherwise each video adds
                        // progress / count on top of have; for example, 3 videos at index 1 with
                        // progress 50 give 33 + 16 = 49%.
                        if(compresslist.size()==1)
                        {
                            mUnCancelLoadingDialog.setMessage("压缩中" + progress + "%");
                        }
                        else
                        {
                            int per = progress/compresslist.size();
                            mUnCancelLoadingDialog.setMessage("压缩中" + (have+per) + "%");
                        }
                    }

                    @Override
                    public void onEnd(int success)
                    {
                        // Success needs both a zero code and the output file on disk. The entry
                        // keeps its uuid and only its video path changes to the compressed copy;
                        // the source file is left in place.
                        if (success == 0 && FileUtil.isFileExists(destPath))
                        {
                            // 成功生成压缩文件，并手动刷新相册
                            MediaDataRefreshUtil.refreshCache(MediaSelectActivity.this,destPath);
                            for(MediaEntity entity:result)
                            {
                                if(entity.getUuid().equals(mediaEntity.getUuid()))
                                    entity.setVideoPath(destPath);
                            }
                        }else
                        {
                            // If more videos remain, the next step's progress messages replace
                            // this text.
                            mUnCancelLoadingDialog.setMessage("出错了...");
                            // A failed compression removes that entry from the result, so it is
                            // not sent.
                            for(int j=result.size()-1;j>=0;j--)
                            {
                                if(result.get(j).getUuid().equals(mediaEntity.getUuid()))
                                    result.remove(j);
                            }
                        }

                        // Only the last index decides whether to return; earlier indexes just move
                        // on to the next video.
                        if(index==compresslist.size()-1)
                        {
                            // hide rather than dismiss, so the dialog can be shown again if the
                            // screen stays open.
                            mUnCancelLoadingDialog.hide();
                            // Counts image entries and entries that still have a non-empty video
                            // path.
                            int i = 0;
                            for(MediaEntity entity:result)
                            {
                                if(entity.getType()==MediaConfig.MEDIA_TYPE_IMAGE || !TextUtils.isEmpty(entity.getVideoPath()))
                                {
                                    i++;
                                }
                            }

                            // The result is returned if at least one entry is left; failed videos
                            // were already removed from it. If none is left, the dialog is hidden
                            // and the screen stays open.
                            if(i>0)
                            {
                                Intent intent = new Intent();
                                intent.putExtra("data", result);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            else
                            {
                                Toast.makeText(MediaSelectActivity.this,"您选择的视频文件过大，无法发送。",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // The recursive call happens inside the listener callback, so the next
                            // compression starts only after this one has ended.
                            int i = index + 1;
                            compressVideo(i,compresslist,result);
                        }
                    }

                }).timVideoCompress();

    }

    /**
     * Syncs the send and preview labels with the counters. With nothing selected, both are
     * disabled and greyed out.
     */
    private void updateToolbar()
    {
        if (mCurrentSelectNum == 0)
        {
            mBtnSend.setEnabled(false);
            mBtnSend.setTextColor(Color.parseColor("#A8A8A8"));
            mBtnSend.setText("确定");
            mMediaPrvText.setText("预览");
            mMediaPrvText.setEnabled(false);
            mMediaPrvText.setTextColor(Color.parseColor("#B7D3F9"));
        } else
        {
            mBtnSend.setEnabled(true);
            mBtnSend.setTextColor(Color.parseColor("#333333"));
            // In separate-limit mode the send label shows the count of the kind being picked
            // against that kind's limit, e.g. 3 of 9 images reads 3/9. Otherwise it shows the
            // total count against the overall limit. The limit is concatenated into the format
            // string, and only the count goes through %d.
            if (mMediaRequestEntity.getRequestAction() == 6 &&
                    !mMediaRequestEntity.isCanMixSelect())
            {
                if(mCurrentSelectImageNum >0) {
                    mBtnSend.setText(String.format("确定(%d/" + mMediaRequestEntity.getMaxImageSelectNumber() + ")", mCurrentSelectImageNum));
                }else
                {
                    mBtnSend.setText(String.format("确定(%d/" + mMediaRequestEntity.getMaxVideoSelectNumber() + ")", mCurrentSelectVideoNum));
                }
            }
            else
            {
                mBtnSend.setText(String.format("确定(%d/" + mMediaRequestEntity.getMaxSelectNumber() + ")", mCurrentSelectNum));
            }
            // The preview label always shows the total count.
            mMediaPrvText.setText("预览(" + mCurrentSelectNum + ")");
            mMediaPrvText.setEnabled(true);
            mMediaPrvText.setTextColor(Color.parseColor("#1B7CFC"));
        }
    }

    /**
     * Binds one MediaEntity to a grid cell. It reads and changes the activity's selection state,
     * which is why it is an inner class.
     */
    private class MyCourseAdapter extends CommonAdapter<MediaEntity>
    {
        public MyCourseAdapter(Context context, int layoutId, List<MediaEntity> datas)
        {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, MediaEntity mediaEntity, int position)
        {
            FrameLayout mediaLayout = holder.getView(R.id.msi_fl_layout);
            ImageView mediaImgaeview = holder.getView(R.id.msi_iv_image);
            View mediaMask = holder.getView(R.id.msi_iv_mask);
            //选择状态
            ImageView mediaSelectImageView = holder.getView(R.id.msi_iv_selected);
            LinearLayout videoLayout = holder.getView(R.id.msi_ll_video);
            TextView videoTimeText = holder.getView(R.id.msi_tv_video_time);
            TextView videoSizeText = holder.getView(R.id.msi_tv_video_size);

            // Forces every cell to a mMediaItemSize square, whatever size the item layout
            // declares.
            ViewGroup.LayoutParams layoutParams = mediaLayout.getLayoutParams();
            layoutParams.width = mMediaItemSize;
            layoutParams.height = mMediaItemSize;
            mediaLayout.setLayoutParams(layoutParams);

            if (mediaEntity.getType() == MediaConfig.MEDIA_TYPE_IMAGE)
            {
                ImageLoader.load(MediaSelectActivity.this, mediaEntity.getImagePath(), mediaImgaeview);
                videoLayout.setVisibility(View.GONE);
            } else if (mediaEntity.getType() == MediaConfig.MEDIA_TYPE_VIDEO)
            {
                // The video's own path is given to ImageLoader to produce the thumbnail.
                ImageLoader.load(MediaSelectActivity.this, mediaEntity.getVideoPath(), mediaImgaeview);
                videoLayout.setVisibility(View.VISIBLE);

                // Size in MiB. Values under 1 show as 1M, and larger ones are cut to a whole
                // number by the int cast; for example, 5,500,000 bytes is about 5.2 and shows 5M.
                float size = mediaEntity.getMediaSize() / 1024 / 1024;
                if (size < 1)
                {
                    videoSizeText.setText("1M");
                } else
                {
                    videoSizeText.setText((int) size + "M");
                }

                // Duration in whole seconds. Under a minute it shows 0:ss with the seconds padded,
                // so 7 s gives 0:07.
                long time = mediaEntity.getVideoDuration() / 1000;
                if (time < 60)
                {
                    if (time < 10)
                        videoTimeText.setText("0:0" + time);
                    else
                        videoTimeText.setText("0:" + time);
                } else
                {
                    // Despite its name, min holds the remaining seconds, while time / 60 gives the
                    // minutes. Example: 125,000 ms is 125 s and shows 2:05.
                    long min = time % 60;
                    if (min < 10)
                        videoTimeText.setText((time / 60) + ":0" + min);
                    else
                        videoTimeText.setText((time / 60) + ":" + min);
                }
            }
            if (mediaEntity.isSelected())
            {
                mediaSelectImageView.setImageResource(R.mipmap.ic_media_sleect_img_selected);
            } else
            {
                mediaSelectImageView.setImageResource(R.mipmap.ic_media_sleect_img_unselected);
            }

            // Masked entries get a translucent white overlay; selectable ones get a transparent
            // one.
            if (mediaEntity.isCanSelect())
            {
                mediaMask.setBackgroundColor(Color.parseColor("#00000000"));
            } else
            {
                mediaMask.setBackgroundColor(Color.parseColor("#88FFFFFF"));
            }

            // Listeners are set on every bind and capture the entity bound at that time, so
            // recycled views act on their current item. The select icon always forwards:
            // onMediaSelect refuses to select a masked entry but still allows deselecting one.
            mediaSelectImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onMediaSelect(mediaEntity);
                }
            });

            mediaImgaeview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the picture opens the preview only for selectable entries.
                    if(mediaEntity.isCanSelect())
                    {
                        onMediaPrv(mediaEntity);
                    }
                }
            });
        }
    }

    //预览照片
    private void onMediaPrv(MediaEntity mediaEntity)
    {
        // Builds the preview list from the selected entries in grid order, appends a tapped
        // unselected entry at the end, and opens the preview at the tapped entry's position.
        // Example: with A and B selected, tapping unselected C gives A, B, C with index 2. A null
        // entity means the preview button, which starts at 0.
        ArrayList<MediaEntity> result = new ArrayList<>();
        for (int i = 0; i < mMediaEntityList.size(); i++)
        {
            if (mMediaEntityList.get(i).isSelected())
            {
                result.add(mMediaEntityList.get(i));
            }
        }
        if (mediaEntity != null && !mediaEntity.isSelected())
            result.add(mediaEntity);

        //如果什么都没有则返回
        if (result.size() == 0)
            return;

        int index = 0;
        //显示点击图片
        if (result.size() != 1 && mediaEntity != null)
        {
            // With a single entry, index 0 is already correct, so this search only runs for longer
            // lists.
            for (int i = 0; i < result.size(); i++)
            {
                MediaEntity mediaEntityInner = result.get(i);
                if (mediaEntityInner.getUuid().equals(mediaEntity.getUuid()))
                {
                    index = i;
                }
            }
        }
        // Results come back to onActivityResult under INTENT_CODE_PRV_MEDIA; the compression
        // settings are passed along to the preview screen.
        Intent intent = new Intent(MediaSelectActivity.this, MediaSelectPrevActivity.class);
        intent.putExtra("media", result);
        intent.putExtra("index", index);
        intent.putExtra("orignal", mSelectOrignalMedia);
        intent.putExtra("compress",mMediaRequestEntity.isVideoNeedCompress());
        intent.putExtra("compress_size",mMediaRequestEntity.getVideoCompresMinSize());
        startActivityForResult(intent, MediaConfig.INTENT_CODE_PRV_MEDIA);
    }

    //选择照片
    private void onMediaSelect(MediaEntity mediaEntity)
    {
        // Deselecting re-enables every item; in non-mixed mode the other kind stays masked while
        // any item of the remaining kind is still selected.
        if (mediaEntity.isSelected())
        {
            mCurrentSelectNum--;
            if (mediaEntity.getType() == MediaConfig.MEDIA_TYPE_IMAGE)
                mCurrentSelectImageNum--;
            else
                mCurrentSelectVideoNum--;

            mediaEntity.setSelected(false);
            for (MediaEntity mediaEntity1 : mMediaEntityList)
            {
                // The mixed or non-6 test enables everything. Example in action 6 without mixing:
                // with 2 images selected, deselecting one leaves an image count of 1, so images
                // stay enabled and videos stay masked; deselecting the last one enables
                // everything.
                mediaEntity1.setCanSelect(mMediaRequestEntity.getRequestAction() != 6
                        || mMediaRequestEntity.isCanMixSelect()
                        || (mediaEntity1.getType() == MediaConfig.MEDIA_TYPE_IMAGE ? mCurrentSelectVideoNum == 0 : mCurrentSelectImageNum == 0));
            }
        } else
        {
            // A masked entry cannot be selected; the deselect path above skips this check.
            if (!mediaEntity.isCanSelect())
                return;

            mCurrentSelectNum++;
            if (mediaEntity.getType() == MediaConfig.MEDIA_TYPE_IMAGE)
                mCurrentSelectImageNum++;
            else
                mCurrentSelectVideoNum++;
            mediaEntity.setSelected(true);

            if (mMediaRequestEntity.getRequestAction() == 6
            && !mMediaRequestEntity.isCanMixSelect())
            {
                // Any selected image means image mode; otherwise the entry just added was a video.
                if(mCurrentSelectImageNum>0)
                {
                    // At or over the image limit only the selected images stay enabled. Below it
                    // all images are enabled and every video is masked.
                    if (mCurrentSelectImageNum >= mMediaRequestEntity.getMaxImageSelectNumber())
                    {
                        for (MediaEntity mediaEntity1 : mMediaEntityList)
                        {
                            if (mediaEntity1.isSelected() && mediaEntity1.getType()!=MediaConfig.MEDIA_TYPE_VIDEO)
                            {

                                mediaEntity1.setCanSelect(true);
                            } else
                            {
                                mediaEntity1.setCanSelect(false);
                            }
                        }
                    } else
                    {
                        for (MediaEntity mediaEntity1 : mMediaEntityList)
                        {
                            //视频
                            if (mediaEntity1.getType() == MediaConfig.MEDIA_TYPE_VIDEO)
                            {
                                mediaEntity1.setCanSelect(false);
                            } else
                            {
                                mediaEntity1.setCanSelect(true);
                            }
                        }
                    }
                }
                else
                {
                    // At or over the video limit only the selected videos stay enabled. Below it
                    // all videos are enabled and every image is masked.
                    if (mCurrentSelectVideoNum >= mMediaRequestEntity.getMaxVideoSelectNumber())
                    {
                        for (MediaEntity mediaEntity1 : mMediaEntityList)
                        {
                            if (mediaEntity1.isSelected() && mediaEntity1.getType()!=MediaConfig.MEDIA_TYPE_IMAGE)
                            {
                                mediaEntity1.setCanSelect(true);
                            } else
                            {
                                mediaEntity1.setCanSelect(false);
                            }
                        }
                    } else
                    {
                        for (MediaEntity mediaEntity1 : mMediaEntityList)
                        {
                            //图片
                            if (mediaEntity1.getType() == MediaConfig.MEDIA_TYPE_IMAGE)
                            {
                                mediaEntity1.setCanSelect(false);
                            } else
                            {
                                mediaEntity1.setCanSelect(true);
                            }
                        }
                    }
                }
            }
            else
            {
                // Reaching the overall limit leaves only the selected entries enabled. Below it
                // the flags are left as they are.
                if (mCurrentSelectNum >= mMediaRequestEntity.getMaxSelectNumber())
                {
                    for (MediaEntity mediaEntity1 : mMediaEntityList)
                    {
                        if (mediaEntity1.isSelected())
                        {
                            mediaEntity1.setCanSelect(true);
                        } else
                        {
                            mediaEntity1.setCanSelect(false);
                        }
                    }
                }
            }
        }

        // The grid is refreshed first, then the toolbar, both from the final counters.
        mMyCourseAdapter.notifyDataSetChanged();
        updateToolbar();
    }

    /**
     * Turns cursor rows into MediaEntity items off the main thread and hands them to the grid in
     * onPostExecute.
     */
    private class MediaAsyncTask extends AsyncTask<Cursor, Integer, List<MediaEntity>>
    {
        @Override
        protected List<MediaEntity> doInBackground(Cursor... cursors)
        {
            List<MediaEntity> mediaEntityList = new ArrayList<>();
            if (cursors != null && cursors.length > 0)
            {
                Cursor cursor = cursors[0];
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            // Any exception inside this block drops only the current row, and the
                            // loop goes on with the next one.
                            try
                            {
                                // Columns are read by position 0 to 3 as path, mime type, size and
                                // duration; elsewhere in this class size is treated as bytes and
                                // duration as milliseconds.
                                String data = cursor.getString(0);
                                String type = cursor.getString(1);
                                String size = cursor.getString(2);
                                String duration = cursor.getString(3);
                                MediaEntity mediaEntity = new MediaEntity();
                                // A fresh random uuid identifies the entity when matching it
                                // against the preview list and the compression results; it changes
                                // on every load.
                                mediaEntity.setUuid(UUID.randomUUID().toString());
                                mediaEntity.setSelected(false);
                                mediaEntity.setCanSelect(true);
                                // A missing or non-numeric size throws, and the row is skipped.
                                mediaEntity.setMediaSize(Integer.parseInt(size));
                                // Only video/mp4 rows become videos. Ones over 121,000 ms (so
                                // clips up to two minutes and one second still pass) jump to
                                // moveToNext and are never added.
                                if (type.equals("video/mp4"))
                                {
                                    //限制为2分钟
                                    if(Integer.parseInt(duration)>121000)
                                        continue;
                                    mediaEntity.setVideoPath(data);
                                    mediaEntity.setType(MediaConfig.MEDIA_TYPE_VIDEO);
                                    mediaEntity.setVideoDuration(Integer.parseInt(duration));
                                    mediaEntity.setVideoThumbnailPath(data);

                                    //判断宽度高度
                                    mediaMetadataRetriever.setDataSource(data);
                                    // One retriever is reused for every row. A missing metadata
                                    // value makes parseInt throw, and that video is skipped.
                                    int vHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                    int vWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                    int vRotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                    boolean vertical = true;
                                    // Width and height are swapped for any rotation other than 0
                                    // or 180, so the stored values are as displayed. An entry is
                                    // vertical unless its displayed height is below its displayed
                                    // width, so a square counts as vertical. Example: 1920 by 1080
                                    // rotated 90 is stored as 1080 by 1920, vertical.
                                    if (vRotation == 0 || vRotation == 180)
                                    {
                                        if(vHeight<vWidth)
                                        {
                                            vertical = false;
                                        }
                                        mediaEntity.setMediaWidth(vWidth);
                                        mediaEntity.setMediaHeight(vHeight);
                                    }
                                    else
                                    {
                                        if(vWidth<vHeight)
                                        {
                                            vertical = false;
                                        }
                                        mediaEntity.setMediaWidth(vHeight);
                                        mediaEntity.setMediaHeight(vWidth);
                                    }
                                    mediaEntity.setOriVertical(vertical);
                                }
                                else if(type.equals("image/png") || type.equals("image/jpeg"))
                                {
                                    // Only png and jpeg count as images. Rows of any other type
                                    // are still added, with no type or path set.
                                    mediaEntity.setImagePath(data);
                                    mediaEntity.setType(MediaConfig.MEDIA_TYPE_IMAGE);
                                }
                                mediaEntityList.add(mediaEntity);
                            }catch (Exception e)
                            {
                            }
                        } while (cursor.moveToNext());
                    }
                    // Closed once all rows are read; a null cursor gives an empty list.
                    cursor.close();
                }
                // Released once after the loop, and any error from release is ignored.
                try
                {
                    mediaMetadataRetriever.release();
                }catch (Exception e)
                {
                }
            }
            return mediaEntityList;
        }

        /**
         * Runs on the main thread: it hides the loading dialog and swaps the list contents in
         * place, keeping the instance the adapter holds.
         */
        @Override
        protected void onPostExecute(List<MediaEntity> mediaEntities)
        {
            mUnCancelLoadingDialog.hide();
            mMediaEntityList.clear();
            mMediaEntityList.addAll(mediaEntities);
            mMyCourseAdapter.notifyDataSetChanged();
        }
    }
}
