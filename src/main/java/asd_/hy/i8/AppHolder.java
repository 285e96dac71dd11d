package asd_.hy.i8;

import android.app.Application;

public class AppHolder {

    /** Holds the Application, set by it as it is created. */
    public static class AppContextHolder {
        public static Application application;

        public static Application get() {
            return application;
        }

        public static void set(Application app) {
            application = app;
        }
    }
}
