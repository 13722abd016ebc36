package unnamed;

import android.os.Parcel;

public final class ParcelWriter {

  /** Writes the header id and a size slot; returns the position after the slot. */
  public static int beginHeader(Parcel parcel, int headerId) {
    parcel.writeInt(headerId);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  public static void writeByteArray(Parcel parcel, int fieldId, byte[] value) {
    parcel.writeInt(fieldId);
    parcel.writeByteArray(value);
  }

  /** Fills the size slot with the byte count written since {@code pos}. */
  public static void finishHeader(Parcel parcel, int pos) {
    int end = parcel.dataPosition();
    parcel.setDataPosition(pos - 4);
    parcel.writeInt(end - pos);
    parcel.setDataPosition(end);
  }
}
