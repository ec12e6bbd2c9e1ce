/*
 * Runnable that rebuilds owner.friends from the JSON scores response and then hands the results to
 * lib as three parallel arrays. Entries without a score, and the user's own entry matched by
 * owner.userId, are skipped. owner.friendsLoaded is set false at the end, after any of the caught
 * failures too.
 */
package com.fennetro.warhead;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsScoresLoader implements Runnable {

	private FacebookManager owner;
	
	FriendsScoresLoader(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		if (owner.userId == null)
			owner.fetchUserId();
		
		// Cleared before the request, so a failed request leaves the list empty; if parsing fails
		// partway, the entries added so far are kept and still passed to lib.
		owner.friends.clear();
	
		int i;
		
		try {
			
			String jsonString = owner.facebook.a(owner.facebook.d() + "/scores");
			
			
			JSONObject json = new JSONObject(jsonString);

			JSONArray profileArray = json.getJSONArray("data");
			
			for (i = 0; i < profileArray.length(); i++) {
				if(profileArray.getJSONObject(i).has("score")) {
					
					// A null owner.userId throws here and ends the whole loop through the
					// NullPointerException handler.
					if(owner.userId.compareTo(profileArray.getJSONObject(i).getJSONObject("user").getString("id")) == 0)
						continue;				
					
			    	String name = profileArray.getJSONObject(i).getJSONObject("user").getString("name");
			    	
			    	// The last two digits become the wave and the rest points: 12345 gives wave 45
			    	// and points 12300.
			    	int score = Integer.valueOf(profileArray.getJSONObject(i).getString("score"));
			    	
			    	int wave = score % 100;
			    	
			    	
			    	int points = score - wave;
			    	
			    	
			    	FriendScore fScore = new FriendScore(owner, name, points, wave);
			    	owner.friends.add(fScore);		
				}
			}
			
			

		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if(!owner.friends.isEmpty()) {
			int[] points = new int[owner.friends.size()];
			int[] waves = new int[owner.friends.size()];
			String[] names = new String[owner.friends.size()];
			
			i = 0;
			
			Iterator<FriendScore> it = owner.friends.iterator();
			
			while(it.hasNext()) {
				FriendScore friend = it.next();
				points[i] = friend.points;
				waves[i] = friend.wave;
				names[i] = friend.name;
				
				i++;
			}
			
			// i now equals the number of entries copied, which is owner.friends.size(); with no
			// entries lib.loadFBScores is not called at all.
			owner.game.warheadView.lib.loadFBScores(i, points, waves, names);
		
		}
		
		owner.friendsLoaded = false;
	}

}
