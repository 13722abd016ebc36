// Stand-in for Play services' executors: {@code a} runs on the main looper.
package unnamed;

public final class sn {
    public static final jq a = new jq();
}
