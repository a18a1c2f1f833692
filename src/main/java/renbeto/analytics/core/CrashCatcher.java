package renbeto.analytics.core;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public final class CrashCatcher {

    private static final String TAG = "Catcher";

    private CrashCatcher() {
    }

    @Nullable
    private static String firstLine(@NonNull String stack) {
        if (UAInitializer.DEBUGGING) Log.d(TAG, "claim() called with: stack = [" + stack + "]");
        try {
            final int i = stack.indexOf('\n');
            if (i >= 0) return stack.substring(0, i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final String[] parts = stack.split("\n");
            return parts.length > 0 ? parts[0] : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static String stackToString(@NonNull Throwable throwable) {
        try {
            final StringWriter errors = new StringWriter();
            final PrintWriter pw = new PrintWriter(errors);
            throwable.printStackTrace(pw);
            pw.close();
            return errors.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static String readLogcat(int priority) {
        String cmd;
        switch (priority) {
            default:
                cmd = "logcat -d -v time tags *:V";
                break;
            case Log.DEBUG:
                cmd = "logcat -d -v time tags *:D";
                break;
            case Log.INFO:
                cmd = "logcat -d -v time tags *:I";
                break;
            case Log.WARN:
                cmd = "logcat -d -v time tags *:W";
                break;
            case Log.ERROR:
                cmd = "logcat -d -v time tags *:E";
                break;
        }

        BufferedReader reader = null;
        try {
            final Process logcat = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));

            final StringBuilder builder = new StringBuilder();
            final ArrayList<String> lines = new ArrayList<>(32);

            String line;
            while ((line = reader.readLine()) != null) {
                // Keeps a sliding window of the 30 most recent lines, so only the tail of the log
                // is returned.
                if (lines.size() >= 30) lines.remove(0);
                lines.add(line);
            }

            reader.close();

            for (String s : lines) {
                //noinspection StringBufferReplaceableByString
                builder.append(s).append('\n');
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Nullable
    public static ErrorReport catching2(@NonNull Throwable throwable, String errorType, @NonNull Thread thread) {
        return catching3(throwable, errorType, null, thread);
    }

    @Nullable
    public static ErrorReport catching3(@NonNull Throwable throwable, String errorType, @Nullable String errorTag, @NonNull Thread thread) {
        if (UAInitializer.DEBUGGING)
            Log.d(TAG, "catching() called with: throwable = [" + throwable.getMessage() + "], type = [" + errorType + "], tag = [" + errorTag + "], thread = [" + (thread != Looper.getMainLooper().getThread()) + "]");

        final String stack = stackToString(throwable);
        // Without a stack text, no report is built.
        if (stack == null) return null;

        Throwable cause = throwable.getCause();
        // Location fields come from the direct cause when there is one. The exception name still
        // comes from the outer throwable.
        if (cause == null) cause = throwable;

        final StackTraceElement[] elements = cause.getStackTrace();
        // Frame 0 supplies class, method and line, so a report is impossible without frames.
        if (elements.length == 0) return null;

        try {
            final ErrorReport data = new ErrorReport(thread);
            data.setErrorType(errorType);
            data.setExceptionName(throwable.getClass().getName());
            data.setMessage(cause.getMessage());
            data.setClassName(elements[0].getClassName());
            data.setMethodName(elements[0].getMethodName());
            data.setLine(elements[0].getLineNumber());
            data.setStack(stack);
            data.setLogcat(readLogcat(UAInitializer.getLogLevel()));
            data.setTag(errorTag);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
