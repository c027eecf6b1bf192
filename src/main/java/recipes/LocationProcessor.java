/*
 * Parses a location reply into two lists of Location, countries and cities. process resets both
 * lists and reads the status fields. It then requires a "response" object and walks its optional
 * "countries" and "cities" arrays, where every entry must carry id, name, slug, Lat and Lng. The
 * HTTP code is not checked, and any JSON failure becomes a CommunicationException with the
 * parse-error code.
 */
package recipes;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationProcessor implements ApiResponse {

    private String statusCode;
    private String statusMessage;
    private String section;
    private JSONObject response;
    private ArrayList<Location> countries, cities;

    @Override
    public boolean process(int code, String responseStr) throws CommunicationException {
        Log.d("RecipesFragment", "process: " + code + " : " + responseStr);

        // Both lists are replaced before parsing. After a failed parse the getters return empty or
        // partly filled lists, never lists from an earlier reply.
        countries = new ArrayList<>();
        cities = new ArrayList<>();

        final JSONObject jObj;
        try {
            jObj = new JSONObject(responseStr);
            statusCode = jObj.optString("status_code");
            statusMessage = jObj.optString("status_message");
            section = jObj.optString("section");
            // The reply must hold "response" as an object; getJSONObject throws for a missing or
            // non-object value, which is reported as a parse error.
            response = jObj.getJSONObject("response");

            // A missing or non-array "countries" key is skipped and leaves the list empty.
            final JSONArray countriesLocation = response.optJSONArray("countries");
            if (countriesLocation != null) {
                for (int j = 0; j < countriesLocation.length(); j++) {
                    final JSONObject countriesObj = (JSONObject) countriesLocation
                            .get(j);

                    // The keys Lat and Lng are capitalised, unlike the others. getInt and
                    // getString throw when a key is missing, so one incomplete entry fails the
                    // whole reply.
                    countries.add(
                            new Location(
                                    countriesObj.getInt("id"),
                                    countriesObj.getString("name"),
                                    countriesObj.getString("slug"),
                                    countriesObj.getString("Lat"),
                                    countriesObj.getString("Lng")
                            )
                    );
                }
                Log.d("RecipesFragment", "process: countryDetail" + countries.size());
            }

            // Cities are read the same way as countries and independently of them, so a reply may
            // hold either, both or neither.
            final JSONArray citiesLocation = response.optJSONArray("cities");
            if (citiesLocation != null) {
                for (int j = 0; j < citiesLocation.length(); j++) {
                    final JSONObject citiesObj = (JSONObject) citiesLocation
                            .get(j);

                    cities.add(
                            new Location(
                                    citiesObj.getInt("id"),
                                    citiesObj.getString("name"),
                                    citiesObj.getString("slug"),
                                    citiesObj.getString("Lat"),
                                    citiesObj.getString("Lng")
                            )
                    );
                }
                Log.d("RecipesFragment", "process: citiesDetail" + cities.size());
            }
            // Success is reported even when neither array is present.
            return true;
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, responseStr, code);
        }
    }

    public ArrayList<Location> getCities() {
        return cities;
    }

    public ArrayList<Location> getCountries() {
        return countries;
    }
}
