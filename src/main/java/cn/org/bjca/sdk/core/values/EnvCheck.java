package cn.org.bjca.sdk.core.values;

/**
 * Base URL of each environment, read from the system property "cn.org.bjca.sdk.core.url." + env type
 * name (e.g. cn.org.bjca.sdk.core.url.PUBLIC). The value must end with "/": paths are appended to it.
 */
public final class EnvCheck {

    public static final String URL_PROPERTY = "cn.org.bjca.sdk.core.url.";

    private EnvCheck() {
    }

    public static String getUrlByEnvType(EnvType envType) {
        return System.getProperty(URL_PROPERTY + envType.name());
    }
}
