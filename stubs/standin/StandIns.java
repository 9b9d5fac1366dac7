/*
 * Stand-in servers (not part of the app): plain replacements, on this machine, for the servers
 * that the app talks to and that are not part of this build. They are written from what the
 * app's own code sends and reads, serve the demo family of demo-family.json beside this file,
 * and keep what the app writes in memory for the run. The start command (AppRun) and the tests
 * that need a server call startAll() before the app starts.
 */
package standin;

public final class StandIns {

    private static boolean started;

    private StandIns() {
    }

    /** Starts every stand-in server once for this JVM, on the settings that the app reads. */
    public static synchronized void startAll() {
        if (started) {
            return;
        }
        started = true;
        HomeServer.start(System.getProperty("homemate.server.host", "127.0.0.1"), 10001);
        MusicService.start();
        UpdateService.start();
        CameraPlatform.startWithStorage();
        IconServer.start();
        AppInfoServer.start();
    }
}
