/*
 * Range holder with fixed bounds and two movable values, parceled as four ints. min and max are
 * set once at construction. leftValue and rightValue start at 0 and change through setters with no
 * check against the bounds.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class MaxMin implements Parcelable {
  private final int min;
  private final int max;
  private int leftValue;
  private int rightValue;

  /**
   * Package-private, so only classes in this package can create a range.
   */
  MaxMin(int min, int max) {
    this.min = min;
    this.max = max;
  }

  /**
   * Reads the four ints in the order writeToParcel writes them, so both sides must change
   * together.
   */
  private MaxMin(Parcel in) {
    min = in.readInt();
    max = in.readInt();
    leftValue = in.readInt();
    rightValue = in.readInt();
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public void setLeftValue(int leftValue) {
    this.leftValue = leftValue;
  }

  public int getLeftValue() {
    return leftValue;
  }

  public void setRightValue(int rightValue) {
    this.rightValue = rightValue;
  }

  public int getRightValue() {
    return rightValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(min);
    dest.writeInt(max);
    dest.writeInt(leftValue);
    dest.writeInt(rightValue);
  }

  public static final Parcelable.Creator<MaxMin> CREATOR = new Parcelable.Creator<MaxMin>() {
    @Override
    public MaxMin createFromParcel(Parcel in) {
      return new MaxMin(in);
    }

    @Override
    public MaxMin[] newArray(int size) {
      return new MaxMin[size];
    }
  };
}
