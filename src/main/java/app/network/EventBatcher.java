/*
 * Contract for collecting items, counting them, flushing them, and starting or stopping.
 */
package app.network;

public interface EventBatcher {
    int size();
    void flush();
    void start();
    void stop();
    void add(Object item);
}
