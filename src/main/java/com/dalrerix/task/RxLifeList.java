/*
 * Holds weak references to RxLife objects so listing them doesn't keep them alive, and unbinds
 * every still-reachable one in one doUnbind call.
 */
package com.dalrerix.task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RxLifeList {

    private List<WeakReference<RxLife>> mRxLifeList;

    public RxLifeList() {
        mRxLifeList = new ArrayList<>();
    }

    public void add(RxLife rxLife) {
        if (rxLife == null) {
            // Null entries are ignored.
            return;
        }
        mRxLifeList.add(new WeakReference<RxLife>(rxLife));
    }

    public void doUnbind() {
        RxExecutor.getInstance().printRunnableMsg();
        for (WeakReference<RxLife> weakRxLife : mRxLifeList) {
            // Referents already collected are skipped.
            if (weakRxLife != null && weakRxLife.get() != null) {
                weakRxLife.get().doUnbind();
            }
        }
        // Clearing means a repeated doUnbind finds nothing to release.
        mRxLifeList.clear();
        RxExecutor.getInstance().printRunnableMsg();
    }
}
