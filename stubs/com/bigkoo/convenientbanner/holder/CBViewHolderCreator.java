// Replacement for ConvenientBanner (com.bigkoo:convenientbanner 2.0.x, not served): makes one page holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
