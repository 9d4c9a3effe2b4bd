/*
 * Mutable holder for one recommended product. The price stays text and the image is a URL string,
 * and neither is checked.
 */
package com.icbc.product.bean;

/**
 * 猜你喜欢的一件商品
 */
public class ProductRecommend {

	private String name; // 商品名称
	private String img; // 图片地址
	private String price; // 价格

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
