/*
 * A single-field editor opened for a result. The caller passes the label ("key"), the title, the
 * hint, an optional max length and a starting value as intent extras. Saving happens from the
 * title bar's right text: blank input is refused, and for the key 姓名 only Chinese characters or
 * Latin letters are accepted. Otherwise the untrimmed text goes back under "value" with RESULT_OK.
 */
package com.dalmezo.aiclass.view.wode;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.widget.BaseTitleView;

public class DataUpdateActivity extends BaseActivity {

    private TextView mDuaTvKey;
    private EditText mDuaEtValue;
    private ImageView mDuaIvClear;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_data_update, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //标题栏
        BaseTitleView mDuaBtvTitle = findViewById(R.id.dua_btv_title);
        resetStatusBarHeight(mDuaBtvTitle.getStatusBarView());

        mDuaBtvTitle.setTitleText(getIntent().getStringExtra("title")).setOnTitleLeftIconClickListener(this::finish).setOnTitleRightTextClickListener(() -> {

            //保存数据，
            if (TextUtils.isEmpty(mDuaEtValue.getText().toString().trim())) {
                Toastt.tShort(this, "请输入" + getIntent().getStringExtra("key"));
                return;
            }

            //根据指定key，对输入内容进行校验，根据规定的正则表达式进行
            String key = getIntent().getStringExtra("key");

            if (!TextUtils.isEmpty(key))
                if ("姓名".equals(key))
                    if (!mDuaEtValue.getText().toString().matches("^[\\u4E00-\\u9FA5A-Za-z]+$")) {
                        Toastt.tShort(this, "宝贝名字请填写中文或英文");
                        return;
                    }

            Intent intent = new Intent();
            intent.putExtra("value", mDuaEtValue.getText().toString());
            setResult(RESULT_OK, intent);

            finish();
        });

        mDuaTvKey = findViewById(R.id.dua_tv_key);
        mDuaEtValue = findViewById(R.id.dua_et_value);
        mDuaIvClear = findViewById(R.id.dua_iv_clear);

        //给标题，提示语等组建设置属性
        mDuaTvKey.setText(getIntent().getStringExtra("key"));
        mDuaIvClear.setOnClickListener(v -> mDuaEtValue.getText().clear());

        SpannableString spannableString = new SpannableString(getIntent().getStringExtra("hint"));
        // The hint is drawn at 14 dip whatever the field's own text size; the true argument
        // selects dip units.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDuaEtValue.setHint(new SpannedString(spannableString));

        if (getIntent().hasExtra("max_length")) {
            // Because hasExtra was checked first, the default of 100 applies only when the extra
            // is present but not an int.
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getIntent().getIntExtra("max_length", 100)) {};
            mDuaEtValue.setFilters(new InputFilter[]{lengthFilter});
        }

        // Appending to the field's Editable loads the caller's current value for editing.
        if (getIntent().hasExtra("value"))
            mDuaEtValue.getText().append(getIntent().getStringExtra("value"));
    }
}
