package app.core;

/**
 * What an update query found: the new version's description and whether to show it to the user.
 */
public class QueryResult {

    public final String description;
    public final boolean popup;

    public QueryResult(String description, boolean popup) {
        this.description = description;
        this.popup = popup;
    }
}
