/*
 * A SubmitRequest whose answer goes to a new FavouritesResponse; RecipeItemActions sends it with
 * id 1010 and the user's email.
 */
package requests;

import network.ApiResponse;
import network.ResponseListener;

import recipes.SubmitRequest;

/**
 * POST of the user's email that answers with the user's favourite recipes.
 */
public class FavouritesRequest extends SubmitRequest {

    public FavouritesRequest(int id, String url, ResponseListener listener, String body) {
        super(id, url, body, listener);
    }

    @Override
    public ApiResponse createResponse() {
        return new FavouritesResponse();
    }
}
