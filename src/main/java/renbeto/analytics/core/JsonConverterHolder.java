package renbeto.analytics.core;

final class JsonConverterHolder {

    private JsonConverterHolder() {
    }

    @SuppressWarnings("WeakerAccess")
    /*pkg*/ static final JsonConverter instance = new JsonConverter();
}
