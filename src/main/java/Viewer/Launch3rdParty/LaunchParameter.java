/*
 * Immutable name and value pair. toString joins them as name=value with no encoding; for example,
 * a and b give "a=b".
 */
package Viewer.Launch3rdParty;

/**
 * One name and value pair sent to a launched application, in the query string or the request
 * body.
 */
public final class LaunchParameter {

    private final String name;
    private final String value;

    public LaunchParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
