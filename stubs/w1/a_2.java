// Stand-in for the transport runtime's clock: e() is the time in milliseconds.
package w1;

public interface a_2 {
    long e();
}
