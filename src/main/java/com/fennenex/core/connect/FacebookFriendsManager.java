/*
 * Keeps a list of Facebook friends plus two lookup maps, one keyed by user id and one by Facebook
 * id, which addFriend and clear always update together. The constructor is package-private, so
 * only classes in this package can create it.
 */
package com.fennenex.core.connect;

import android.util.SparseArray;

import com.fennenex.data.AmigoFB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookFriendsManager
{
    private List<AmigoFB> facebookFriends = new ArrayList<>();
    private SparseArray<AmigoFB> indexedByUserId = new SparseArray<>();
    private Map<String,AmigoFB> indexedByFacebookId = new HashMap<>();

    FacebookFriendsManager()
    {
    }

    public void addFriend(AmigoFB friend)
    {
        // Adding the same friend twice leaves two list entries, while each map keeps only the last
        // friend stored under a key.
        facebookFriends.add(friend);
        indexedByUserId.put(friend.getUser_id(), friend);
        indexedByFacebookId.put(friend.getFb_id(), friend);
    }

    public void clear(){
        facebookFriends.clear();
        indexedByUserId.clear();
        indexedByFacebookId.clear();
    }

    public AmigoFB getByFacebookId(String fbID)
    {
       return indexedByFacebookId.get(fbID);
    }

    public AmigoFB getByUserId(int userID)
    {
        return indexedByUserId.get(userID);
    }

    public List<AmigoFB> getFriends()
    {
        return facebookFriends;
    }
}
