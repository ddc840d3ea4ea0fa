package com.zalveto.shop.model;

/**
 * One day of the week's shop rewards. coins comes from the server; the other fields are filled in
 * by the shop page from the sign state.
 */
public class ShopSignDetailModel {

    public int coins;

    public String imageUrl;

    public boolean hasGetGold;

    public boolean canGetTomorrow;
}
