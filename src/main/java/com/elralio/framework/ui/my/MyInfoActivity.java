/*
 * Shows the signed-in user's avatar, nickname and phone, and lets a tap on the avatar replace the
 * photo. The dialog's picked file goes to upload, which posts it with the current nickname. The
 * response's user replaces the one in Session and the screen is redrawn. Activity results must be
 * forwarded to the dialog for the pick to finish.
 */
package com.elralio.framework.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.photo.PhotoUtils;
import com.elralio.framework.photo.SelectPhotoDiaLog;
import com.elralio.waigou.R;

import java.io.File;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity {
    private ImageView iv_head;
    private SelectPhotoDiaLog photoDiaLog;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setCenterShow("我的资料");
        // setViewClick returns the view it registered, so the avatar doubles as the click target.
        iv_head = (ImageView) setViewClick(R.id.iv_head);
        showUser();
    }

    private void showUser() {
        // Reads the user from Session, so a signed-in user must be stored before this screen
        // opens.
        UserInfo user = Session.getInstance().getUserInfo();
        // The stored photo value is appended to the server base address to build the full image
        // URL.
        ImageLoaderUtil.getInstance().displayImage("https://api.example" + user.getPhoto(), iv_head, ImageLoaderUtil.headOption);
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickName());
        ((TextView) findViewById(R.id.tv_tel)).setText(user.getTel());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head) {
            // The dialog is built once and reused, so the listener is attached only on first tap.
            if (photoDiaLog == null) {
                photoDiaLog = new SelectPhotoDiaLog(this);
                photoDiaLog.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
                    @Override
                    public void onPhotoResult(File file) {
                        upload(file);
                    }
                });
            }
            photoDiaLog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results arrive at this activity; without forwarding them, the dialog never gets
        // the file.
        if (photoDiaLog != null) {
            photoDiaLog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void upload(File file) {
        APIParams params = new APIParams();
        // Sends the nickname unchanged alongside the new photo file.
        params.putFile("photo", file.getAbsolutePath());
        params.put("nickName", Session.getInstance().getUserInfo().getNickName());
        showProgressDialog("正在上传");
        APIManager.getInstance().doPost("https://api.example/rest/modify", params, this);
    }

    @APICallback(bean = UserInfoResult.class, url = "https://api.example/rest/modify")
    public void onModify(APIResponse resp) {
        UserInfoResult res = (UserInfoResult) resp.getData();
        // Replaces the session user with the server's copy, then redraws from it so the new photo
        // path is shown.
        Session.getInstance().saveUser(res.getData());
        showUser();
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }
}
