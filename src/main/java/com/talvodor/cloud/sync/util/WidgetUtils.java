package com.talvodor.cloud.sync.util;

import android.os.Bundle;

import java.util.List;

public class WidgetUtils {

    /**
     * 取出 RecyclerView 局部刷新(notifyItemChanged 的 payload)里的 Bundle, 没有时返回 null
     */
    public static Bundle getChangePayload(List<Object> payloads) {
        if (payloads == null) return null;
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                return (Bundle) payload;
            }
        }
        return null;
    }
}
