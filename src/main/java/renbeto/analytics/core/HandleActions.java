package renbeto.analytics.core;

/**
 * Two fixed action label strings, compared and sent by value.
 */
public final class HandleActions {

    public static final String HANDLE = "handle";
    public static final String UNHANDLE = "unhandle";

}
