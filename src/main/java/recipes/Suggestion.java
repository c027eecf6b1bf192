/*
 * Holds one search suggestion as three strings, title, query and heading, each required in a
 * suggestion reply.
 */
package recipes;

public class Suggestion {
    String title, query, heading;

    public Suggestion(String title, String query, String heading) {
        this.title = title;
        this.query = query;
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }

    public String getQuery() {
        return query;
    }

    public String getTitle() {
        return title;
    }
}
