/*
 * Runs a three-card flip game: the player opens one card, then a second. After 900 ms the view
 * checks whether the card at the question's right-answer index is open and reports the result to
 * the choose-complete listener. setTestQuestionData loads each card's image and shows its content.
 * onResume then waits 800 ms, closes every card and only then accepts taps. Which branch a tap
 * takes depends on getOpenNum, which counts the open cards.
 */
package com.dalmezo.aiclass.widget.aitest;

import android.content.Context;
import android.view.View;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.widget.FlipImageView;

/**
 * 图文匹配游戏
 */
public class AtReadMatchGameView extends AtBaseView implements View.OnClickListener{

    /**
     * The three cards in order; matchContent treats card n as answer n.
     */
    private FlipImageView mFlipImageView1;
    private FlipImageView mFlipImageView2;
    private FlipImageView mFlipImageView3;

    public AtReadMatchGameView(Context context){
        super(context);
    }

    @Override
    public int getLayoutRes(){
        return R.layout.item_ai_test_mg;
    }

    @Override
    public void initView(){
        mFlipImageView1 = findViewById(R.id.atmg_fiv_img1);
        mFlipImageView2 = findViewById(R.id.atmg_fiv_img2);
        mFlipImageView3 = findViewById(R.id.atmg_fiv_img3);
        mFlipImageView1.setOnClickListener(this);
        mFlipImageView2.setOnClickListener(this);
        mFlipImageView3.setOnClickListener(this);
        // Taps are ignored until onResume's delayed task runs; nothing in this class sets the flag
        // back to false.
        mClickable = false;
    }

    @Override
    public void onClick(View view){
        if(!mClickable){
            return;
        }
        switch(view.getId()){
            case R.id.atmg_fiv_img1:
                // With no card open, a tap only flips this card. With one open, a tap on a
                // different card flips it and schedules the match check 900 ms later. A tap on the
                // card that is already open does nothing, and so does any tap once two cards are
                // open.
                if(getOpenNum() == 0){
                    mFlipImageView1.open();
                    playOpenSound();
                }else if(getOpenNum() == 1){
                    if(!mFlipImageView1.isOpen()){
                        mFlipImageView1.open();
                        playOpenSound();
                        AtReadMatchGameView.this.postDelayed(() -> matchContent(), 900);
                    }
                }
                break;
            case R.id.atmg_fiv_img2:
                if(getOpenNum() == 0){
                    mFlipImageView2.open();
                    playOpenSound();
                }else if(getOpenNum() == 1){
                    if(!mFlipImageView2.isOpen()){
                        mFlipImageView2.open();
                        playOpenSound();
                        AtReadMatchGameView.this.postDelayed(() -> matchContent(), 900);
                    }
                }
                break;
            case R.id.atmg_fiv_img3:
                if(getOpenNum() == 0){
                    mFlipImageView3.open();
                    playOpenSound();
                }else if(getOpenNum() == 1){
                    if(!mFlipImageView3.isOpen()){
                        mFlipImageView3.open();
                        playOpenSound();
                        AtReadMatchGameView.this.postDelayed(() -> matchContent(), 900);
                    }
                }
                break;
        }
    }

    /**
     * The flip sound goes through the notice listener and is skipped when none is set.
     */
    private void playOpenSound(){
        if(mOnAiTestNoticePlayListener != null){
            mOnAiTestNoticePlayListener.onTestNoticePlay("sound_flip.mp3");
        }
    }

    private void matchContent(){
        boolean isMath = false;
        // A rightanswer of 1 or 2 selects that card; any other value, such as 0 or 3, selects card
        // 3.
        int rightanswer = mAiTestQuestionEntity.getRightanswer();
        if(rightanswer == 1){
            if(mFlipImageView1.isOpen()){
                isMath = true;
            }
        }else if(rightanswer == 2){
            if(mFlipImageView2.isOpen()){
                isMath = true;
            }
        }else{
            if(mFlipImageView3.isOpen()){
                isMath = true;
            }
        }
        // Example: rightanswer 2 with cards 1 and 3 open gives no match. The listener gets
        // isRepeat true and both cards stay open, so onClick then ignores every tap because the
        // open count is 2.
        if(!isMath){
            if(mOnAiTestChooseCompleteListener != null){
                mOnAiTestChooseCompleteListener.onTestChooseComplete(mAiTestQuestionEntity, 0, true);
            }
        }else{
            // On a match, every open card is closed before reporting with isRepeat false; the
            // score is 0 on both paths.
            if(mFlipImageView1.isOpen()){
                mFlipImageView1.close();
            }
            if(mFlipImageView2.isOpen()){
                mFlipImageView2.close();
            }
            if(mFlipImageView3.isOpen()){
                mFlipImageView3.close();
            }
            if(mOnAiTestChooseCompleteListener != null){
                mOnAiTestChooseCompleteListener.onTestChooseComplete(mAiTestQuestionEntity, 0, false);
            }
        }
    }

    /**
     * Returns 0 to 3, one for each card whose isOpen is true.
     */
    private int getOpenNum(){
        int num = 0;
        if(mFlipImageView1.isOpen()){
            num++;
        }
        if(mFlipImageView2.isOpen()){
            num++;
        }
        if(mFlipImageView3.isOpen()){
            num++;
        }
        return num;
    }

    @Override
    public void onResume(){
        // For 800 ms the cards stay as setTestQuestionData left them; then all three are closed
        // and taps are enabled. Each call to onResume repeats this.
        AtReadMatchGameView.this.postDelayed(() -> {
            mFlipImageView1.close();
            mFlipImageView2.close();
            mFlipImageView3.close();
            mClickable = true;
        }, 800);
    }

    @Override
    public void onPause(){

    }

    @Override
    public AtBaseView setTestQuestionData(AiTestQuestionEntity testQuestionEntity){
        // super runs first so mAiTestQuestionEntity is set for matchContent; the card fields from
        // initView must already be assigned.
        super.setTestQuestionData(testQuestionEntity);
        // Each card gets the same image resource plus its own local image path, and showContent is
        // called on all three.
        mFlipImageView1.setImageContent(R.mipmap.ic_ai_test_match_game, testQuestionEntity.getLocalimgurl1());
        mFlipImageView2.setImageContent(R.mipmap.ic_ai_test_match_game, testQuestionEntity.getLocalimgurl2());
        mFlipImageView3.setImageContent(R.mipmap.ic_ai_test_match_game, testQuestionEntity.getLocalimgurl3());
        mFlipImageView1.showContent();
        mFlipImageView2.showContent();
        mFlipImageView3.showContent();
        return this;
    }

    @Override
    public void onTestChooseComplete(AiTestQuestionEntity aiTestQuestionEntity, int score, boolean isRepeat){

    }

}
