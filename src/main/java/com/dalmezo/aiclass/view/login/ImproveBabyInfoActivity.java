/*
 * Runs a two-page form that completes a child's profile after login. Page one collects a name and
 * gender, page two a birthday, and the final tap sends all three with the user's token through the
 * view model. The user arrives as the "user" intent extra and pre-fills page one. Page listeners
 * write the values into activity fields, and updateNextActionUI and move2NextPage read them. When
 * the view model reports back, onChanged either stores the returned user and opens the main screen
 * or shows the server message.
 */
package com.dalmezo.aiclass.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ActivityFinishEvent;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.viewmodel.ImproveBabyInfoViewModel;
import com.dalmezo.aiclass.widget.pickerview.DatePickerView;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善宝贝信息
 */
public class ImproveBabyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Performs the profile request; its results come back through onChanged.
     */
    private ImproveBabyInfoViewModel mViewModel;

    /**
     * Supplies the pre-filled name and sex and the token for the request; inflatePageOne reads it,
     * so it must be set before setViewPager runs.
     */
    private UserEntity mCurrentUser;

    private ImageView mIbiaIvReturn;
    private TextView mIbiaIvReturnText;
    private ImageView mIbiaIvStep;
    private NoScrollViewPager mIbiaNsvpContent;
    private ImageView mIbiaIvStepAction;

    /**用于记录用户选中的宝贝性别*/
    private int mBabyInfoGender;
    /**
     * Written by the name watcher and by the pre-fill; null or empty keeps the next-step button
     * disabled.
     */
    private String mBabyInfoName;
    /**
     * Read from the picker only when submitting from page two.
     */
    private String mBabyInfoBirthday;

    /**
     * Built and configured in inflatePageTwo.
     */
    private DatePickerView mDatePickerView;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_improve_baby_info,
                BaseConfig.StatusBarMode.DARK, R.id.ibia_v_status_bar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = initViewModel(ImproveBabyInfoViewModel.class);

        mIbiaIvReturn = findViewById(R.id.ibia_iv_return);
        mIbiaIvReturnText = findViewById(R.id.ibia_iv_return_text);
        mIbiaIvStep = findViewById(R.id.ibia_iv_step);
        mIbiaNsvpContent = findViewById(R.id.ibia_nsvp_content);
        mIbiaIvStepAction = findViewById(R.id.ibia_iv_step_action);

        // Starts on the disabled icon; updateNextActionUI later sets the real state.
        mIbiaIvStepAction.setImageResource(R.mipmap.ic_next_step_un);

        TextView pilTvPageTitle = findViewById(R.id.pil_tv_page_title);
        TextView pilTvPageInfo = findViewById(R.id.pil_tv_page_info);
        pilTvPageTitle.setText("完善信息");
        pilTvPageInfo.setText("根据年龄推荐更适合宝贝的英语课程哦~");

        //点击事件监听
        mIbiaIvReturn.setOnClickListener(this);
        mIbiaIvReturnText.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the updateNextActionUI call reached
        // through setViewPager must come after this to leave the button disabled when the name or
        // gender is missing.
        mIbiaIvStepAction.setOnClickListener(this);

        //获取传递过来的数据
        mCurrentUser = getIntent().getParcelableExtra("user");

        // Must run after the views and mCurrentUser are assigned, since building the pages and
        // updateNextActionUI use both.
        setViewPager();

    }

    /**
     * 监听数据观察变化
     */
    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);

        // Closes the dialog opened in move2NextPage, on success and on failure alike.
        hideProgressDialog();

        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if(apiResponse.isResponseOK()){
            // Posts a close request for the screen registered under this name; the returned user
            // then replaces the stored app user, the main screen opens and this one finishes.
            EventBus.getDefault().post(new ActivityFinishEvent("LoginActivity"));
            UserEntity currentUser = apiResponse.getDataTEntity("data",UserEntity.class);
            AppConfig.getInstance().updateAppUserInfo(currentUser);
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            // On failure the form stays as it is, so the user can submit again from page two.
            Toastt.tShort(this,apiResponse.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back from page two returns to page one instead of leaving the screen.
        if(mIbiaNsvpContent.getCurrentItem() == 1){
            mIbiaNsvpContent.setCurrentItem(0,true);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibia_iv_return:
            case R.id.ibia_iv_return_text:
                // onPageSelected hides both return controls on page one, so a tap here returns
                // from page two.
                mIbiaNsvpContent.setCurrentItem(0,true);
                break;
            case R.id.ibia_iv_step_action:
                // Only reachable while the button is clickable; see updateNextActionUI.
                move2NextPage();
                break;
        }
    }

    private void setViewPager() {
        // Both pages are built once and kept; the adapter only attaches and detaches these same
        // views.
        List<View> viewList = new ArrayList<>();
        View itemOne = inflatePageOne();
        View itemTwo = inflatePageTwo();
        viewList.add(itemOne);
        viewList.add(itemTwo);
        mIbiaNsvpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                // Returns the view itself as the page key, which is why isViewFromObject compares
                // by identity.
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        mIbiaNsvpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mIbiaIvReturn.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                mIbiaIvReturnText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                mIbiaIvStep.setImageResource(position == 0 ? R.mipmap.ic_step_one : R.mipmap.ic_step_two);
                // On page one the button goes back to its enabled or disabled next-step state; on
                // page two it shows the start icon and keeps its clickable state, which had to be
                // true to get there.
                if (position == 0){
                    updateNextActionUI();
                }else{
                    mIbiaIvStepAction.setImageResource(R.mipmap.ic_start_app);
                }
            }
        });
        // Sets the initial button state once both pages exist and any pre-filled name and gender
        // are known.
        updateNextActionUI();
    }

    /**
     * 填写宝贝信息1
     */
    private View inflatePageOne() {
        View pageOne = LayoutInflater.from(this).inflate(R.layout.item_improve_info_step_1, null);
        EditText iis1EtName = pageOne.findViewById(R.id.iis1_et_name);
        LinearLayout iis1LlGirlLayout = pageOne.findViewById(R.id.iis1_ll_girl_layout);
        ImageView iis1IvGirlImg = pageOne.findViewById(R.id.iis1_iv_girl_img);
        TextView iis1TvGirlName = pageOne.findViewById(R.id.iis1_tv_girl_name);
        LinearLayout iis1LlBoyLayout = pageOne.findViewById(R.id.iis1_ll_boy_layout);
        ImageView iis1IvBoyImg = pageOne.findViewById(R.id.iis1_iv_boy_img);
        TextView iis1TvBoyName = pageOne.findViewById(R.id.iis1_tv_boy_name);
        iis1EtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for the pre-filled name appended below, because the watcher is
                // attached first.
                mBabyInfoName = s.toString();
                updateNextActionUI();
            }
        });
        iis1LlGirlLayout.setOnClickListener(v -> {
            // 2 marks girl and 1 boy; the same codes come from the user's stored sex below and are
            // sent as a string on submit.
            mBabyInfoGender = 2;
            iis1IvGirlImg.setImageResource(R.mipmap.ic_girl_select);
            iis1TvGirlName.setTextColor(Color.parseColor("#000000"));
            iis1IvBoyImg.setImageResource(R.mipmap.ic_boy_unselect);
            iis1TvBoyName.setTextColor(Color.parseColor("#DADCE0"));
            updateNextActionUI();
        });
        iis1LlBoyLayout.setOnClickListener(v -> {
            mBabyInfoGender = 1;
            iis1IvGirlImg.setImageResource(R.mipmap.ic_girl_unselect);
            iis1TvGirlName.setTextColor(Color.parseColor("#DADCE0"));
            iis1IvBoyImg.setImageResource(R.mipmap.ic_boy_select);
            iis1TvBoyName.setTextColor(Color.parseColor("#000000"));
            updateNextActionUI();
        });
        // A sex value matching neither string leaves gender at 0, so nothing is shown as selected.
        if(!TextUtils.isEmpty(mCurrentUser.getName())){
            mBabyInfoName = mCurrentUser.getName();
            iis1EtName.getText().append(mCurrentUser.getName());
        }
        if(!TextUtils.isEmpty(mCurrentUser.getSex())){
            if(mCurrentUser.getSex().equals("男")){
                mBabyInfoGender = 1;
                iis1IvGirlImg.setImageResource(R.mipmap.ic_girl_unselect);
                iis1TvGirlName.setTextColor(Color.parseColor("#DADCE0"));
                iis1IvBoyImg.setImageResource(R.mipmap.ic_boy_select);
                iis1TvBoyName.setTextColor(Color.parseColor("#000000"));
            }else if(mCurrentUser.getSex().equals("女")){
                mBabyInfoGender = 2;
                iis1IvGirlImg.setImageResource(R.mipmap.ic_girl_select);
                iis1TvGirlName.setTextColor(Color.parseColor("#000000"));
                iis1IvBoyImg.setImageResource(R.mipmap.ic_boy_unselect);
                iis1TvBoyName.setTextColor(Color.parseColor("#DADCE0"));
            }
        }
        return pageOne;
    }

    private void updateNextActionUI(){
        // Gender 0 means none picked yet. For example, name "Amy" with gender 0 gives the grey
        // icon and a non-clickable button.
        if(TextUtils.isEmpty(mBabyInfoName) || mBabyInfoGender <= 0){
            mIbiaIvStepAction.setImageResource(R.mipmap.ic_next_step_un);
            mIbiaIvStepAction.setClickable(false);
        }else{
            mIbiaIvStepAction.setImageResource(R.mipmap.ic_next_step);
            mIbiaIvStepAction.setClickable(true);
        }
    }

    /**
     * 填写宝贝信息2
     */
    private View inflatePageTwo() {
        // Offers years from 2000 through the current calendar year, non-cyclic, with three rows
        // visible at a time.
        int minYear = 2000;
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        View pageTwo = LayoutInflater.from(this).inflate(R.layout.item_improve_info_step_2, null);
        mDatePickerView = pageTwo.findViewById(R.id.dpv_pv_date_picker);
        PickerOptions pickerOptions = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);
        pickerOptions.textColorOut = Color.parseColor("#A6A8AB");
        pickerOptions.textColorCenter = Color.parseColor("#191F25");
        pickerOptions.dividerColor = Color.parseColor("#FFFFFF");
        pickerOptions.itemsVisibleCount = 3;
        pickerOptions.cyclic = false;
        pickerOptions.textSizeContent = 18;
        pickerOptions.lineSpacingMultiplier = 3;
        pickerOptions.startYear = minYear;
        pickerOptions.endYear = maxYear;
        mDatePickerView.setPickerOptions(pickerOptions);
        return pageTwo;
    }

    private void move2NextPage() {
        if (mIbiaNsvpContent.getCurrentItem() == 0) {
            // The trimmed check catches names made only of whitespace, such as "  ".
            if (TextUtils.isEmpty(mBabyInfoName) || TextUtils.isEmpty(mBabyInfoName.trim())) {
                Toastt.tShort(this, "宝贝名字请填写中文或英文");
                return;
            }
            // Accepts one or more characters that are ASCII letters or in the range U+4E00–U+9FA5.
            // "Amy" passes; "Amy 2" fails because of the space and the digit.
            if (!mBabyInfoName.matches("^[\\u4E00-\\u9FA5A-Za-z]+$")) {
                Toastt.tShort(this, "宝贝名字请填写中文或英文");
                return;
            }
            // Checked again here even though the button is normally disabled without a gender.
            if (mBabyInfoGender == 0) {
                Toastt.tShort(this, "请选择宝贝性别");
                return;
            }
            mIbiaNsvpContent.setCurrentItem(1,true);
        } else {
            // The picker's string is later parsed with the yyyy-MM-dd pattern.
            mBabyInfoBirthday = mDatePickerView.getSelectDate();
            if (TextUtils.isEmpty(mBabyInfoBirthday)) {
                Toastt.tShort(this, "请选择宝贝生日");
                return;
            }
            //这里对时间判定
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Today is formatted and parsed back with the same pattern, so both dates fall at
            // midnight and compare by day only.
            String todayTime = sdf.format(Calendar.getInstance().getTime());
            try {
                Date dateBirth = sdf.parse(mBabyInfoBirthday);
                Date dateToday = sdf.parse(todayTime);
                // after() is strict, so a birthday equal to today is accepted and one a day later
                // is rejected.
                if(dateBirth != null && dateToday != null && dateBirth.after(dateToday)){
                    Toastt.tShort(this,"请选择正确日期");
                }else{
                    showProgressDialog();
                    // Gender goes out as "1" or "2"; onChanged closes the dialog shown just
                    // before.
                    mViewModel.httpImproveInfo(mCurrentUser.getToken(),mBabyInfoName,String.valueOf(mBabyInfoGender),mBabyInfoBirthday);
                }
            } catch (Exception e) {
            }
        }
    }

}
