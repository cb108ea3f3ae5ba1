/*
 * A mutable holder for the union server's view of the player. Only access_token can be read back,
 * and InvokeUi sends it as the pay page's access_token parameter.
 */
package com.zk.chameleon.channel.common.bean;

/**
 * The logged-in player as the union server knows it.
 */
public class UnionUserInfo {
    private String access_token;
    private String union_user_id;
    private String union_user_account;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }
}
