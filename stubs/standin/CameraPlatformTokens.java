/*
 * Stand-in servers' shared state (not part of the app): the camera platform tokens that the home
 * server stand-in hands out (cmd 148: accessToken and tokenSecret) and that the camera platform
 * stand-in accepts at its token sign-in. Kept in memory for the run.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraPlatformTokens {

    /** accessToken -> {tokenSecret, userId} */
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();

    private CameraPlatformTokens() {
    }

    /** A new token pair for the user: {accessToken, tokenSecret}. */
    public static String[] issue(String userId) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String tokenSecret = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(accessToken, new String[]{tokenSecret, userId});
        return new String[]{accessToken, tokenSecret};
    }

    /** The token secret of an issued access token, or null: signed requests carry only its hash. */
    public static String secretOf(String accessToken) {
        String[] entry = accessToken == null ? null : TOKENS.get(accessToken);
        return entry == null ? null : entry[0];
    }

    /** The user the pair was issued to, or null when the pair was not issued here. */
    public static String userOf(String accessToken, String tokenSecret) {
        String[] entry = accessToken == null ? null : TOKENS.get(accessToken);
        return entry != null && entry[0].equals(tokenSecret) ? entry[1] : null;
    }
}
