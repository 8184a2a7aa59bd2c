/*
 * Lets the user pick up to a given number of images from device storage and returns them to the
 * caller. After storage-read permission is granted, it queries the media store newest first and
 * keeps only paths whose files exist and are non-empty. From these it builds a flat grid list and
 * a per-folder map that hold the same PicItem objects, so a selection flag set from the grid is
 * seen by every count and lookup done through the map. Check-box taps enforce the limit and
 * refresh the send button, and the send button packs the selected paths as file Uris into the
 * result. The static PicItemHolder lists carry items between this screen and a child screen and
 * are cleared when it is destroyed.
 */
package com.dalmezo.media.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.media.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MyCourseAdapter mMyCourseAdapter;
    /**
     * Side length in pixels of each square grid cell, computed once in onCreate from the window
     * width.
     */
    private int mLayoutHight;
    private TextView mBtnSend;
    private List<PicItem> mAllItemList;
    private List<String> mCatalogList;
    private Map<String, List<PicItem>> mItemMap;
    /**
     * Maximum number of images the user may select, read from the "num" extra and defaulting to 1.
     */
    private int mSelectNum;
    /**
     * Passed back unchanged in the result; it is only changed by a child screen's result through
     * onActivityResult.
     */
    private boolean mSendOrigin = false;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_picture_select, BaseConfig.StatusBarMode.DARK, R.id.psa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.psa_rl_act_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.psa_rv_layout);
        mBtnSend = findViewById(R.id.psa_tv_send);
        mBtnSend.setOnClickListener(this);
        // Must be read before any cell is bound, because the check-box handler and updateToolbar
        // compare against it.
        mSelectNum = getIntent().getIntExtra("num", 1);
        // Computed before initPermission so the size is ready when the adapter binds its first
        // cell.
        mLayoutHight = getItemSize();
        initPermission();
    }

    private int getItemSize() {
        int[] windowPixels = CommUtil.getWindowPixel(this);
        // Four columns share the window width less 20 dp; with a 1080 px window and 20 dp coming
        // to 60 px, each cell is (1080 - 60) / 4 = 255 px.
        return (windowPixels[0] - (int) CommUtil.dp2Px(this, 20)) / 4;
    }

    private void initPermission() {
        AndPermission.with(this).permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
            .onGranted(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    initView();
                }
            }).rationale(new Rationale() {
                @Override
                public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                    // Continues the request straight away without showing any explanation to the
                    // user.
                    executor.execute();
                }
            }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    // On denial initView never runs, so no images are loaded and the grid stays
                    // empty.
                    Toast.makeText(PhotoSelectActivity.this, "未授权", Toast.LENGTH_SHORT).show();
                }
            }).start();
    }

    /**
     * Runs only after permission is granted, since the media store query needs storage read
     * access.
     */
    private void initView() {
        updatePictureItems();
        // The adapter receives the same list object that updatePictureItems just filled, so items
        // must be loaded first.
        mMyCourseAdapter = new MyCourseAdapter(this, R.layout.item_picture_select_icon, mAllItemList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(mMyCourseAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static lists so item data handed to a child screen is not kept after
        // this screen goes away.
        PicItemHolder.itemList = null;
        PicItemHolder.itemSelectedList = null;
        super.onDestroy();
    }

    /**
     * Binds each PicItem to a grid cell by resizing the cell, loading the image and wiring the
     * check box to the item's selected flag.
     */
    private class MyCourseAdapter extends CommonAdapter<PicItem> {
        public MyCourseAdapter(Context context, int layoutId, List<PicItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final PicItem picItem, int position) {
            FrameLayout frameLayout = holder.getView(R.id.psi_fl_layout);
            ImageView imageView = holder.getView(R.id.psi_iv_image);
            final View mask = holder.getView(R.id.psi_iv_mask);
            final SelectBox checkBox = holder.getView(R.id.psi_iv_checkbox);
            // Cells are forced square at the computed size so four fit across the row regardless
            // of the layout's own size.
            ViewGroup.LayoutParams mParams = frameLayout.getLayoutParams();
            mParams.width = mLayoutHight;
            mParams.height = mLayoutHight;
            frameLayout.setLayoutParams(mParams);
            ImageLoader.load(PhotoSelectActivity.this, picItem.uri, imageView);
            // The box and mask are reset from the item on every bind because recycled cells keep
            // the state of the item shown before.
            checkBox.setChecked(picItem.selected);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refuses only a new check when the limit is already reached; unchecking is
                    // always allowed. With a limit of 3 and three items selected, tapping a fourth
                    // shows the limit toast and leaves it unchecked.
                    if (!checkBox.getChecked() && getTotalSelectedNum() == mSelectNum) {
                        Toast.makeText(PhotoSelectActivity.this, "您最多只能选择" + mSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        checkBox.setChecked(!checkBox.getChecked());
                        // Writes through to the shared PicItem, which is also held in mItemMap, so
                        // getTotalSelectedNum counts it.
                        picItem.selected = checkBox.getChecked();
                        if(picItem.selected)
                            mask.setBackgroundColor(getResources().getColor(R.color.picsel_grid_mask_pressed));
                        else
                            mask.setBackgroundDrawable(getResources().getDrawable(R.drawable.rc_sp_grid_mask));
                        updateToolbar();
                    }
                }
            });
            if(picItem.selected)
                mask.setBackgroundColor(getResources().getColor(R.color.picsel_grid_mask_pressed));
            else
                mask.setBackgroundDrawable(getResources().getDrawable(R.drawable.rc_sp_grid_mask));
        }
    }

    /**
     * Handles a child screen's result. A cancel is ignored, code 1 passes that screen's data
     * straight back to this screen's caller as RESULT_OK, and any other code with request 0 merges
     * selections from PicItemHolder.itemList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity.RESULT_CANCELED is 0, so a cancelled child changes nothing.
        if (resultCode == 0) {
            return;
        } else if (resultCode == 1) {
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }

        if (requestCode == 0) {
            mSendOrigin = data.getBooleanExtra("sendOrigin", false);
            // Each returned item is matched to the local item by path, and only its selected flag
            // is copied; returned items with no local match are skipped.
            for (PicItem item : PicItemHolder.itemList) {
                PicItem itemRef = findByUri(item.uri);
                if (itemRef != null) {
                    itemRef.selected = item.selected;
                }
            }
            // Rebinds every cell so the boxes and masks show the merged flags.
            mMyCourseAdapter.notifyDataSetChanged();
            updateToolbar();
        }
    }

    /**
     * Rebuilds the grid list, folder list and folder map from the media store, newest first by
     * date taken. Rows whose path is null, missing on disk or an empty file are dropped.
     */
    private void updatePictureItems() {
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
        mAllItemList = new ArrayList<>();
        mCatalogList = new ArrayList<>();
        mItemMap = new ArrayMap<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PicItem item = new PicItem();
                    item.uri = cursor.getString(0);
                    if (item.uri == null)
                        continue;
                    // Rows are skipped when the file no longer exists, so stale media store
                    // entries never reach the grid.
                    if (new File(item.uri).exists()) {
                        File img = new File(item.uri);
                        if (img.length() == 0)
                            continue;
                        // The item joins the grid list before its folder is worked out.
                        mAllItemList.add(item);
                        String catalog = "/";
                        // The folder name is the path segment just before the file name. For
                        // /storage/DCIM/a.jpg, idx points at the slash before a.jpg, idx2 at the
                        // slash before DCIM, and the catalog is DCIM. A file directly under the
                        // root, such as /a.jpg, gets idx 0 and keeps the catalog "/".
                        int idx = item.uri.lastIndexOf("/");
                        if (idx == -1)
                            continue;
                        if(idx != 0) {
                            int idx2 = item.uri.lastIndexOf("/", idx - 1);
                            catalog = item.uri.substring(idx2 + 1, idx);
                        }
                        // Folders are recorded in mCatalogList in the order they are first seen,
                        // so each folder's newest image decides its position.
                        if (mItemMap.containsKey(catalog)) {
                            mItemMap.get(catalog).add(item);
                        } else {
                            List<PicItem> items = new ArrayList<>();
                            items.add(item);
                            mItemMap.put(catalog, items);
                            mCatalogList.add(catalog);
                        }
                    }
                } while (cursor.moveToNext());
            }
            // Closed after the loop, by which point every kept row has been copied into a PicItem.
            cursor.close();
        }
    }

    /**
     * Counts selected items by walking every folder list in the map; it is recomputed on every
     * call rather than cached.
     */
    private int getTotalSelectedNum() {
        int selected = 0;
        for (String item : mItemMap.keySet()) {
            for (PicItem picItem : mItemMap.get(item)) {
                if (picItem.selected) {
                    selected++;
                }
            }
        }
        return selected;
    }

    /**
     * Sets the send button from the current selection count: disabled and grey at zero, enabled
     * and showing count over limit otherwise.
     */
    private void updateToolbar() {
        int selectedNum = getTotalSelectedNum();
        if (selectedNum == 0) {
            mBtnSend.setEnabled(false);
            mBtnSend.setTextColor(Color.parseColor("#A8A8A8"));
            mBtnSend.setText("确定");
        } else if (selectedNum <= mSelectNum) {
            mBtnSend.setEnabled(true);
            mBtnSend.setTextColor(Color.parseColor("#333333"));
            mBtnSend.setText(String.format("确定(%d/" + mSelectNum + ")", selectedNum));
        }
    }

    /**
     * Returns the item at a running index across all folders in the map's key order, or null when
     * the position is past the end.
     */
    private PicItem getItemAt(int position) {
        int calcIdx = 0;
        for (String item : mItemMap.keySet()) {
            for (PicItem picItem : mItemMap.get(item)) {
                if (calcIdx == position)
                    return picItem;
                ++calcIdx;
            }
        }
        return null;
    }

    /**
     * Returns the item at a position within one folder, or null if the folder is unknown or the
     * position is out of range.
     */
    private PicItem getItemAt(String catalog, int position) {
        if (!mItemMap.containsKey(catalog))
            return null;

        int calcIdx = 0;
        for (PicItem picItem : mItemMap.get(catalog)) {
            if (calcIdx == position)
                return picItem;
            ++calcIdx;
        }
        return null;
    }

    /**
     * Linear search over all folders for the first item whose path equals uri; returns null when
     * none matches.
     */
    private PicItem findByUri(String uri) {
        for (String item : mItemMap.keySet()) {
            for (PicItem picItem : mItemMap.get(item)) {
                if (picItem.uri.equals(uri))
                    return picItem;
            }
        }
        return null;
    }

    /**
     * Image view that keeps its own checked flag and swaps its background between the checked and
     * unchecked images; getChecked reports the flag, not the drawn image.
     */
    public static class SelectBox extends ImageView {
        private boolean mIsChecked;

        public SelectBox(Context context, AttributeSet attributeset) {
            super(context, attributeset);
            setBackgroundResource(R.mipmap.rc_select_check_nor);
        }

        public void setChecked(boolean paramBoolean) {
            mIsChecked = paramBoolean;
            if (mIsChecked) {
                setBackgroundResource(R.mipmap.rc_select_check_sel);
            } else {
                setBackgroundResource(R.mipmap.rc_select_check_nor);
            }
        }

        public boolean getChecked() {
            return mIsChecked;
        }
    }

    /**
     * Static lists shared with other screens; they keep their contents until onDestroy clears
     * them.
     */
    public static class PicItemHolder {
        public static ArrayList<PicItem> itemList;
        public static ArrayList<PicItem> itemSelectedList;
    }

    /**
     * One image, holding its file path and whether it is selected; it is parcelable so it can be
     * passed between screens.
     */
    public static class PicItem implements Parcelable {
        String uri;
        boolean selected;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uri);
            // The boolean is stored as a byte, 1 for true and 0 for false.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        public PicItem() {
        }

        protected PicItem(Parcel in) {
            this.uri = in.readString();
            this.selected = in.readByte() != 0;
        }

        public static final Parcelable.Creator<PicItem> CREATOR = new Parcelable.Creator<PicItem>() {
            @Override
            public PicItem createFromParcel(Parcel source) {
                return new PicItem(source);
            }

            @Override
            public PicItem[] newArray(int size) {
                return new PicItem[size];
            }
        };
    }

    /**
     * Back finishes with no result set; send collects every selected item into the result and
     * finishes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.psa_rl_act_back) {
            finish();
        }
        if (view.getId() == R.id.psa_tv_send) {
            Intent data = new Intent();
            ArrayList<Uri> itemList = new ArrayList<>();
            // ArrayMap iterates keys in hash order, so results are grouped by folder and do not
            // follow the grid's date order.
            for (String item : mItemMap.keySet()) {
                for (PicItem picItem : mItemMap.get(item)) {
                    if (picItem.selected) {
                        itemList.add(Uri.parse("file://" + picItem.uri));
                    }
                }
            }

            // The Uri list goes under "data" and the flag under "sendOrigin".
            data.putExtra("sendOrigin", mSendOrigin);
            data.putExtra("data", itemList);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
