/*
 * Tests the recipe screens end to end against the per-test feed server: the latest and featured
 * lists, tag lists, recipe details, favourites, search and sharing. Paging is driven by laying a
 * list out at its last row. Recipes are counted with LoadMoreScrollListener.countActualItems and
 * not with the adapter's item count, since the two differ here; the latest list's row 0, for one,
 * is the featured carousel. pageAfterAFailure swaps the server mid-test to check that a page that
 * failed comes on the next scroll. One test binds the four recipe adapters directly to parsed JSON
 * to check recycled rows.
 */
package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dietplan.adapter.DietPlanMealAdapter;
import app.recipe.adapter.FavoriteAdapter;
import app.recipe.adapter.FeaturedRecipeAdapter;
import app.recipe.adapter.RecipeAdapter;
import app.util.LoadMoreScrollListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.media.VideoPlaybackActivity;
import com.nex3z.flowlayout.FlowLayout;

import feedserver.FeedServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import network.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import diet.DietOptionProcessor;
import diet.DietOptionRequest;

import recipes.MessageCallback;
import recipes.RecipeItemActions;
import recipes.RecipeProcessor;

/**
 * The recipe screens from the home screen of a logged-in user, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest extends AppTestSupport {

    private static int recipesIn(RecyclerView list) {
        // A listener made with null is used only for its counting, which reads the list passed to
        // it.
        return new LoadMoreScrollListener(null).countActualItems(list);
    }

    private static RecipeItemActions favourites() {
        return ApplicationController.getInstance().getFavoritesManager();
    }

    /** With the server down the next page fails; it comes on the next scroll once the server is back. */
    private void pageAfterAFailure(RecyclerView list, int recipes) throws Exception {
        // With the server stopped, the scroll to the last row asks for a page that fails.
        server.stop();
        row(list, list.getAdapter().getItemCount() - 1);
        // Nothing marks the failure, so the test idles the looper for 500 ms to let it come back.
        long failed = System.currentTimeMillis() + 500;
        waitFor("the failed page", () -> System.currentTimeMillis() > failed);
        // The new server goes into the field, so stopServer stops it at the end; the property is
        // set again because the new server's base URL may differ.
        server = FeedServer.start(0);
        System.setProperty(RequestManager.SERVER_PROPERTY, server.getBaseUrl());
        // Scrolling away and back to the end asks again for the page that failed, and the count
        // must reach the expected total.
        row(list, 0);
        row(list, list.getAdapter().getItemCount() - 1);
        waitFor("the page after the failure", () -> recipesIn(list) == recipes);
    }

    @Test
    public void featuredAndLatestRecipesPageOnScroll() throws Exception {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        RecyclerView latest = list(home, R.id.rv_recipes_latest);
        RecyclerView featured = row(latest, 0).findViewById(R.id.rv_featured_recipes);
        // Row 0 of the latest list is the featured carousel with five recipes; latest recipes
        // start at row 1, ten to a page.
        assertEquals(5, featured.getAdapter().getItemCount());
        assertEquals(10, recipesIn(latest));
        assertEquals("Paneer Butter Masala", text(row(latest, 1), R.id.tv_recipe_heading));
        assertEquals("#Paneer", text(row(latest, 1), R.id.tv_recipe_tags1));
        // Glide brings the stand-in's image at the row's size, with the app's module's memory cache.
        ImageView image = row(latest, 1).findViewById(R.id.img_listed_recipe);
        // The bitmap's width must equal the image view's layout width, so Glide has to load the
        // image sized to the row.
        waitFor("the recipe image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == image.getLayoutParams().width);
        // Glide's private memoryCache field is read by reflection to check the size that the app's
        // Glide module sets.
        Field cache = Glide.class.getDeclaredField("memoryCache");
        cache.setAccessible(true);
        assertEquals(10485760L, ((LruResourceCache) cache.get(Glide.get(home))).getMaxSize());
        // A recipe's details hide the list's toolbar; back brings it again.
        row(latest, 1).findViewById(R.id.img_listed_recipe).performClick();
        screen(home, "RecipeDetailsFragment");
        home.onBackPressed();
        idleFor(0);
        // After Back all three must hold: toolbar and bottom bar shown, recipes tab selected.
        assertTrue(home.findViewById(R.id.dashboard_toolbar).isShown() && home.findViewById(R.id.bottom_bar).isShown()
                && home.findViewById(R.id.tab_recipes).isSelected());
        // The second page, after one failure, brings the count to 20; a third brings it to 24, the
        // end of the server's latest list.
        pageAfterAFailure(latest, 20);
        row(latest, latest.getAdapter().getItemCount() - 1);
        waitFor("the last page", () -> recipesIn(latest) == 24);

        // A tag's list pages the same way.
        row(latest, 1).findViewById(R.id.tv_recipe_tags2).performClick();
        // Recipe 1's second tag, North Indian, has 12 recipes: 10 on the first page and 2 after
        // the failure.
        RecyclerView tagged = list(screen(home, "TagRecipesFragment"), R.id.rv_tags_recipes);
        assertEquals(10, recipesIn(tagged));
        pageAfterAFailure(tagged, 12);
    }

    @Test
    public void aTagChipThenARecipeWhichIsRatedAndPlayed() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        RecyclerView categories = row(list(home, R.id.rv_recipes_latest), 0).findViewById(R.id.rv_recipe_tags);
        // Chip 3 in the header row's tag list is Paneer, with four recipes.
        row(categories, 3).performClick();
        View tagScreen = screen(home, "TagRecipesFragment");
        assertEquals("Paneer Recipes", text(tagScreen, R.id.toolbar_title));
        RecyclerView tagged = list(tagScreen, R.id.rv_tags_recipes);
        assertEquals(4, recipesIn(tagged));
        row(tagged, 0).findViewById(R.id.tv_recipe_heading).performClick();

        View details = screen(home, "RecipeDetailsFragment");
        waitFor("the recipe", () -> text(details, R.id.recipe_name).equals("Paneer Butter Masala"));
        assertEquals(View.GONE, home.findViewById(R.id.bottom_bar).getVisibility());
        // Tags are joined by spaces, each with a leading hash; duration and servings read as "35
        // mins | Serving-4".
        assertEquals("#Paneer #North Indian #Main Course", text(details, R.id.recipe_type));
        assertEquals("35 mins | Serving-4", text(details, R.id.recipe_duration));
        RatingBar rating = details.findViewById(R.id.recipe_ratingbar);
        assertEquals(4.5f, rating.getRating(), 0.01f);
        RecyclerView groups = list(details, R.id.rv_recipes_ingridints);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("For the gravy", text(row(groups, 0), R.id.tv_steps_header));
        assertTrue(list(details, R.id.rv_recipes_instruction).getAdapter().getItemCount() > 2);

        // The listener is called directly with fromUser true, as a touch would; after the server
        // confirms, the toast shows and the bar keeps 3.5.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 3.5f, true);
        waitFor("the rating toast", () -> home.getString(R.string.rating_submitted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3.5f, rating.getRating(), 0.01f);

        details.findViewById(R.id.img_recipe_fav).performClick();
        // Favourite ids print as a list; recipe 1 is the only one.
        assertEquals("[1]", favourites().getFavoriteIds().toString());

        details.findViewById(R.id.img_recipe_video).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1", video.getStringExtra("recipe_id"));
        assertEquals("RecipeDetail", video.getStringExtra("source"));

        details.findViewById(R.id.recipe_back_arrow).performClick();
        idleFor(0);
        // Back from the details removes their fragment and shows the tag list again with its four
        // recipes and its toolbar.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RecipeDetailsFragment"));
        // Back shows the tag's list as it was, under its toolbar.
        View tagAgain = screen(home, "TagRecipesFragment");
        assertEquals(4, recipesIn(tagAgain.findViewById(R.id.rv_tags_recipes)));
        assertTrue(tagAgain.findViewById(R.id.dashboard_toolbar).isShown());
    }

    @Test
    public void aFavouriteIsFoundUnderMyFavouritesAndRemovedThere() throws Exception {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        RecyclerView latest = list(home, R.id.rv_recipes_latest);
        // Row 2 of the latest list is recipe 2, because row 0 is the featured carousel.
        row(latest, 2).findViewById(R.id.img_favourites).performClick();
        assertEquals("[2]", favourites().getFavoriteIds().toString());

        home.findViewById(R.id.img_user_profile).performClick();
        View profile = screen(home, "UserProfileSettings");
        assertEquals("1", text(profile, R.id.tv_my_fav_count));
        profile.findViewById(R.id.ll_favourite_header).performClick();
        View mine = screen(home, "MyFavouritesFragment");
        RecyclerView list = list(mine, R.id.rv_my_favourites);
        // Waits until the server's answer puts Masala Dosa in row 0.
        waitFor("the server's favourites", () -> text(row(list, 0), R.id.tv_recipe_heading).equals("Masala Dosa"));
        row(list, 0).findViewById(R.id.img_favourites).performClick();
        // Unhearting inside My Favourites removes the row at once, shows the empty notice and
        // leaves no favourites.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_no_favourites).getVisibility());
        assertTrue(favourites().getFavourites().isEmpty());

        home.onBackPressed();
        View profileAgain = screen(home, "UserProfileSettings");
        // With no favourites the count shows empty text, not 0.
        assertEquals("", text(profileAgain, R.id.tv_my_fav_count));

        // One added elsewhere shows once the server lists it, and the empty notice goes.
        new URL(server.getBaseUrl() + "/devicefeed/index.php?page=user&action=add_favourite&email=ravi%40example.com&post_id=3")
                .openStream().close();
        // The favourite was added on the server by the request above, so the app sees it only when
        // the list is loaded again on opening.
        profileAgain.findViewById(R.id.ll_favourite_header).performClick();
        View mineAgain = screen(home, "MyFavouritesFragment");
        list(mineAgain, R.id.rv_my_favourites);
        assertEquals(View.GONE, mineAgain.findViewById(R.id.tv_no_favourites).getVisibility());
    }

    @Test
    public void heartsNeedAConnection() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        RecyclerView latest = list(home, R.id.rv_recipes_latest);
        row(latest, 1).findViewById(R.id.tv_recipe_tags3).performClick();
        RecyclerView tagged = list(screen(home, "TagRecipesFragment"), R.id.rv_tags_recipes);
        row(tagged, 0).findViewById(R.id.img_favourites).performClick();
        assertEquals(1, favourites().getFavoriteIds().size());
        // setActiveNetworkInfo(null) leaves no active network; the second heart is refused with
        // the no-internet toast and the ids stay at one.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(tagged, 1).findViewById(R.id.img_favourites).performClick();
        assertEquals(home.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, favourites().getFavoriteIds().size());
    }

    /** tags1, tags2 and tags3 of the row, joined by "|". */
    private static String tagsOf(View row) {
        // Empty tag slots read as empty strings, so a recipe with one tag gives "#Quick||" and one
        // with none gives "||".
        return text(row, R.id.tv_recipe_tags1) + "|" + text(row, R.id.tv_recipe_tags2) + "|" + text(row, R.id.tv_recipe_tags3);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aReusedRowShowsOnlyTheTagsOfItsRecipe() throws Exception {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        // Single-quoted JSON; A has three tags, B one, and C has no tags key at all.
        String[] recipes = {"{'id':'1','title':'A','rating':'4','tags':['Paneer','North Indian','Main Course']}",
                "{'id':'2','title':'B','rating':'4','tags':['Quick']}", "{'id':'3','title':'C','rating':'4'}"};
        RecipeProcessor parsed = new RecipeProcessor();
        parsed.process(200, "{'response':[" + String.join(",", recipes) + "]}");
        String[] mealRows = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each meal wraps one of the same recipes, so the diet adapter meets the same three
            // tag cases.
            mealRows[i] = "{'meal_id':" + (i + 1) + ",'meal_title':'T','meal_time':'7 AM','meal_recipe':" + recipes[i] + "}";
        }
        // The processor comes from the request's createResponse, and the empty arguments do not
        // matter because nothing is sent.
        DietOptionProcessor meals = (DietOptionProcessor) new DietOptionRequest("", "", null).createResponse();
        meals.process(200, "{'response':[" + String.join(",", mealRows) + "]}");
        ArrayList<String> opened = new ArrayList<>();
        MessageCallback tags = (tag, from) -> opened.add(tag);
        RecyclerView parent = new RecyclerView(home);
        parent.setLayoutManager(new LinearLayoutManager(home));
        RecyclerView.Adapter[] adapters = {
                new RecipeAdapter(1007, tags, new ArrayList<>(parsed.getRecipes()), "SearchFragment", null, null),
                new FeaturedRecipeAdapter(1007, tags, new ArrayList<>(), new ArrayList<>(parsed.getRecipes()), "RecipesFragment", null, null),
                new FavoriteAdapter(1007, tags, new ArrayList<>(parsed.getRecipes()), null, null),
                new DietPlanMealAdapter("1", tags, meals.getMeals(), null, null)};
        // One view holder per adapter is bound three times in a row, as a recycled row would be,
        // so tags left over from an earlier binding would show up.
        for (RecyclerView.Adapter adapter : adapters) {
            // In the featured adapter, position 0 is not a recipe row, so its recipes sit at
            // positions 1 to 3.
            int first = adapter instanceof FeaturedRecipeAdapter ? 1 : 0;
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 1);
            adapter.onBindViewHolder(row, first);
            assertEquals("#Paneer|#North Indian|#Main Course", tagsOf(row.itemView));
            adapter.onBindViewHolder(row, first + 1);
            assertEquals("#Quick||", tagsOf(row.itemView));
            adapter.onBindViewHolder(row, first + 2);
            assertEquals("||", tagsOf(row.itemView));
            // Clicking the now-empty first tag must not reach the tag callback, so opened stays
            // empty over all four adapters.
            row.itemView.findViewById(R.id.tv_recipe_tags1).performClick();
        }
        assertTrue(opened.isEmpty());
    }

    @Test
    public void searchesWithAndWithoutResults() throws Exception {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        home.findViewById(R.id.tab_search).performClick();
        View search = screen(home, "SearchFragment");
        FlowLayout popular = search.findViewById(R.id.flow_container);
        // Ten popular searches come from the server as chips.
        waitFor("the popular searches", () -> popular.getChildCount() == 10);
        list(search, R.id.rv_popular_search_recipe);
        EditText field = search.findViewById(R.id.editSearchText);

        field.setText("vegetarian");
        // Typing shows the clear icon as the right compound drawable.
        assertNotNull(field.getCompoundDrawables()[2]);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = list(search, R.id.rv_search_recipe);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(10, recipesIn(results));
        // Offline at the list's end keeps the query for the next page.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Offline, the scroll to the end fetches nothing; the network is restored and the list
        // scrolled back to row 0, so the end scroll inside pageAfterAFailure is the next request,
        // still for vegetarian.
        shadowOf(network).setActiveNetworkInfo(null);
        row(results, results.getAdapter().getItemCount() - 1);
        shadowOf(network).setActiveNetworkInfo(online);
        row(results, 0);
        // Vegetarian has 19 results: 10, then 9 after the failed page.
        pageAfterAFailure(results, 19);
        // A result's details, then Back: the same results.
        row(results, 1).findViewById(R.id.tv_recipe_heading).performClick();
        screen(home, "RecipeDetailsFragment");
        home.onBackPressed();
        // The 19 results are still there after Back from the details.
        assertEquals(19, recipesIn(screen(home, "SearchFragment").findViewById(R.id.rv_search_recipe)));
        // A second search lists each of its four matches once, though its emptied list is laid out
        // before the answer comes, as when the keyboard closes.
        field.setText("paneer");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The emptied list is laid out before the answer arrives; the extra 500 ms give any
        // duplicate answer time to land before the count is checked against four.
        results.requestLayout();
        results.layout(0, 0, 1080, 1900);
        long settled = System.currentTimeMillis() + 500;
        waitFor("the second search's answers", () -> recipesIn(results) >= 4 && System.currentTimeMillis() > settled);
        assertEquals(4, recipesIn(results));

        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = search.findViewById(R.id.text_no_search_results);
        // With no matches the label shows and the results list is gone.
        waitFor("the no-results label", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // The clear icon at the right edge empties the field.
        field.layout(0, 0, 300, 60);
        // The field is laid out 300 px wide, so an ACTION_UP at x 299, y 30 falls on the right
        // edge where the clear icon sits; clearing also removes the icon.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 299, 30, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);

        // Popular chip 1 is Biryani, whose tag screen lists one recipe.
        popular.getChildAt(1).performClick();
        View tagScreen = screen(home, "TagRecipesFragment");
        assertEquals("Biryani Recipes", text(tagScreen, R.id.toolbar_title));
        assertEquals(1, recipesIn(list(tagScreen, R.id.rv_tags_recipes)));
    }

    @Test
    public void aRecipeIsShared() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        RecyclerView latest = list(home, R.id.rv_recipes_latest);
        row(latest, 1).findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Sharing wraps the text in a chooser; it must name recipe 1, carry post_id=1 and the
        // app's hashtag, and hold no "null" from an empty field.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Paneer Butter Masala") && text.contains("post_id=1") && text.contains("#Home Chef"));
        assertFalse(text.contains("null"));
    }
}
