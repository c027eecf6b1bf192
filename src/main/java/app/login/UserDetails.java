/*
 * Holds one user's parsed login data. The fields are set once in the constructor and exposed
 * through getters. The logged-in flag is the only mutable state; it starts false and changes only
 * through setLoggedIn.
 */
package app.login;

import java.util.ArrayList;

public class UserDetails {
	private String id, first_name, last_name, email, oauth_uid, oauth_provider, password;
	/**
	 * This flag does not depend on any constructor argument, so a new UserDetails always reports
	 * false until setLoggedIn is called.
	 */
	private boolean loggedIn = false;
	private ArrayList<String> favourites;

	// picture, created and modified are accepted but not stored
	public UserDetails(String id, String email, String password, String firstName, String lastName, String picture, String oauthuid,
					   String oauthprovider, String created, String modified, ArrayList<String> favouriteList) {
		this.id = id;
		this.email = email;
		this.password = password;
		this.first_name = firstName;
		this.last_name = lastName;
		this.oauth_uid = oauthuid;
		this.oauth_provider = oauthprovider;
		// The list is stored as the same object the caller passed, so getFavourites returns that
		// list and changes made through it show on both sides.
		this.favourites = favouriteList;
	}

	public String getEmail() {
		return email;
	}
	public String getFirstName() {
		return first_name;
	}
	public boolean isLoggedIn() {
		return loggedIn;
	}
	public String getLastName() {
		return last_name;
	}
	public String getOauthProvider() {
		return oauth_provider;
	}
	public String getOauthUid() {
		return oauth_uid;
	}
	public String getPassword() {
		return password;
	}

	public ArrayList<String> getFavourites() {
		return favourites;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
