// Stand-in for Play services' API options (the default ones).
package unnamed;

public final class oo {
    public static final oo d = new oo();
}
