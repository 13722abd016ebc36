/*
 * Checks that ParcelableBytes survives a parcel round trip, including a negative byte.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableBytesTest {
    @Test
    public void bytesSurviveAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new ParcelableBytes(new byte[] {1, 2, 3, -4, 5}).writeToParcel(parcel, 0);
        // An int written after the block must read back as 42, which proves the creator leaves the
        // position exactly at the block's end.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        assertArrayEquals(new byte[] {1, 2, 3, -4, 5}, ParcelableBytes.CREATOR.createFromParcel(parcel).bytes);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }
}
