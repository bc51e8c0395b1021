// Replacement for ConvenientBanner (com.bigkoo:convenientbanner 2.0.x, not served): a banner page's view and data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
