/*
 * Holds the two fixed option lists for the filter screen, each option pairing a string resource
 * for its label with an integer type id. Sort options use ids 1 to 4 and location options use 5
 * and 6, so no id appears in both arrays.
 */
package briralix.lyn.accentudate.mixers.filter;

import android.support.annotation.StringRes;

import briralix.lyn.accentudate.R;

public class MixerFilterCollection {

    public static MixerFilterType[] SORT_BY =
            new MixerFilterType[]{
                    new MixerFilterType(R.string.trending, 1),
                    new MixerFilterType(R.string.attendees, 2),
                    new MixerFilterType(R.string.comments, 3),
                    new MixerFilterType(R.string.recent, 4)
            };

    public static MixerFilterType[] NEAR_BY =
            new MixerFilterType[]{
                    new MixerFilterType(R.string.everywhere, 5),
                    new MixerFilterType(R.string.near_me, 6)
            };

    /**
     * A single selectable option. Its type id becomes the row checkbox's tag and is the value the
     * presenter stores when the option is chosen.
     */
    public static class MixerFilterType {
        @StringRes
        private final int resTitleId;
        private final int typeId;

        public MixerFilterType(@StringRes int resId, int id) {
            resTitleId = resId;
            typeId = id;
        }

        public int getResTitleId() {
            return resTitleId;
        }

        public int getTypeId() {
            return typeId;
        }
    }
}
