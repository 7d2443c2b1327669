package briralix.lyn.accentudate.mixers;

import briralix.lyn.accentudate.AppTest;
import briralix.lyn.accentudate.data.Location;
import briralix.lyn.accentudate.data.Mixer;
import briralix.lyn.accentudate.data.MixerFilter;
import briralix.lyn.accentudate.data.source.callback.Callback;
import briralix.lyn.accentudate.data.source.remote.MixersRemoteDataSource;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MixersRemoteDataSourceTest extends AppTest {

    /** What a callback received. */
    static class Result<T> implements Callback.CallbackOne<T> {
        T value;
        String error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(String error) {
            this.error = error;
            done = true;
        }
    }

    @Test
    public void aCreatedMixerIsFoundInTheExploreList() {
        Accounts.User host = backend().accounts.add("host", "host@example.com", "secret");
        Location place = new Location(40.7, -74.0, "New York");
        place.setLocationName("1 Main St");

        final Result<String> created = new Result<>();
        MixersRemoteDataSource.getInstance().createMixer(host.id, host.identifier, null, null,
                "Jazz night", place, new Date(), created);
        waitFor(() -> created.done);
        assertNull(created.error);

        final Result<List<Mixer>> explored = new Result<>();
        MixerFilter filter = new MixerFilter();
        filter.setName("jazz");
        MixersRemoteDataSource.getInstance().exploreMixers(host.id, host.identifier, filter, explored);
        waitFor(() -> explored.done);
        assertEquals(1, explored.value.size());
        Mixer found = explored.value.get(0);
        assertEquals(created.value, found.getId());
        assertEquals("Jazz night", found.getTitle());
        assertEquals("New York", found.getLocation().getCity());
    }
}
