// Stand-in for Firebase (firebase-auth / firebase-iid), which no registry here serves.
package com.google.firebase.iid;

/**
 * Firebase's also has getId(); this one only getToken().
 */
public interface InstanceIdResult {
    String getToken();
}
