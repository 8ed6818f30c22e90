/*
 * Mutable order description that a game fills before paying. Every field, amount included, is a
 * String (the example sets amount "6"), and nothing is checked here.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class PaymentInfo {

    /**
     * The game's own order id; the example makes it unique per press.
     */
    private String orderId;
    private String amount;
    private String productId;
    private String productName;
    private String roleId;
    private String serverId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
