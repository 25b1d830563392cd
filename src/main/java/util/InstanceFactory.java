package util;

/** Makes the instance a singleton provider hands out. */
public interface InstanceFactory {
    Object get();
}
