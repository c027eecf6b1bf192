/*
 * Shows diaries on a map and in a horizontal list. bindViews requests the featured regions with
 * tag 1015. When that response arrives, onSuccess fills the country and city marker lists, starts
 * loading the map and requests diaries for the first country with tag 1016; any other tag is
 * treated as a diary list and gets a new RecipeAdapter. onMapReady adds markers from both lists,
 * and tapping a marker requests diaries for that marker's title. Picking a recipe opens
 * VideoPlaybackActivity when the device is connected, and share results go through ShareHelper.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favourites.UserProfileFragment;
import app.recipe.adapter.RecipeAdapter;
import app.share.ShareHelper;
import app.share.ShareListener;
import app.util.NetworkUtils;

import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.media.VideoPlaybackActivity;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.util.ArrayList;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import recipes.Location;
import recipes.LocationProcessor;
import recipes.LocationRequest;
import recipes.Recipe;
import recipes.RecipeCallback;
import recipes.RecipeProcessor;

public class DiariesFragment extends BaseTabFragment implements OnMapReadyCallback, ResponseListener, RecipeCallback, ShareListener {
	private View rootView;
	private Toolbar toolbar;
	private CustomTextButtonView toolbarTitle;
	private ProgressBar progressBar;
	private RecyclerView diariesList;
	private ImageView userProfileImage;
	/**
	 * Backs the adapter and is cleared and refilled on each diary response or failure.
	 */
	private ArrayList<Recipe> diaries;
	private ArrayList<Location> featuredMarkers;
	private ArrayList<Location> regionMarkers;

	private void requestFeaturedRegions() {

		progressBar.setVisibility(View.VISIBLE);
		String mUrl = "https://www.kitchen-app.example/devicefeed/index.php?page=section&action=regions";
		// Tag 1015 is how onSuccess tells this response apart from a diary response.
		LocationRequest regionsRequest = new LocationRequest(1015, mUrl, this);
		RequestManager.getInstance().execute(regionsRequest);

	}

	/**
	 * Builds the query by concatenation, with the region URL-encoded. For example, region "Sri Lanka",
	 * start 0 and limit 30 give "...&region=Sri%20Lanka&start=0&limit=30". All callers shown pass 0
	 * and 30.
	 */
	private void requestDiaries(String region, int start, int limit) {

		String mUrl = "https://www.kitchen-app.example/devicefeed/index.php?page=listing&action=diaries&region="
				+ Uri.encode(region)
				+ "&start=" + start
				+ "&limit=" + limit;

		progressBar.setVisibility(View.VISIBLE);
		// Tag 1016; onSuccess handles any tag other than 1015 as a diary list.
		LocationRequest request = new LocationRequest(1016, mUrl, this);
		RequestManager.getInstance().execute(request);
	}


	private void bindViews(View view) {
		// The three lists are created again on each bindViews, which runs on every onCreateView.
		// onDestroyView nulls the marker lists, so they exist again only after a new view is
		// bound.
		featuredMarkers = new ArrayList<>();
		regionMarkers = new ArrayList<>();
		diaries = new ArrayList<>();
		toolbar = view.findViewById(R.id.dashboard_toolbar);
		if( getActivity() != null) {
			((HomeMainActivity) getActivity()).setSupportActionBar(toolbar);
		}

		toolbarTitle = view.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(R.string.diaries);

		userProfileImage = view.findViewById(R.id.img_user_profile);
		userProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeMainActivity)getActivity()).openFragment(UserProfileFragment.newInstance(), "UserProfileSettings");
			}
		});

		progressBar = view.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		diariesList = view.findViewById(R.id.diariesList);

		// Removes any view animation from the list.
		diariesList.setAnimation(null);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false);

		diariesList.setLayoutManager(layoutManager);

		requestFeaturedRegions();

	}

	public static DiariesFragment newInstance() {

		return new DiariesFragment();
	}

	private void addMarkers(GoogleMap map, ArrayList<Location> locations) {
		// Does nothing for a null or empty list.
		if (locations != null && locations.size() > 0) {
			for (int i = 0; i < locations.size(); i++) {
				Location region = locations.get(i);
				Log.d("DiariesFragment", "onMapReady: " + region.getLat());
				// Locations without a name are skipped. The others get a marker titled with the
				// name, at coordinates converted with Double.valueOf.
				if (region.getName() != null) {
					LatLng latLng = new LatLng(Double.valueOf(region.getLat()), Double.valueOf(region.getLng()));
					map.addMarker(new MarkerOptions()
							.position(latLng)
							.title(region.getName()));

					// A listener is set once per named location, and each replaces the previous
					// one. They are all the same, so the map ends up with one listener, which uses
					// the marker title as the region to request.
					map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							progressBar.setVisibility(View.VISIBLE);
							Log.d("DiariesFragment", "onMarkerClick: " + marker.getTitle() + " " + marker.getPosition());
							marker.showInfoWindow();
							requestDiaries(marker.getTitle(), 0, 30);
							// Returning true consumes the tap, so the map's default marker
							// handling is skipped; that is why the info window is shown by hand.
							return true;
						}
					});

					// Leaves 100 px at the bottom of the map for its controls.
					map.setPadding(0, 0, 0, 100);
				}
			}
		}
	}

	private void loadMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		// getMapAsync calls onMapReady later, which reads the marker lists filled before this
		// call. The lookup requires the map fragment to be a child of this fragment's layout.
		mapFragment.getMapAsync(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_diaries, container, false);
		}


		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		regionMarkers = null;
		featuredMarkers = null;
	}

	@Override
	public int getTabIndex() {
		return 3;
	}

	@Override
	public boolean isBottomBarVisible() {
		return true;
	}

	@Override
	public void onSuccess(int tag, ApiResponse response) {

		// Responses that arrive after the fragment is detached, or while it has no view, are dropped;
		// a new view asks again.
		if (getActivity() != null && getView() != null) {
			progressBar.setVisibility(View.GONE);

			if (tag == 1015) {

				featuredMarkers.clear();
				// Countries become the featured markers and cities become the region markers.
				featuredMarkers.addAll(((LocationProcessor) response).getCountries());
				regionMarkers.clear();
				regionMarkers.addAll(((LocationProcessor) response).getCities());
				loadMap();
				// Needs at least one country: calling get(0) on an empty list throws
				// IndexOutOfBoundsException.
				requestDiaries(featuredMarkers.get(0).getName(), 0, 30);
			} else {
				diaries.clear();
				diaries.addAll(((RecipeProcessor) response).getRecipes());

				// A new adapter is built for every diary response, with this fragment passed as
				// the recipe and share listener.
				RecipeAdapter adapter = new RecipeAdapter(1006, this, diaries, "DiariesFragment",
						this, this);
				diariesList.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onShareResult(Recipe recipe) {
		if (getActivity() != null) {
			ShareDialog shareDialog = new ShareDialog(getActivity());
			ShareHelper shareHelper = new ShareHelper( getContext() ,
					shareDialog, recipe);
			shareHelper.share();
		}
	}

	@Override
	public void onRecipe(String tag, Recipe recipe) {
		// Without a connection, only a toast is shown and no video activity starts.
		if (NetworkUtils.getInstance().isConnected(getActivity())) {
			Intent videoIntent = new Intent(getActivity(), VideoPlaybackActivity.class);
			videoIntent.putExtra("videourl", recipe.getVideoPath());
			videoIntent.putExtra("recipe_id", recipe.getId());
			videoIntent.putExtra("recipename", recipe.getTitle());
			videoIntent.putExtra("source", "Diaries");
			startActivity(videoIntent);
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		addMarkers(map, featuredMarkers);
		addMarkers(map, regionMarkers);
		// The camera starts at a fixed point at zoom 2.0, and the minimum zoom preference of 2.5
		// set below limits later zooming out.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(-22.2744, 133.7751),
				2.0F));

		map.getUiSettings().setZoomControlsEnabled(true);
		map.setMinZoomPreference(2.5F);
		map.getUiSettings().setZoomGesturesEnabled(true);
	}

	@Override
	public void onFailure(int tag, CommunicationException exception) {
		progressBar.setVisibility(View.GONE);

		// A failure empties the current list when an adapter exists, so diaries for an earlier
		// region are no longer shown.
		if (diariesList.getAdapter() != null) {
			diaries.clear();
			diariesList.getAdapter().notifyDataSetChanged();
		}
		Log.d("DiariesFragment", "onFailure: " + exception.getMessage());
	}
}
