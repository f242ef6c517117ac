/*
 * Form for changing the signed-in user's password. It checks the three fields on the device, then
 * posts the old and new passwords through MD5.encrypt to the modify endpoint. It shows a success
 * toast and closes when the annotated callback runs.
 */
package com.elralio.framework.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.util.MD5;
import com.elralio.waigou.R;

/**
 * 修改密码
 */
public class ModifyPassActivity extends BaseActivity {
    private EditText et_oldpass, et_newpass, et_repass;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_modify_pass;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setCenterShow("修改密码");
        et_oldpass = findViewById(R.id.et_oldpass);
        et_newpass = findViewById(R.id.et_newpass);
        et_repass = findViewById(R.id.et_repass);
        // Registers the submit button so clicks reach onClick below.
        setViewClick(R.id.bt_submit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_submit) {
            return;
        }
        String oldPass = et_oldpass.getText().toString();
        String newPass = et_newpass.getText().toString();
        // Checks run in a fixed order and stop at the first failure. For example, "abc" as the new
        // password fails the length check before the repeat field is compared.
        if (TextUtils.isEmpty(oldPass)) {
            showToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            showToast("请输入新密码");
            return;
        }
        if (newPass.length() < 6) {
            showToast("密码长度不能少于6位");
            return;
        }
        // Compares the raw texts, before any hashing.
        if (!newPass.equals(et_repass.getText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }
        APIParams params = new APIParams();
        params.put("oldPwd", MD5.encrypt(oldPass));
        params.put("newPwd", MD5.encrypt(newPass));
        showProgressDialog("正在提交");
        // Hands this activity to APIManager as the receiver of the response.
        APIManager.getInstance().doPost("https://api.example/rest/modifyPwd", params, this);
    }

    /**
     * Its url matches the one posted in onClick; keep the two strings identical if the endpoint
     * changes.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://api.example/rest/modifyPwd")
    public void onModify(APIResponse resp) {
        showToast("修改成功");
        finish();
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }
}
