/*
 * Holds a non-null byte array and writes it into a Parcel as field 1, inside a header block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

public final class ParcelableBytes extends AbstractParcelable {

  public final byte[] bytes;

  public ParcelableBytes(byte[] value) {
    bytes = Objects.requireNonNull(value);
  }

  public static final Creator<ParcelableBytes> CREATOR = new BytesHolderCreator(1);

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The position returned here must be passed to finishHeader after all fields are written.
    int pos = ParcelWriter.beginHeader(parcel, 20293);
    ParcelWriter.writeByteArray(parcel, 1, bytes);
    ParcelWriter.finishHeader(parcel, pos);
  }

}
