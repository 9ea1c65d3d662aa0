package progress.message.util;

/**
 * Helpers for destinations that are named by an HTTP or HTTPS URL.
 */
public class DraDestUtil {

    public static boolean isHttpOrHttps(String s) {
        return s.regionMatches(true, 0, "http://", 0, 7) || s.regionMatches(true, 0, "https://", 0, 8);
    }

    /**
     * Returns the host between "://" and the next ':' or '/', e.g. "x" for "http://x:80/a", or
     * null when the URL has no "://".
     */
    public static String getUrlHostName(String url) {
        int start = url.indexOf("://");
        if (start == -1)
            return null;
        start += 3;
        int end = start;
        while (end < url.length() && url.charAt(end) != ':' && url.charAt(end) != '/')
            end++;
        return url.substring(start, end);
    }
}
