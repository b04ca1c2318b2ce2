package runtime;

/**
 * The server root named by the app config (AppConfigManager.fetchConfig); ApiPaths reads it.
 */
public class RuntimeConfig {

    public static String host = "";
}
