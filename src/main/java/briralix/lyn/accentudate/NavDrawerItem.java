package briralix.lyn.accentudate;

/**
 * One row of the navigation drawer: title, subtitle, icon and a counter such as the number of new
 * messages.
 */
public class NavDrawerItem {

    private final String title;
    private final String subTitle;
    private final int icon;
    private String count;

    public NavDrawerItem(String title, String subTitle, int icon, String count) {
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * The counter shows only when there is something to count: not for "", "0" or null.
     */
    public boolean getCounterVisibility() {
        return count != null && !count.isEmpty() && !count.equals("0");
    }
}
