/*
 * Reply whose "data" array becomes a list of Post; it carries no error, msg or success fields.
 */
package briralix.lyn.accentudate.data.source.dao;

import briralix.lyn.accentudate.data.Post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostListResponse {
    @Expose
    @SerializedName("data")
    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }
}
