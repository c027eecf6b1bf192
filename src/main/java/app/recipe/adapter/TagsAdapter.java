/*
 * A RecyclerView adapter that shows Suggestion items as tappable tag labels. A tap resolves the
 * label's text against the app's recipe categories, URL-encodes the result and passes it to
 * navigator, with "TagsAdapter" as the source.
 */
package app.recipe.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import recipes.MessageCallback;
import recipes.Suggestion;
import app.util.AppUtils;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {

    private ArrayList<Suggestion> tags;

    private MessageCallback navigator;

    public TagsAdapter(ArrayList<Suggestion> items, MessageCallback listener) {
        this.tags = items;
        this.navigator = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        CustomTextButtonView tagView = holder.tagView;
        tagView.setText(tags.get(position).getTitle());
        // The heading is stored as the view's tag, but the click handler works from the displayed
        // title text.
        tagView.setTag(tags.get(position).getHeading());
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipes_tags, parent, false);
        return new TagViewHolder(view,navigator);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public String selectedTag;
        public CustomTextButtonView tagView;
        public MessageCallback navigator;

        public TagViewHolder(View v, MessageCallback listener) {
            super(v);
            v.setOnClickListener(this);
            navigator = listener;
            tagView = v.findViewById(R.id.tv_tag_name);

        }

        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " " + tagView.getText());
            // The label's visible text, which is the Suggestion title, is what gets resolved and
            // sent.
            openTag(tagView.getText().toString());


        }

        public void openTag(String selectedTagName) {
            String tagName;
            try {

                tagName = URLEncoder.encode(resolveTagSlug(selectedTagName), "utf-8");
                navigator.onMessage(tagName, TagsAdapter.class.getSimpleName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the query of the first category whose title matches case-insensitively. Any
         * non-matching pass sets the result to tagName, so an unknown name comes back unchanged;
         * for example, "dessert" against a category titled "Dessert" returns that category's
         * query. An empty category list returns "" and leaves selectedTag untouched.
         */
        public String resolveTagSlug(String tagName) {

            String query = "";
            ArrayList<Suggestion> categories = AppUtils.getRecipeCategories();
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getTitle().equalsIgnoreCase(tagName)) {
                    query= categories.get(i).getQuery();
                    selectedTag = categories.get(i).getTitle();
                    break;
                } else {
                    selectedTag = tagName;
                    query = tagName;
                }
            }
            return query;
        }
    }


}
