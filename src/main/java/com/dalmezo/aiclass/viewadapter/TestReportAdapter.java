/*
 * Shows a test report as one full-size view per question, choosing a TrBaseView subclass by the
 * question type id. getItemViewType returns that id and onCreateViewHolder maps it to a view
 * class. onBindViewHolder then feeds the view its page label, question data and the shared
 * voice-play listener before resetting its state. Views are reset again when they are detached
 * from the window.
 */
package com.dalmezo.aiclass.viewadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.testreport.TrBaseView;
import com.dalmezo.aiclass.widget.testreport.TrListenChooseImageView;
import com.dalmezo.aiclass.widget.testreport.TrListenChooseTextView;
import com.dalmezo.aiclass.widget.testreport.TrReadChooseTextView;
import com.dalmezo.aiclass.widget.testreport.TrReadChooseVoiceView;
import com.dalmezo.aiclass.widget.testreport.TrReadImageRecordView;
import com.dalmezo.aiclass.widget.testreport.TrReadMatchGameView;
import com.dalmezo.aiclass.widget.testreport.TrReadTextRecordView;

import java.util.List;

public class TestReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the item count and every page label read its current size.
     */
    private List<AiTestQuestionEntity> mQuesList;
    /**
     * The same listener is handed to every bound question view.
     */
    private OnAiTestVoicePlayListener mOnAiTestVoicePlayListener;

    public TestReportAdapter(List<AiTestQuestionEntity> dataList, OnAiTestVoicePlayListener listener) {
        this.mQuesList = dataList;
        this.mOnAiTestVoicePlayListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TrBaseView trBaseView;
        // Type ids 1 to 6 each map to one listen or read view. Any other id, including 0 or a
        // negative value, falls through to the match-game view.
        if (viewType == 1) {
            trBaseView = new TrListenChooseImageView(parent.getContext());
        } else if (viewType == 2) {
            trBaseView = new TrListenChooseTextView(parent.getContext());
        } else if (viewType == 3) {
            trBaseView = new TrReadChooseTextView(parent.getContext());
        } else if (viewType == 4) {
            trBaseView = new TrReadChooseVoiceView(parent.getContext());
        } else if (viewType == 5) {
            trBaseView = new TrReadImageRecordView(parent.getContext());
        } else if (viewType == 6) {
            trBaseView = new TrReadTextRecordView(parent.getContext());
        } else {
            trBaseView = new TrReadMatchGameView(parent.getContext());
        }
        // Match-parent size in both directions makes each question view fill the RecyclerView's
        // area.
        trBaseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TrViewHolder(trBaseView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrViewHolder trViewHolder = (TrViewHolder) holder;
        // The page label is 1-based, so position 0 of 5 questions shows 1/5. resetState runs last,
        // after the question data and listener are set.
        trViewHolder.trBaseView
                .setPageNum((position + 1) + "/" + mQuesList.size())
                .setTestQuestionData(mQuesList.get(position))
                .setOnAiTestVoicePlayListener(mOnAiTestVoicePlayListener)
                .resetState();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Resetting on detach puts a question view back in its initial state once it leaves the
        // window.
        super.onViewDetachedFromWindow(holder);
        ((TrViewHolder) holder).trBaseView.resetState();
    }

    @Override
    public int getItemCount() {
        return mQuesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned id must match the ids handled in onCreateViewHolder, or the question gets
        // the fallback view.
        return mQuesList.get(position).getQuestiontypeid();
    }

    /**
     * Keeps the typed TrBaseView, so binding needs no view lookup.
     */
    static class TrViewHolder extends RecyclerView.ViewHolder {
        TrBaseView trBaseView;

        public TrViewHolder(@NonNull TrBaseView itemView) {
            super(itemView);
            trBaseView = itemView;
        }
    }
}
