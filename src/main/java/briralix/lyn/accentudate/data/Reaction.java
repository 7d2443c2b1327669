/*
 * Describes one reaction a user can put on a post. It pairs a numeric id with a drawable and an
 * optional text resource, plus a mutable count of how often the reaction was used. It feeds the
 * reaction popup through IReaction's getIcon and getMessage, and moves between components as a
 * Parcelable.
 */
package briralix.lyn.accentudate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import briralix.lyn.accentudate.widgets.reactionpopup.model.IReaction;

public class Reaction implements IReaction, Parcelable {

    /**
     * Ids 1 to 6 for the reaction kinds; they are stored in the id field.
     */
    public static final int REACTION_LIKE = 1;
    public static final int REACTION_LOVE = 2;
    public static final int REACTION_HAPPY = 3;
    public static final int REACTION_SAD = 4;
    public static final int REACTION_SUPRISE = 5;
    public static final int REACTION_ANGRY = 6;


    public static final Creator<Reaction> CREATOR = new Creator<Reaction>() {
        @Override
        public Reaction createFromParcel(Parcel in) {
            return new Reaction(in);
        }

        @Override
        public Reaction[] newArray(int size) {
            return new Reaction[size];
        }
    };
    @StringRes
    private final int textResId;

    @DrawableRes
    private final int drawableResId;

    public final int id;
    /**
     * No constructor sets it, so it starts at 0 and callers change it directly.
     */
    public int count;

    /**
     * Without a text resource, textResId becomes -1, and getMessage then returns -1.
     */
    public Reaction(int id, @DrawableRes int drawableResId) {
        this(id, -1, drawableResId);
    }

    public Reaction(int id, @StringRes int textResId, @DrawableRes int drawableResId) {
        this.id = id;
        this.textResId = textResId;
        this.drawableResId = drawableResId;
    }

    @Override
    public int getIcon() {
        return drawableResId;
    }

    @Override
    public int getMessage() {
        return textResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order id, count, textResId, drawableResId must match the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(count);
        dest.writeInt(textResId);
        dest.writeInt(drawableResId);
    }

    protected Reaction(Parcel in) {
        id = in.readInt();
        count = in.readInt();
        textResId = in.readInt();
        drawableResId = in.readInt();
    }

}
