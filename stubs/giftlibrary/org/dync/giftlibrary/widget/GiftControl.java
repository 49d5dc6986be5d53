// Stand-in for the gift library's GiftControl (not served by the registry): queues gifts and shows them
// on whichever of its two GiftFrameLayouts is free.
package org.dync.giftlibrary.widget;

import java.util.ArrayDeque;
import java.util.Queue;

public class GiftControl {
    private final GiftFrameLayout first, second;
    private final Queue<GiftModel> queue = new ArrayDeque<>();

    public GiftControl(GiftFrameLayout first, GiftFrameLayout second) {
        this.first = first;
        this.second = second;
    }

    /** With merge, a gift equal to one being shown (same gift, same sender) adds to its count instead of queueing. */
    public void loadGift(GiftModel gift, boolean merge) {
        if (merge) {
            for (GiftFrameLayout layout : new GiftFrameLayout[]{first, second}) {
                if (layout != null && layout.isShowing(gift)) {
                    layout.addCount(gift.giftCount);
                    return;
                }
            }
        }
        queue.add(gift);
        showNext();
    }

    private void showNext() {
        for (GiftFrameLayout layout : new GiftFrameLayout[]{first, second}) {
            if (layout != null && layout.isIdle() && !queue.isEmpty()) layout.show(queue.poll(), this::showNext);
        }
    }
}
