// Stand-in for a protobuf-lite marker interface (not served for this build); implementers add no members through it.
package com.google.protobuf;

public interface S_2 {
}
