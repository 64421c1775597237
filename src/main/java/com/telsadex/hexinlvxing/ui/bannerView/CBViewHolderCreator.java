/*
 * Factory contract: each createHolder call supplies a new holder of type Holder.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
