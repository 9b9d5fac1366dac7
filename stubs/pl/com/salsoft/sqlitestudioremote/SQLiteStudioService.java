/* Stand-in for pl.com.salsoft.sqlitestudioremote (SQLiteStudio remote debug service, not served):
 * no remote database access is opened. */
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {
    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }
}
