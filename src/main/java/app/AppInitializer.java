package app;

import com.ixleto.stopwatch.App;
import com.kongzue.dialogx.DialogX;

/** The app-wide one-time setup; both App and the stopwatch screen call init(). */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (initialized) {
            return;
        }
        DialogX.init(App.getInstance());
        initialized = true;
    }
}
