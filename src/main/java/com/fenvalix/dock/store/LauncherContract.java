/*
 * Names the launchers content URI and the columns of the launchers table that LauncherStore
 * creates and queries.
 */
package com.fenvalix.dock.store;

import android.net.Uri;
import android.provider.BaseColumns;

public class LauncherContract {

    public static class Launchers implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://com.fenvalix.dock/launchers");

        /**
         * Projection used by LauncherStore's queries. Its order matches the index comments below,
         * from name at 0 to pos at 7, although LauncherStore looks columns up by name.
         */
        public static final String[] COLUMNS = {Launchers.TITLE, Launchers.PACKAGE, Launchers.ACTIVITY, Launchers.SCOPE, Launchers.INTENT_URI, Launchers.INTENT, Launchers.ICON, Launchers.POSITION};

        //0
        public static final String TITLE = "name";

        //1
        public static final String PACKAGE = "package";

        //2
        public static final String ACTIVITY = "activity";

        //3
        public static final String SCOPE = "scope";

        //4
        public static final String INTENT_URI = "intentUri";

        //5
        public static final String INTENT = "intent";

        //6
        public static final String ICON = "icon";

        //7
        public static final String POSITION = "pos";

    }
}
