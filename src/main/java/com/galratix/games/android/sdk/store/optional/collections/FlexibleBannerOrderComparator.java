/*
 * Sorts banners ascending by order value: a banner with order 1 comes before one with order 3,
 * since 1 - 3 is negative.
 */
package com.galratix.games.android.sdk.store.optional.collections;

import com.galratix.games.api.store.FreeBannerModel;

import java.util.Comparator;

public class FlexibleBannerOrderComparator implements Comparator<FreeBannerModel.Banner> {

    @Override
    public int compare(FreeBannerModel.Banner lhs, FreeBannerModel.Banner rhs) {
        return lhs.getOrder() - rhs.getOrder();
    }
}
