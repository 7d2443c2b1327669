/*
 * Result container handed from the JSON list loader to onLoadComplete: a list of row maps keyed by
 * server field names, plus a separate map of pagination values. Both fields stay null until set.
 */
package briralix.lyn.accentudate.common;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileArrayListData {

    private HashMap<String,Object> paginationData;
    private ArrayList<HashMap<String,Object>> profileList;
 
    public ArrayList<HashMap<String, Object>> getProfileList() {
        return profileList;
    }
    public void setProfileList(ArrayList<HashMap<String, Object>> profileList) {
        this.profileList = profileList;
    }

    public HashMap<String, Object> getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(HashMap<String, Object> paginationData) {
        this.paginationData = paginationData;
    }
}
