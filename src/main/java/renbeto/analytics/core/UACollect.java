package renbeto.analytics.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

/**
 * 统计工具类
 * 包括：<ul>
 * <li> 活跃标记
 * <li> 异常信息记录
 * <li> 页面访问路径
 * </ul>
 */
public final class UACollect {

    private UACollect() {
    }

    /**
     * 标记活跃
     */
    public static void active() {
        // Only forwards to the shared DataStore; UACollect keeps no state of its own.
        DataStore.getStore().fetchToken();
    }

    /**
     * 记录页面访问路径信息，由资源文件中获取
     *
     * @param resId 资源文件中的Id
     */
    public static void route(@StringRes int resId) {
        // Needs UAInitializer.initialize first, because the context comes from UAPublics. An
        // unknown id makes getString throw.
        route(UAPublics.getContext().getString(resId));
    }

    /**
     * 记录页面访问路径信息
     *
     * @param title 直观表达页面功能
     */
    public static void route(@NonNull String title) {
        RecentItems.getInstance().add(title);
    }

    /**
     * 记录异常信息
     *
     * @param e 捕捉到的异常
     */
    public static void exception(@NonNull Throwable e) {
        exception(e, null);
    }

    /**
     * 记录异常信息
     *
     * @param e       捕捉到的异常
     * @param message 自定义数据
     */
    public static void exception(@NonNull Throwable e, @Nullable String message) {
        // Captured on the calling thread and labelled "handle"; message may be null, as the
        // one-argument overload passes.
        DataStore.getStore().post2(CrashCatcher.catching3(e, "handle", message, Thread.currentThread()));
    }
}
