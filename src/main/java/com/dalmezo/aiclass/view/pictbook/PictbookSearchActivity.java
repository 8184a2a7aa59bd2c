/*
 * Searches picture books by the title typed into the edit box and shows the matches in a
 * sideways-scrolling grid, opening a detail screen when one is tapped. Tapping the search icon
 * checks the text, shows the loading view and asks the view model for the list. onChanged then
 * copies any returned entities into the shared list, refreshes the adapter, and switches the
 * loading view to its empty state or hides it. The list is created once in onCreate and is only
 * changed in place, so onCreate must run before any search or click.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewadapter.PictbookLevelAdapter;
import com.dalmezo.aiclass.viewmodel.PictbookListViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictbookSearchActivity
        extends BaseFullActivity
        implements MultiItemTypeAdapter.OnItemClickListener
{
    private ImageView mCssaIvSearch;
    private RecyclerView mCssaVContent;
    private EditText mCssaEtEdit;
    private AiLoadingView mAiLoadingView;

    /**
     * Holds the data for the grid and for click lookups. It is cleared and refilled rather than
     * reassigned, so the reference given to the adapter in onCreate keeps pointing at the current
     * results.
     */
    private List<PictbookInfoEntity> mPictbookInfoEntityList;
    private PictbookLevelAdapter mAdapter;
    private PictbookListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_song_search);

        mViewModel = initViewModel(PictbookListViewModel.class);

        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#F5FFFC"));

        ImageView backButton = findViewById(R.id.cssa_iv_finish);
        backButton.setOnClickListener(v -> finish());
        backButton.setImageResource(R.mipmap.ic_activity_back_green);

        findViewById(R.id.cssa_ll_search_layout).setBackgroundResource(R.mipmap.ic_child_song_search_edit);
        ((ImageView) findViewById(R.id.cssa_iv_search)).setImageResource(R.mipmap.ic_pict_book_search_img);

        findViewById(R.id.cssa_v_top).setBackgroundColor(Color.parseColor("#40CB7D"));
        findViewById(R.id.cssa_v_top2).setBackgroundResource(R.mipmap.ic_pict_book_search_top_bg);

        // Without the notch margin the spacer view is removed. The same check below also sets the
        // grid's left padding.
        if(!DisplayUtil.showNotchMargin(this)){
            findViewById(R.id.cssa_v_margin1).setVisibility(View.GONE);
        }

        mCssaEtEdit = findViewById(R.id.cssa_et_edit);
        mCssaIvSearch = findViewById(R.id.cssa_iv_search);
        mCssaVContent = findViewById(R.id.cssa_v_content);
        mAiLoadingView = findViewById(R.id.cssa_alv_loading);

        // Left padding in dp, converted to pixels below: 20 normally and 50 with the notch margin,
        // so 50 dp at density 2 gives 100 px.
        int margin = 20;
        if(DisplayUtil.showNotchMargin(this)){
            margin = 50;
        }

        mCssaVContent.setPadding((int) CommUtil.dp2Px(this, margin), 0, 0, 0);

        mPictbookInfoEntityList = new ArrayList<>();
        mAdapter = new PictbookLevelAdapter(this, R.layout.item_pict_book,
                mPictbookInfoEntityList);

        mAdapter.setOnItemClickListener(this);
        // In a horizontal grid the span count sets the number of rows: 3 on a pad and 2 otherwise.
        // With 7 results in 2 rows the grid has 4 columns.
        mCssaVContent.setLayoutManager(new GridLayoutManager(this,
                AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2, RecyclerView.HORIZONTAL, false));
        mCssaVContent.setAdapter(mAdapter);

        mCssaIvSearch.setOnClickListener(v -> searchVideo());

    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if(apiResponse.isResponseOK()){
            List<PictbookInfoEntity> data = apiResponse.getDataTEntityList("data", PictbookInfoEntity.class);
            // Null data leaves the earlier results in place, so the empty check below judges the
            // old list. With 5 earlier results and null data, the loading view is hidden and those
            // 5 stay visible.
            if(data != null){
                mPictbookInfoEntityList.clear();
                mPictbookInfoEntityList.addAll(data);
                mAdapter.notifyDataSetChanged();
            }

            if(mPictbookInfoEntityList.size() == 0){
                mAiLoadingView.loadEmpty();
            }else{
                mAiLoadingView.hide();
            }
        }else{
            // A failed response leaves the list untouched and only shows a short failure toast.
            mAiLoadingView.hide();
            Toastt.tShort(this, "加载失败");
        }
    }

    private void searchVideo() {
        // Only an empty string is rejected, with a toast asking for a title. Text made of spaces
        // is sent as typed.
        if(TextUtils.isEmpty(mCssaEtEdit.getText().toString())){
            Toastt.tShort(this, "请输入绘本名称");
            return ;
        }

        mAiLoadingView.show();

        // The typed text is the last argument; the other arguments are the same on every search.
        mViewModel.httpGetPictBookList(0, AppConfig.getLoginUserToken(), 100, 1, "", mCssaEtEdit.getText().toString());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        Intent intent = new Intent(PictbookSearchActivity.this, PictbookInfoActivity.class);
        // The position indexes the same list the grid shows, and the tapped entity goes to the
        // detail screen under the "pictbook" key.
        intent.putExtra("pictbook", mPictbookInfoEntityList.get(position));
        startActivity(intent);

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

}
