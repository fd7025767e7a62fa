/*
 * Serializable holder that carries one purchase through the SDK. The game sets the product, price,
 * server and role fields. The fields filled by the ordering step stay null until then. Every field
 * is serialized, so Order.ShowObj and DisCount must also be Serializable, or writing an instance
 * fails with NotSerializableException.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.order.DisCount;
import com.zennolio.game.sdk.order.Order;

import java.io.Serializable;

/**
 * 支付参数：游戏传入商品与角色信息，下单后填入订单号、回调地址、展示信息和折扣
 */
public class XXPayParams implements Serializable {
    private String productId;
    private String productName;
    private String productDesc;
    private float price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String extension;
    /**
     * Null until set; nothing in this class checks that it was set before use.
     */
    private String orderID;
    private String ntfUrl;
    /**
     * Has a setter but no getter here, so it can be filled but not read back through this class.
     */
    private String payChannel;
    /**
     * Null unless setShowObj is called.
     */
    private Order.ShowObj showObj;
    /**
     * Null unless setDiscount is called.
     */
    private DisCount discount;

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getNtfUrl() {
        return ntfUrl;
    }

    public void setNtfUrl(String ntfUrl) {
        this.ntfUrl = ntfUrl;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public Order.ShowObj getShowObj() {
        return showObj;
    }

    public void setShowObj(Order.ShowObj showObj) {
        this.showObj = showObj;
    }

    public DisCount getDiscount() {
        return discount;
    }

    public void setDiscount(DisCount discount) {
        this.discount = discount;
    }
}
