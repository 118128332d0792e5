// Stand-in for XAOP (com.github.xuexiangjys.XAOP, not served here): the aspect behind @SingleClick. The app's
// hand-woven code calls aspectOf().aroundJoinPoint(joinPoint, annotation); the click proceeds unless the same
// view (or, without a View argument, the same method) was clicked less than SingleClick.value() ms before.
package com.xuexiang.xaop.aspectj;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.HashMap;
import java.util.Map;

public class SingleClickAspectJ {
    private static final SingleClickAspectJ INSTANCE = new SingleClickAspectJ();

    /** Time of the last click that went through, per click key. */
    private final Map<String, Long> mLastClick = new HashMap<>();

    public static SingleClickAspectJ aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        long interval = singleClick != null ? singleClick.value() : 1000;
        String key = clickKey(joinPoint);
        long now = SystemClock.elapsedRealtime();
        synchronized (mLastClick) {
            Long last = mLastClick.get(key);
            if (last != null && now - last < interval) {
                Log.d("SingleClick", "click dropped, within " + interval + " ms: " + key);
                return null;
            }
            mLastClick.put(key, now);
        }
        return joinPoint.proceed();
    }

    private static String clickKey(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof View) {
                    View view = (View) arg;
                    return view.getId() != View.NO_ID ? "id:" + view.getId()
                            : "view:" + System.identityHashCode(view);
                }
            }
        }
        return String.valueOf(joinPoint.getSignature());
    }
}
