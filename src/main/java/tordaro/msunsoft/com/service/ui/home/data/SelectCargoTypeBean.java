/*
 * An immutable pair of an id and a display title for one cargo type choice; both are fixed in the
 * constructor.
 */
package tordaro.msunsoft.com.service.ui.home.data;

/**
 * A cargo type offered in SelectCargoTypeActivity.
 */
public class SelectCargoTypeBean {
    private final String id;
    private final String title;

    public SelectCargoTypeBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
