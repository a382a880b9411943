package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.sp.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ids of the guest walls now open, the last opened at the end. It lives in SPUtil, so it
 * survives a restart and is emptied by SPUtil.cleanGuestID.
 */
public class GuestUserID implements Serializable {
    /**
     * Kept fixed so the instance already stored by SPUtil can still be read back.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<Long> ids = new ArrayList<>();

    public static GuestUserID getInstance() {
        // Every call reads SPUtil afresh; changes reach storage only through push and pop.
        GuestUserID instance = SPUtil.getGuestID();
        return instance != null ? instance : new GuestUserID();
    }

    public boolean contains(Long id) {
        // List.contains uses equals, so a boxed id matches by value.
        return ids.contains(id);
    }

    public void push(Long id) {
        ids.add(id);
        // The whole list is stored again on every push.
        SPUtil.setGuestID(this);
    }

    /**
     * Removes the last pushed id; nothing happens when none is left.
     */
    public void pop() {
        if (!ids.isEmpty()) {
            ids.remove(ids.size() - 1);
            SPUtil.setGuestID(this);
        }
    }
}
