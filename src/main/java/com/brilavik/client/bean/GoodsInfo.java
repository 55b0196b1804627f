/*
 * Holds one cart goods line and its selection state. MallCartAdapter reads name, picture, size,
 * price, stock and count from it, flips choosed from the row check box, and overwrites count from
 * the count dialog.
 */
package com.brilavik.client.bean;

/**
 * A goods line of the B2C cart screen; isCheck 1 from the server makes it chosen.
 */
public class GoodsInfo {
    private String id;
    private String name;
    private String desc;
    /**
     * Prices are doubles, so the cart row shows the plain double text: 12 shows as ￥12.0 and 12.5
     * as ￥12.5.
     */
    private double price;
    private double primePrice;
    /**
     * A null or empty size hides the spec line in MallCartAdapter.
     */
    private String size;
    private String color;
    private String goodsImg;
    /**
     * The adapter's -/+ buttons never write this; only the count dialog does, and it stores at
     * least 1.
     */
    private int count;
    private String cartId;
    private int stockNum;
    private boolean choosed;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getPrimePrice() { return primePrice; }
    public void setPrimePrice(double primePrice) { this.primePrice = primePrice; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getGoodsImg() { return goodsImg; }
    public void setGoodsImg(String goodsImg) { this.goodsImg = goodsImg; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getCartId() { return cartId; }
    public void setCartId(String cartId) { this.cartId = cartId; }
    public int getStockNum() { return stockNum; }
    public void setStockNum(int stockNum) { this.stockNum = stockNum; }
    public boolean isChoosed() { return choosed; }
    public void setChoosed(boolean choosed) { this.choosed = choosed; }

    /**
     * Only isCheck 1 sets choosed; 0, 2 or any other value leaves the line unchosen. Every other
     * argument is stored as given.
     */
    public GoodsInfo(String id, String name, String desc, double price, double primePrice, String size,
                     String color, String goodsImg, int count, String cartId, int stockNum, int isCheck) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.primePrice = primePrice;
        this.size = size;
        this.color = color;
        this.goodsImg = goodsImg;
        this.count = count;
        this.cartId = cartId;
        this.stockNum = stockNum;
        this.choosed = isCheck == 1;
    }
}
