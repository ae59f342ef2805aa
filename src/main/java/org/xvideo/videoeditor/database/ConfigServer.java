package org.xvideo.videoeditor.database;

/**
 * Names the content server the app talks to. Its address is the system property
 * "collagemaker.server" (for example "http://127.0.0.1:8080/"), read on every call, so that a test
 * or the start command can point the app at a server on this machine; without the property it is
 * http://127.0.0.1:8080/.
 */
public class ConfigServer {
    private static final String SERVER_PROPERTY = "collagemaker.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /**
     * false in test server mode. The application sets it from its preferences; both modes use the
     * server named above, as there is no other.
     */
    public static boolean isConnRelUrl = true;

    /**
     * The server's base URL, always ending in "/".
     */
    public static String getAppServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * The address of the material actions that are read with GET: the action name and its
     * "&name=value" parameters follow, e.g. getMaterialUrl(true) + "getMaterialList&page=1".
     * release picks the release or the test server; both are the server above.
     */
    public static String getMaterialUrl(boolean release) {
        return getAppServer() + "materialClient/action.htm?action=";
    }
}
