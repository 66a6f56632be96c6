/*
 * Holds one selectable product option: a title, a price, an amount, a typed extra payload and an
 * optional nested list of further options. Every constructor ends in the three-argument one, so an
 * unspecified price is 0 and an unspecified amount is 200. toString prints only title, price and
 * amount, leaving out extra and the nested list.
 */
package com.renvolio.vt.youlucky.view.tabGround;

import java.util.List;

/**
 * 商品數據
 */
public class TagBean<T> {

    /**項目title*/
    private String title;

    private double price;

    private int amount;

    private T extra;
    /**
     * Stays null until setTagBean is called; callers must check for null before iterating.
     */
    private List<TagBean> tagBean = null;

    public TagBean(String title, T extra) {
        // Chains to the full constructor first, so extra can only be assigned afterwards.
        this(title, 0, 200);
        this.extra = extra;
    }

    public int getAmount() {
        return amount;
    }

    public T getExtra() {
        return extra;
    }

    public double getPrice() {
        return price;
    }

    public List<TagBean> getTagBean() {
        return tagBean;
    }

    public String getTitle() {
        return title;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTagBean(List<TagBean> tagBean) {
        this.tagBean = tagBean;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TagBean{" +
                "title='" + title + '\'' +
                ", price=" + price +
                ", amount=" + amount +
                '}';
    }

    public TagBean(String title) {
        // For example, new TagBean("Red") yields price 0 and amount 200.
        this(title, 0, 200);
    }

    public TagBean(String title, int amount) {
        // Only the price defaults here, to 0.
        this(title, 0, amount);
    }

    public TagBean(String title, double price, int amount) {
        this.title = title;
        this.price = price;
        this.amount = amount;
    }
}
