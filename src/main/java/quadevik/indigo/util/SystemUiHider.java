package quadevik.indigo.util;

/**
 * Field type of the full-screen activities; they declare it and call nothing on it.
 */
public class SystemUiHider {
}
