/*
 * Exercises the app's network layer against the feed server held in `server`. Each network test
 * builds a request whose URL starts with FEED, hands it to the shared RequestManager, and blocks
 * in send or sendFailing until the one listener has stored a response or an exception. Every
 * request writes into the same three fields, so requests within a test must run one at a time, and
 * both helpers clear the fields before executing. The last tests call process(status, body) on
 * processors directly to see which CommunicationException code, or which return value, each gives
 * for non-JSON, status-only, non-200 or empty bodies.
 */
package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.PlayerUrlRequest;
import api.PlayerUrlResponse;
import app.login.ForgotPasswordProcessor;
import app.login.ForgotPasswordRequest;
import app.login.NativeLoginProcessor;
import app.login.NativeLoginRequest;
import diet.DietDayProcessor;
import diet.DietDayRequest;
import diet.DietOptionProcessor;
import diet.DietOptionRequest;
import diet.DietPlanProcessor;
import diet.DietPlanRequest;
import diet.MealSlot;
import ixtania.media.apps.communicationsdk.CommunicationException;
import model.SignUpRequest;
import model.SignUpResponse;
import network.ApiRequest;
import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;
import recipes.CategoryProcessor;
import recipes.CategoryRequest;
import recipes.LocationProcessor;
import recipes.LocationRequest;
import recipes.RecipeProcessor;
import recipes.RecipeRequest;
import recipes.ReportRequest;
import recipes.StatusProcessor;
import recipes.SubmitRequest;
import recipes.SuggestionProcessor;
import requests.FavouritesRequest;
import requests.FavouritesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each request class through RequestManager to the feed-server stand-in, and the error paths of
 * the processors and of RequestManager.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends AppTestSupport {
    /**
     * The host here is not the test server; requests reach `server` only because
     * RequestManager.SERVER_PROPERTY holds its base URL, as requestManagerErrorsAndDelivery shows
     * by clearing that property and later setting it again to the new server's address.
     */
    private static final String FEED = "https://api.example/devicefeed/index.php?";

    /**
     * At most one of answer and error is set per request, and it stays set until the next send or
     * sendFailing clears it, so a result from an earlier request cannot end the next wait.
     */
    private ApiResponse answer;
    private CommunicationException error;
    /**
     * Holds the request id the manager passed back, checked against ids that some request classes
     * fix themselves: 1005 for CategoryRequest, 1011 for ReportRequest and 1012 for
     * DietPlanRequest.
     */
    private int answeredId;
    /**
     * The single listener passed to every request in this class; each callback records the id and
     * its own result field.
     */
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onSuccess(int requestId, ApiResponse response) {
            answeredId = requestId;
            answer = response;
        }

        @Override
        public void onFailure(int requestId, CommunicationException exception) {
            answeredId = requestId;
            error = exception;
        }
    };

    /**
     * The generic return lets each call site assign straight to its expected processor type;
     * because of erasure, a wrong type throws ClassCastException at that assignment, not inside
     * this method. Any failure callback fails the test with its code and message.
     */
    @SuppressWarnings("unchecked")
    private <T extends ApiResponse> T send(ApiRequest request) {
        answer = null;
        error = null;
        RequestManager.getInstance().execute(request);
        // Either field being set ends the wait, so a failure is also treated as an answer and is
        // then reported by the check below.
        waitFor("an answer", () -> answer != null || error != null);
        if (error != null) {
            fail("failed: " + error.getErrorCode() + " " + error.getErrorMessage());
        }
        return (T) answer;
    }

    /**
     * Counterpart of send for requests that must fail: a success fails the test, so the exception
     * returned is never null.
     */
    private CommunicationException sendFailing(ApiRequest request) {
        answer = null;
        error = null;
        RequestManager.getInstance().execute(request);
        waitFor("an answer", () -> answer != null || error != null);
        assertNull("unexpected success", answer);
        return error;
    }

    @Test
    public void recipeListsArePagedAndParsed() {
        // start=10&limit=10 asks for the second page, which brings back 10 recipes out of a total
        // of 24.
        RecipeProcessor page = send(new RecipeRequest(1007, FEED + "page=section&action=recipes&type=latest&start=10&limit=10", listener));
        assertEquals(1007, answeredId);
        assertEquals(10, page.getRecipes().size());
        assertEquals(24, page.getTotalCount());
        assertEquals("Kanda Poha", page.getRecipes().get(0).getTitle());

        // Same class and id as above, but action=recipe returns one recipe with its ingredient
        // groups and instructions.
        RecipeProcessor one = send(new RecipeRequest(1007, FEED + "page=consumption&action=recipe&post_id=1&email=", listener));
        assertEquals("Paneer Butter Masala", one.getRecipes().get(0).getTitle());
        assertEquals(2, one.getIngredientGroups().size());
        assertFalse(one.getInstructions().get(0).getDescription().isEmpty());
        // Image paths come back absolute, under the test server's base URL and not under the FEED
        // host.
        assertTrue(one.getRecipes().get(0).getImage().startsWith(server.getBaseUrl() + "/images/"));
    }

    @Test
    public void suggestionsCategoriesAndLocations() {
        // The processor type is not fixed by the request class: this RecipeRequest, with id 1008
        // and action=search, yields a SuggestionProcessor.
        SuggestionProcessor suggestions = send(new RecipeRequest(1008, FEED + "page=listing&action=search&query=popularsearch", listener));
        assertEquals("paneer", suggestions.getSuggestions().get(0).getQuery());
        // CategoryRequest takes no id, and the 1005 checked below comes from the class itself.
        CategoryProcessor categories = send(new CategoryRequest(FEED + "page=section&action=foodmat", listener));
        assertEquals(1005, answeredId);
        assertEquals("Main Course", categories.getCategories().get(0).getTag());
        // LocationRequest also gives two shapes: id 1015 gives countries and cities, and id 1016
        // gives a RecipeProcessor of regional diaries.
        LocationProcessor regions = send(new LocationRequest(1015, FEED + "page=section&action=regions", listener));
        assertEquals("India", regions.getCountries().get(0).getName());
        assertEquals("72.88", regions.getCities().get(0).getLng());
        RecipeProcessor diaries = send(new LocationRequest(1016, FEED + "page=listing&action=diaries&region=Nepal&start=0&limit=30", listener));
        assertEquals("Mountain Vegetable Momos", diaries.getRecipes().get(0).getTitle());
    }

    @Test
    public void userRequests() {
        // Bodies are form-encoded, so the at sign is sent as %40. Login and forgot-password
        // requests take the body first and the URL last, while SignUpRequest takes the URL first.
        NativeLoginProcessor login = send(new NativeLoginRequest("email=asha%40example.com&password=secret1", listener, FEED + "page=user&action=login"));
        assertEquals("Asha", login.getUserDetails().getFirstName());
        assertEquals("[2, 5]", login.getUserDetails().getFavourites().toString());
        // A wrong password arrives through onFailure, with the HTTP status 401 as its error code.
        assertEquals(401, sendFailing(new NativeLoginRequest("email=asha%40example.com&password=wrong", listener, FEED + "page=user&action=login")).getErrorCode());

        ForgotPasswordProcessor reset = send(new ForgotPasswordRequest("email=ravi%40example.com", listener, FEED + "page=user&action=forgot_password"));
        assertTrue(reset.getStatusMessage().contains("ravi@example.com"));
        CommunicationException unknown = sendFailing(new ForgotPasswordRequest("email=nobody%40example.com", listener, FEED + "page=user&action=forgot_password"));
        assertEquals(404, unknown.getErrorCode());
        assertEquals("Enter valid Email ID.", unknown.getErrorMessage());

        String newUser = "first_name=Meera&last_name=Das&email=meera%40example.com&password=secret9";
        SignUpResponse signUp = send(new SignUpRequest(FEED + "page=user&action=register", listener, newUser, 1002));
        assertEquals("meera@example.com", signUp.getUserData().getEmail());
        // Registering the same user twice still arrives as a success; the duplicate shows only in
        // the message and in the null user data.
        SignUpResponse again = send(new SignUpRequest(FEED + "page=user&action=register", listener, newUser, 1002));
        assertEquals("User already exists", again.getMessage());
        assertNull(again.getUserData());
    }

    @Test
    public void favouritesRatingsAndVideo() {
        // Status codes are kept as strings, so they are compared with "200" and not 200.
        StatusProcessor added = send(new SubmitRequest(1009, FEED + "page=user&action=add_favourite", "email=ravi%40example.com&post_id=7", listener));
        assertEquals("200", added.getStatusCode());
        FavouritesResponse favourites = send(new FavouritesRequest(1007, FEED + "page=user&action=get_favourite", listener, "email=ravi%40example.com"));
        assertEquals("Chana Masala", favourites.getFavourites().get(0).getTitle());

        // This URL ends in an ampersand, and ReportRequest takes no id, yet the callback still
        // carries 1011. Its answer is parsed into a ForgotPasswordProcessor.
        ForgotPasswordProcessor rated = send(new ReportRequest(FEED + "page=user&action=add_rating&", listener, "email=ravi%40example.com&post_id=7&rating_value=3.5"));
        assertEquals(1011, answeredId);
        assertEquals("Rating submitted", rated.getStatusMessage());

        PlayerUrlResponse player = send(new PlayerUrlRequest(1017, FEED + "page=video&action=hlsurl&type=chef_video_streampath", "post_id=1", listener));
        assertEquals("200", player.getStatusCode());
        assertTrue(player.getVideoUrl().endsWith("/videos/1.m3u8"));
    }

    @Test
    public void dietPlanRequests() {
        String email = "email=ravi%40example.com";
        // The third argument, 1, is the plan id, and getPlanId returns it unchanged.
        DietPlanProcessor opted = send(new DietPlanRequest(FEED + "page=dietplan&action=dietplan_status", email + "&status=1", 1, listener));
        assertEquals(1012, answeredId);
        assertEquals(1, opted.getPlanId());
        assertEquals("200", opted.getStatusCode());
        DietDayProcessor day = send(new DietDayRequest(FEED + "page=dietplan&action=dietplan_day", email, listener));
        assertEquals("1", day.getDay());
        // Day 1 gives seven meals in the order the server sends them, with the breakfast slot at
        // index 1.
        DietOptionProcessor meals = send(new DietOptionRequest(FEED + "page=dietplan&action=user_dietplan", "day=1", listener));
        assertEquals(7, meals.getMeals().size());
        assertEquals(MealSlot.BREAKFAST, meals.getMeals().get(1).getSlot());
        // Opting in again answers with an empty body, which means "already opted" and is no failure.
        send(new DietPlanRequest(FEED + "page=dietplan&action=dietplan_status", email + "&status=1", 1, listener));
    }

    @Test
    public void processorsReportBadAnswers() throws Exception {
        // Each processor receives an HTML body with status 200, and all of these must turn it into
        // PARSE_ERROR.
        int[] codes = {
                parseError(new RecipeProcessor()), parseError(new CategoryProcessor()), parseError(new LocationProcessor()),
                parseError(new SuggestionProcessor()), parseError(new StatusProcessor()), parseError(new FavouritesResponse()),
                parseError(new SignUpResponse()), parseError(new PlayerUrlResponse())};
        for (int code : codes) {
            assertEquals(CommunicationException.PARSE_ERROR, code);
        }
        // A reply of status fields alone holds no list either.
        assertEquals(CommunicationException.PARSE_ERROR, parseError(new RecipeProcessor(), "{\"status_code\":\"500\"}"));
        assertEquals(CommunicationException.PARSE_ERROR, parseError(new LocationProcessor(), "{\"status_code\":\"500\"}"));
        // The diet, login and forgot-password processors map the same HTML body to other codes
        // instead: UNEXPECTED_RESPONSE_ERROR or GENERAL_ERROR.
        assertEquals(CommunicationException.UNEXPECTED_RESPONSE_ERROR, parseError(new DietDayProcessor()));
        assertEquals(CommunicationException.UNEXPECTED_RESPONSE_ERROR, parseError(new DietPlanProcessor(1)));
        assertEquals(CommunicationException.GENERAL_ERROR, parseError(new NativeLoginProcessor()));
        assertEquals(CommunicationException.GENERAL_ERROR, parseError(new ForgotPasswordProcessor()));
        // A 400 gives BAD_REQUEST_ERROR with a fixed message, even though the body is plain text.
        try {
            new ForgotPasswordProcessor().process(400, "Bad Request");
            fail();
        } catch (CommunicationException e) {
            assertEquals(CommunicationException.BAD_REQUEST_ERROR, e.getErrorCode());
            assertEquals("Email Param is blank", e.getErrorMessage());
        }
    }

    /**
     * Returns the code of the CommunicationException that process raises for a 200 answer; if
     * nothing is raised, the AssertionError after the try fails the test.
     */
    private static int parseError(ApiResponse processor) {
        return parseError(processor, "<html>not json</html>");
    }

    private static int parseError(ApiResponse processor, String body) {
        try {
            processor.process(200, body);
        } catch (CommunicationException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("no error for " + processor.getClass());
    }

    @Test
    public void processorsAndNon200Answers() throws Exception {
        // One object carries every key the category and suggestion parsers read, so only the
        // status code decides the outcome.
        String body = "{\"response\":[{\"image\":\"a\",\"tag\":\"b\",\"title\":\"t\",\"query\":\"q\",\"heading\":\"h\"}]}";
        CategoryProcessor categories = new CategoryProcessor();
        // On a 500, CategoryProcessor returns false and leaves its list null.
        assertFalse(categories.process(500, body));
        assertNull(categories.getCategories());
        SuggestionProcessor suggestions = new SuggestionProcessor();
        // On a 500, SuggestionProcessor returns true, yet its list still stays null.
        assertTrue(suggestions.process(500, body));
        assertNull(suggestions.getSuggestions());
        // Reuses a processor taken from a real answer; clearing its list first shows that the 500
        // call below adds nothing.
        DietOptionProcessor meals = send(new DietOptionRequest(FEED + "page=dietplan&action=user_dietplan", "day=1", listener));
        meals.getMeals().clear();
        assertFalse(meals.process(500, body));
        assertTrue(meals.getMeals().isEmpty());
        // An unknown meal_id gives a meal without a slot.
        assertTrue(meals.process(200, "{\"response\":[{\"meal_id\":9,\"meal_title\":\"Late\",\"meal_time\":\"11 PM\",\"meal_recipe\":{}}]}"));
        assertNull(meals.getMeals().get(0).getSlot());
        // A 204 with an empty body counts as success, and its status is kept as the string "204".
        DietPlanProcessor plan = new DietPlanProcessor(0);
        assertTrue(plan.process(204, ""));
        assertEquals("204", plan.getStatusCode());
    }

    @Test
    public void requestManagerErrorsAndDelivery() throws Exception {
        // A search that finds nothing is a 404, whatever the processor made of the body.
        CommunicationException notFound = sendFailing(new RecipeRequest(1007, FEED + "page=listing&action=recipe&query=zzz", listener));
        // The exception carries 404 both as its error code and as its status code.
        assertEquals(404, notFound.getErrorCode());
        assertEquals(404, notFound.getStatusCode());

        // Without the setting the URL goes out unchanged.
        System.clearProperty(RequestManager.SERVER_PROPERTY);
        // The property is cleared here, so this request names the test server's full URL itself.
        CategoryProcessor direct = send(new CategoryRequest(server.getBaseUrl() + "/devicefeed/index.php?page=section&action=foodmat", listener));
        assertEquals(5, direct.getCategories().size());

        // Once the server is stopped, the connection failure is reported as GENERAL_ERROR and not
        // as an HTTP code.
        server.stop();
        CommunicationException unreachable = sendFailing(new CategoryRequest(server.getBaseUrl() + "/devicefeed/index.php?page=section&action=foodmat", listener));
        assertEquals(CommunicationException.GENERAL_ERROR, unreachable.getErrorCode());
        // A new server replaces the field, and the property is pointed at its base URL, because
        // the stopped server is no longer reachable for later requests.
        server = feedserver.FeedServer.start(0);
        System.setProperty(RequestManager.SERVER_PROPERTY, server.getBaseUrl());

        // A listener that is gone hears nothing, and the request is destroyed after delivery.
        final boolean[] called = {false};
        ResponseListener gone = new ResponseListener() {
            @Override
            public void onSuccess(int requestId, ApiResponse response) {
                called[0] = true;
            }

            @Override
            public void onFailure(int requestId, CommunicationException e) {
                called[0] = true;
            }
        };
        CategoryRequest request = new CategoryRequest(FEED + "page=section&action=foodmat", gone);
        // clear() empties the reference that getListener returns before the request is sent, so
        // the manager has no listener to call.
        request.getListener().clear();
        RequestManager.getInstance().execute(request);
        // getListener() becoming null marks the request as destroyed, and waiting for it ensures
        // delivery has finished before `called` is checked.
        waitFor("the request to be destroyed", () -> request.getListener() == null);
        assertFalse(called[0]);
    }
}
