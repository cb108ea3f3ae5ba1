/*
 * A plain mutable holder that the game fills with setters and hands to ZKChannelInterface.buy;
 * nothing here checks or converts values. Unset strings stay null and unset ints stay 0. The
 * example leaves asyncCallbackUrl, productDesc, roleName and extend unset on its second buy.
 */
package com.zk.chameleon.channel;

/**
 * One purchase, as the game describes it to ZKChannelInterface.buy.
 */
public class ZKChannelPayInfo {
    /**
     * The game's own order number, for example "cp-order-7002" in the example.
     */
    private String outTradeNo;
    /**
     * The example passes 3000 for 300 gems here, and 600 for 60 gems in the other buy overload.
     */
    private int totalCharge;
    private String asyncCallbackUrl;
    private String productId;
    private String productName;
    /**
     * The count of product units bought, kept separate from totalCharge.
     */
    private int productAmount;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String serverId;
    private String extend;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public int getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(int totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getAsyncCallbackUrl() {
        return asyncCallbackUrl;
    }

    public void setAsyncCallbackUrl(String asyncCallbackUrl) {
        this.asyncCallbackUrl = asyncCallbackUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
