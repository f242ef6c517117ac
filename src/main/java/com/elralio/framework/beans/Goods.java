/*
 * Product record with several price fields, image, description, detail link, seo text, origin and
 * an abroad flag. Only getPrice derives a value. It chooses between the special and the sales
 * price, and memberPrice and marketPrice play no part in that choice. Every other member stores or
 * returns a field unchanged, with no check on null strings or negative prices.
 */
package com.elralio.framework.beans;

/***
 * 商品类型
 */

public class Goods {

	// ID
	private String id;
	// 商品名称
	private String name;
	// 短名称
	private String shortName;
	// 封面图
	private String prodImages;
	// 简介
	private String shortDescription;
	// 详情 h5
	private String detailUrl;
	// 市场价
	private double marketPrice;
	// 销售价格
	private double salesPrice;
	// 会员价格
	private double memberPrice;
	// 特价
	private double specialPrice;
	// 实际价格
	public double getPrice(){
		// A special price is used only when it is strictly positive. For example, special 39.9
		// with sales 59.9 gives 39.9. Special 0 or any negative value falls through to sales, so 0
		// and 59.9 give 59.9.
		if(specialPrice>0){
			return specialPrice;
		}
		// With neither price set this returns the default 0.0.
		return salesPrice;
	}

	/**
	 * Declared below getPrice, but it is an ordinary field like the ones above. Field order does
	 * not affect the method.
	 */
	private String seo;

	// 是否为海淘
    private boolean abroad;
	// 产地
	private String origin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getProdImages() {
        return prodImages;
    }

    public void setProdImages(String prodImages) {
        this.prodImages = prodImages;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public double getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(double specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getSeo() {
        return seo;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

	public boolean isAbroad() {
		return abroad;
	}

	public void setAbroad(boolean abroad) {
		this.abroad = abroad;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

}
