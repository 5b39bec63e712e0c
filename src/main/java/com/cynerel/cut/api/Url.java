package com.cynerel.cut.api;

import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the server. All of them come from the one "server" setting in server.properties,
 * read once; the system property cut.server takes its place when set, so a test can point the app
 * at the port it started the server on before anything reads these fields.
 */
public class Url {

    /**
     * Static fields are set up in the order they are written, so SERVER must stay above the fields
     * built from it.
     */
    private static final String SERVER = readServer();

    /**
     * The photo-library backend; ends with "/" so search.php and the feed resolve under it.
     */
    public static final String BASE_URL = SERVER + "/api/";
    /**
     * Pictures are IMAGE_URL + picture_id + "_960x540.jpg".
     */
    public static final String IMAGE_URL = SERVER + "/images/";
    /**
     * The moveable-effect images; the string arrays hold paths starting with "/".
     */
    public static final String EFFECTS_URL = SERVER;
    /**
     * Base of the Unsplash API calls.
     */
    public static final String UNSPLASH_URL = SERVER + "/unsplash/";

    private static String readServer() {
        String server = System.getProperty("cut.server");
        if (server != null) {
            return server;
        }
        Properties properties = new Properties();
        try {
            // The path is taken from the classpath root. A missing file gives a null stream, and
            // load then throws, which is caught below.
            InputStream inputStream = Url.class.getClassLoader().getResourceAsStream("com/cynerel/cut/api/server.properties");
            properties.load(inputStream);
            inputStream.close();
        } catch (Exception e) {
            throw new RuntimeException("server.properties could not be read", e);
        }
        // Null when the file has no "server" key; string concatenation then makes every address
        // start with "null".
        return properties.getProperty("server");
    }
}
