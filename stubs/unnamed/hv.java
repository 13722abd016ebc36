// Stand-in for Play services' wearable client: its call handler and its options.
package unnamed;

import android.content.Context;

public final class hv {
    public final cs h = new cs();
    public final oo k = oo.d;

    public hv(Context context, fb api, int version) {}
}
