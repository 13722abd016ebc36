/*
 * Reads a ParcelableBytes back from a parcel laid out as header id, size, field id and byte array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads back what {@link ParcelableBytes#writeToParcel} wrote; kind 1 is ParcelableBytes. */
public final class BytesHolderCreator implements Parcelable.Creator<ParcelableBytes> {

  public final int kind;

  public BytesHolderCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public ParcelableBytes createFromParcel(Parcel parcel) {
    parcel.readInt(); // header id
    // The size counts bytes after its own slot, so adding the position just after that slot gives
    // the block end. Seeking there skips any unread trailing fields.
    int end = parcel.readInt() + parcel.dataPosition();
    parcel.readInt(); // field id 1
    byte[] bytes = parcel.createByteArray();
    parcel.setDataPosition(end);
    return new ParcelableBytes(bytes);
  }

  @Override
  public ParcelableBytes[] newArray(int size) {
    return new ParcelableBytes[size];
  }
}
