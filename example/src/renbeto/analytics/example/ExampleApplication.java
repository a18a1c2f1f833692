package renbeto.analytics.example;

import android.app.Application;

import renbeto.analytics.core.UAInitializer;

/**
 * The example host app: it starts the SDK from its Application, as an app does.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UAInitializer.setErrorCollecting(true);
        UAInitializer.initialize(this);
    }
}
