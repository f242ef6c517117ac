/*
 * User profile: id, phone number, nickname and avatar path, all plain strings stored without
 * validation.
 */
package com.elralio.framework.beans;

/**
 * Function 用户信息
 *
 */
public class UserInfo {

    private String id;
    /**
     * Phone number kept as a string, so leading zeros and a + prefix survive.
     */
    private String tel;
    private String nickName;
    // 头像路径
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
