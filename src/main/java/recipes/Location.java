/*
 * Holds one location from a location reply: a numeric id, name, slug, and latitude and longitude
 * kept as strings; id and slug have no getters.
 */
package recipes;

public class Location {
    int id;
    String name, slug, lat, lng;

    public Location(int id, String name, String slug, String lat, String lng) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.lat = lat;
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }
}
