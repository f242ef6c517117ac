/*
 * Feedback form that posts the typed text to the feedback endpoint. When signed in, it also sends
 * the user's phone number. On success, it toasts and closes.
 */
package com.elralio.framework.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.waigou.R;

/**
 * 意见反馈
 */
public class YijianActivity extends BaseActivity {
    private EditText et_content;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_yijian;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setCenterShow("意见反馈");
        et_content = findViewById(R.id.et_content);
        setViewClick(R.id.bt_submit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_submit) {
            return;
        }
        String content = et_content.getText().toString();
        // Only empty input is rejected; whitespace-only text passes.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的意见");
            return;
        }
        APIParams params = new APIParams();
        params.put("content", content);
        // Guests can send feedback too; only then is the tel parameter left out.
        if (isLogin()) {
            params.put("tel", Session.getInstance().getUserInfo().getTel());
        }
        showProgressDialog("正在提交");
        APIManager.getInstance().doPost("https://api.example/rest/assist/feedback/save", params, this);
    }

    /**
     * The url matches the one posted in onClick.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://api.example/rest/assist/feedback/save")
    public void onSave(APIResponse resp) {
        showToast("提交成功");
        finish();
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }
}
